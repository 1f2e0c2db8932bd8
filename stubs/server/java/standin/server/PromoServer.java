/*
 * Stand-in for the cross-promo list (GET http://promos.example/json/games, read by
 * com.torromex.blackbears.BlackbearsGamesManager): {"response": {"banners": [{"link",
 * "url_scheme", "image_path"}]}} from an in-memory list, and the icon images it names, which this
 * server serves itself (the game's sqba_icon.png asset where present, else a drawn PNG).
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.obj;

final class PromoServer {
    private static final String ICON_PATH = "/images/games/";

    /** Promoted games: package name and URL scheme. */
    private final List<String[]> games = new ArrayList<>();

    PromoServer() {
        games.add(new String[]{"com.example.promo.miner", "promominer://"});
        games.add(new String[]{"com.example.promo.puzzle", "promopuzzle://"});
        games.add(new String[]{"com.example.promo.racer", "promoracer://"});
    }

    synchronized Reply handle(Request request) {
        if (!"GET".equals(request.method))
            return Reply.notFound(request);

        if ("/json/games".equals(request.path)) {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (int i = 0; i < games.size(); i++) {
                banners.add(obj("link", games.get(i)[0],
                        "url_scheme", games.get(i)[1],
                        "image_path", "http://" + request.host + ICON_PATH + (i + 1) + ".png"));
            }
            return Reply.json(obj("response", obj("banners", banners)));
        }

        if (request.path.startsWith(ICON_PATH) && request.path.endsWith(".png")) {
            int index = parseIndex(request.path.substring(ICON_PATH.length(), request.path.length() - 4));
            if (index < 1 || index > games.size())
                return Reply.notFound(request);
            byte[] icon = index == 1 ? Images.asset("sqba_icon.png") : null;
            return Reply.bytes("image/png", icon != null ? icon : Images.drawn(games.get(index - 1)[0], 128));
        }
        return Reply.notFound(request);
    }

    private static int parseIndex(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
