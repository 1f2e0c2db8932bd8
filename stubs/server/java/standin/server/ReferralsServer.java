/*
 * Stand-in for the referrals server (referrals_url, http://referrals.example/): the form POSTs of
 * com.torromex.referals.api.ReferalsApi (referral link, reward, install source) in the
 * {"error_code", "error_message", "response"} envelope, and the GET of the referral links it hands
 * out. Opening a link records an installation referred by the link's owner, which earns the owner
 * one reward; rewards are reported once each.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.obj;

final class ReferralsServer {
    static final int NOT_FOUND = 404;
    /** The install source of installations that came through a referral link. */
    static final int SOURCE_REFERRAL_LINK = 1;

    private static final String LINK_PATH = "/invite/";

    /** Installations by install id: the referring user. */
    private final Map<Integer, String> installs = new HashMap<>();
    /** Reward ids earned by each user, and the last one reported to them. */
    private final Map<String, List<Integer>> rewards = new HashMap<>();
    private final Map<String, Integer> lastReported = new HashMap<>();
    private int lastInstallId;
    private int lastRewardId;

    synchronized Reply handle(Request r) {
        if ("GET".equals(r.method) && r.path.startsWith(LINK_PATH) && r.path.length() > LINK_PATH.length())
            return openLink(r.path.substring(LINK_PATH.length()));
        if (!"POST".equals(r.method))
            return Reply.notFound(r);

        switch (r.path) {
            case "/get_referal_link": {
                String userId = r.get("user_id");
                if (userId == null || userId.isEmpty())
                    return error(NOT_FOUND, "No user");
                return ok(obj("link", "http://" + r.host + LINK_PATH + userId));
            }
            case "/get_reward":
                return reward(r.get("player_id"));
            case "/get_install_source": {
                int installId = r.getInt("install_id", 0);
                return ok(obj("source_id", installs.containsKey(installId) ? SOURCE_REFERRAL_LINK : 0));
            }
            default:
                return Reply.notFound(r);
        }
    }

    private Reply openLink(String referrer) {
        int installId = ++lastInstallId;
        installs.put(installId, referrer);
        rewards.computeIfAbsent(referrer, k -> new ArrayList<>()).add(++lastRewardId);
        return Reply.text(200, "Install id " + installId);
    }

    /** The rewards not reported yet, and the id of the newest reward (0 when there is none). */
    private Reply reward(String playerId) {
        List<Integer> ids = rewards.getOrDefault(playerId, new ArrayList<>());
        int reported = lastReported.getOrDefault(playerId, 0);
        int count = (int) ids.stream().filter(id -> id > reported).count();
        int last = ids.isEmpty() ? 0 : ids.get(ids.size() - 1);
        lastReported.put(playerId, last);
        return ok(obj("last_reward_id", last, "reward_count", count));
    }

    private static Reply ok(Object response) {
        return Reply.json(obj("error_code", 0, "error_message", "", "response", response));
    }

    private static Reply error(int code, String message) {
        return Reply.json(obj("error_code", code, "error_message", message, "response", null));
    }
}
