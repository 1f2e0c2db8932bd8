/*
 * Stand-in for the game server (api_url and ios_api_url, http://game.example/): the /player/*
 * form POSTs of com.torromex.digga.model.network.ServerService and IOSServerService. Players are
 * kept in memory; /player/getstart, /player/gettime and /player/update are signed with MD5 and the
 * secret YOUR_API_KEY (system property standin.game.apiKey) as NetworkManager and
 * AntiCheatManager compute and check them. Every answer is {"error_code", "error_message",
 * "response"}.
 */
package standin.server;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.server.StandInServer.md5;
import static standin.server.StandInServer.nowSeconds;
import static standin.server.StandInServer.obj;

final class GameServer {
    static final int BAD_REQUEST = 400;
    static final int NOT_FOUND = 404;
    /** ErrorCode.Cheater on the client: a request whose signature does not match. */
    static final int CHEATER = -351;
    /** At most this many players in one league list. */
    static final int LEAGUE_LIST_SIZE = 100;

    private final String apiKey = System.getProperty("standin.game.apiKey", "YOUR_API_KEY");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private long lastPlayerId;

    static final class Player {
        final String id;
        final long timeAdd;
        long timeUpdate;
        String nick;
        double score;
        String token;
        Map<String, Object> data;
        List<Map<String, Object>> soc = new ArrayList<>();

        Player(String id) {
            this.id = id;
            timeAdd = nowSeconds();
            timeUpdate = timeAdd;
        }
    }

    synchronized Reply handle(Request request) {
        if (!"POST".equals(request.method))
            return Reply.notFound(request);

        switch (request.path) {
            case "/player/create":
                return create();
            case "/player/getstart":
                return getStart(request);
            case "/player/gettime":
                return timeAnswer(request.signed("rand_key"));
            case "/player/update":
                return update(request);
            case "/player/get":
                return get(request);
            case "/player/getByIds":
                return list(request.all("player_ids[]").stream().map(players::get));
            case "/player/getByLeague":
                return getByLeague(request);
            case "/player/getBySoc":
                return getBySoc(request);
            default:
                return Reply.notFound(request);
        }
    }

    /** The league of a player known here (by game-server id), else 0. */
    synchronized int leagueOf(String playerId) {
        Player player = players.get(playerId);
        return player == null ? 0 : league(player.score);
    }

    /** The nick of a player known here, else null. */
    synchronized String nickOf(String playerId) {
        Player player = players.get(playerId);
        return player == null ? null : player.nick;
    }

    /** The nick of the player whose social account is (network, socId), else null. */
    synchronized String nickBySocial(String network, String socId) {
        return players.values().stream()
                .filter(p -> hasSocial(p, network, socId))
                .map(p -> p.nick)
                .findFirst().orElse(null);
    }

    private Reply create() {
        Player player = new Player(Long.toString(++lastPlayerId));
        players.put(player.id, player);
        return ok(obj("player_id", player.id));
    }

    private Reply getStart(Request request) {
        // key = md5(rand_key + player_id + API_KEY); a client without an id signs "null"
        String expected = md5(request.signed("rand_key") + request.signed("player_id") + apiKey);
        if (!expected.equals(request.get("key")))
            return error(CHEATER, "Wrong key");
        return timeAnswer(request.signed("rand_key"));
    }

    /**
     * The server time in seconds (a string), signed for the request's rand_key as
     * md5(time + rand_key + API_KEY).
     */
    private Reply timeAnswer(String randKey) {
        String time = Long.toString(nowSeconds());
        return ok(obj("anticheat-time", obj("time", time, "out_key", md5(time + randKey + apiKey))));
    }

    private Reply update(Request request) {
        String playerId = request.get("Player[player_id]");
        double score;
        try {
            score = Double.parseDouble(request.get("Player[score]"));
        } catch (RuntimeException e) {
            return error(BAD_REQUEST, "Player[score] is missing");
        }
        if (playerId == null || playerId.isEmpty())
            return error(BAD_REQUEST, "Player[player_id] is missing");

        // key = md5(rand_key + player_id + (int) score + API_KEY)
        String expected = md5(request.signed("rand_key") + playerId + (int) score + apiKey);
        if (!expected.equals(request.get("key")))
            return error(CHEATER, "Wrong key");

        // A signed update of an id this server does not hold (e.g. after a restart) adds it
        Player player = players.computeIfAbsent(playerId, Player::new);
        player.score = score;
        player.timeUpdate = nowSeconds();
        if (request.has("Player[nick]"))
            player.nick = request.get("Player[nick]");
        if (request.has("Player[and_token]"))
            player.token = request.get("Player[and_token]");
        if (request.has("Player[token]"))
            player.token = request.get("Player[token]");

        List<Map<String, Object>> soc = new ArrayList<>();
        for (int i = 0; request.has("Player[soc][" + i + "][soc_id]"); i++) {
            soc.add(obj("network", request.get("Player[soc][" + i + "][network]"),
                    "soc_id", request.get("Player[soc][" + i + "][soc_id]")));
        }
        player.soc = soc;

        if (request.has("Player[data]")) {
            try {
                player.data = StandInServer.JSON.readValue(request.get("Player[data]"),
                        new TypeReference<LinkedHashMap<String, Object>>() {});
            } catch (Exception e) {
                return error(BAD_REQUEST, "Player[data] is not a JSON object");
            }
        }
        return ok(obj("player", toJson(player)));
    }

    private Reply get(Request request) {
        Player player = players.get(request.get("player_id"));
        if (player == null)
            return error(NOT_FOUND, "Player not found");
        return ok(obj("player", toJson(player)));
    }

    private Reply getByLeague(Request request) {
        int league = request.getInt("league", -1);
        return list(players.values().stream()
                .filter(p -> league(p.score) == league)
                .sorted(Comparator.comparingDouble((Player p) -> p.score).reversed())
                .limit(LEAGUE_LIST_SIZE));
    }

    private Reply getBySoc(Request request) {
        String network = request.get("network");
        List<String> socIds = request.all("soc_id");
        return list(players.values().stream()
                .filter(p -> socIds.stream().anyMatch(id -> hasSocial(p, network, id))));
    }

    private Reply list(java.util.stream.Stream<Player> found) {
        List<Map<String, Object>> list = found
                .filter(p -> p != null)
                .distinct()
                .map(this::toJson)
                .collect(Collectors.toList());
        return ok(obj("players", list));
    }

    private static boolean hasSocial(Player player, String network, String socId) {
        return player.soc.stream().anyMatch(s -> String.valueOf(s.get("soc_id")).equals(socId)
                && (network == null || network.equals(s.get("network"))));
    }

    /**
     * Leagues go by score (km): league 1 below 10, league 2 below 100, and so on.
     */
    static int league(double score) {
        return Long.toString((long) Math.max(0, score)).length();
    }

    /** The 1-based place of the player among the players of the same league, by score. */
    private int leaguePlace(Player player) {
        int league = league(player.score);
        int place = 1;
        for (Player other : players.values()) {
            if (other != player && league(other.score) == league && other.score > player.score)
                place++;
        }
        return place;
    }

    private Map<String, Object> toJson(Player player) {
        return obj("curtime", nowSeconds(),
                "player_id", player.id,
                "league", league(player.score),
                "league_place", leaguePlace(player),
                "nick", player.nick,
                "score", player.score,
                "time_add", player.timeAdd,
                "time_update", player.timeUpdate,
                "data", player.data,
                "soc", player.soc);
    }

    private static Reply ok(Object response) {
        return Reply.json(obj("error_code", 0, "error_message", "", "response", response));
    }

    private static Reply error(int code, String message) {
        return Reply.json(obj("error_code", code, "error_message", message, "response", null));
    }
}
