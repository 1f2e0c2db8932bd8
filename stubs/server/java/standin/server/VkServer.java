/*
 * Stand-in for VK's avatar API as AvatarHelper and Friend use it
 * (GET http://api.vkontakte.ru/method/users.get?uids=id<socId>&fields=photo_100): one user entry
 * per asked id, whose photo_100 is an image URL this server serves itself (a drawn PNG).
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.obj;

final class VkServer {
    private static final String PHOTO_PATH = "/images/photo_100/";

    synchronized Reply handle(Request request) {
        if (!"GET".equals(request.method))
            return Reply.notFound(request);

        if ("/method/users.get".equals(request.path)) {
            String uids = request.get("uids");
            List<Map<String, Object>> users = new ArrayList<>();
            for (String uid : uids == null ? new String[0] : uids.split(",")) {
                String digits = uid.trim().startsWith("id") ? uid.trim().substring(2) : uid.trim();
                if (!digits.matches("[0-9]+"))
                    return Reply.json(obj("error", obj("error_code", 113, "error_msg", "Invalid user id")));
                Map<String, Object> user = obj("uid", Long.parseLong(digits));
                if (String.valueOf(request.get("fields")).contains("photo_100"))
                    user.put("photo_100", "http://" + request.host + PHOTO_PATH + digits + ".png");
                users.add(user);
            }
            return Reply.json(obj("response", users));
        }

        if (request.path.startsWith(PHOTO_PATH) && request.path.matches(".*/[0-9]+\\.png"))
            return Reply.bytes("image/png", Images.drawn(request.path, 100));
        return Reply.notFound(request);
    }
}
