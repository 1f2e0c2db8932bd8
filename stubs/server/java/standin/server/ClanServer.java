/*
 * Stand-in for the clan server (clans_url, http://clans.example/): the POST endpoints of
 * com.torromex.clanplatform.network.ClanApiAdapter and ClanUserApiAdapter, signed with MD5 and the
 * secret YOUR_CLANS_API_KEY (system property standin.clans.apiKey) as that package's
 * NetworkManager signs them. Clans, members, join requests, resource requests, donations,
 * timelines and rewarded tops are kept in memory. Every answer is {"action", "error_code",
 * "error_message", "response"}. Uploaded clan icons are served back at /images/clans/<id>.jpg.
 * A resource request lives a day, or as many seconds as the system property
 * standin.clans.requestLifetime says when it is made.
 */
package standin.server;

import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static standin.server.StandInServer.md5;
import static standin.server.StandInServer.nowSeconds;
import static standin.server.StandInServer.obj;

/**
 * Serves the clan endpoints from in-memory maps, with one lock: handle and rewardTopClans are
 * synchronized, so only one request at a time reads or changes the clans, users, resource requests
 * and feed counters. A GET under the icon path returns the stored icon bytes; any other non-POST
 * request gets notFound. For a POST, checkKey runs first, then settleRewards, then answer picks
 * the handler by path. Paths missing from SIGNED, such as /clan/search, skip the key check. A
 * Refusal thrown at any of these steps becomes an answer with its code and a null response. user()
 * creates a player on the first lookup of an unknown id, while clan() refuses an unknown id with
 * NOT_FOUND.
 */
final class ClanServer {
    static final int WRONG_KEY = 1;
    static final int NOT_FOUND = 2;
    static final int NO_RIGHTS = 3;
    static final int ALREADY_IN_CLAN = 4;
    static final int CLAN_FULL = 5;
    static final int LOW_SCORE = 6;
    static final int BAD_REQUEST = 7;
    static final int NONEXISTENT_REQUEST = 9;
    static final int EXPIRED_REQUEST = 12;
    static final int DONATION_LIMIT = 13;

    static final int PAGE_SIZE = 20;
    static final int MAX_USERS = 50;
    static final long NEWBIE_SECONDS = 7 * 24 * 3600;
    static final long REQUEST_LIFETIME_SECONDS = 24 * 3600;
    /** The top three clans are rewarded once per period (Unix seconds, from the epoch). */
    static final long REWARD_PERIOD_SECONDS = 7 * 24 * 3600;

    static final int STATE_MEMBER = 0, STATE_KICKED = 1, STATE_LEFT = 2, STATE_NEW = 3, STATE_DISBAND = 4;
    static final int ROLE_PENDING = 0, ROLE_MEMBER = 1, ROLE_MODERATOR = 2, ROLE_ADMIN = 3;

    static final int FEED_KICKED = 302, FEED_JOIN_REQUEST = 303, FEED_NEW_MEMBER = 304, FEED_RESOURCE_REQUEST = 305,
            FEED_MINING = 306, FEED_GOT_TOP = 308, FEED_PROMOTE = 309, FEED_DEMOTE = 310, FEED_MESSAGE = 311,
            FEED_LEFT = 312, FEED_ACCEPTED = 313;

    private static final String ICON_PATH = "/images/clans/";

    /** The fields each signed path hashes, in hash order (then rand_key, then the secret). */
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        String[][] table = {
                {"/clan/mine", "clan_id", "player_id"},
                {"/clan/create", "clan[player_id]"},
                {"/clan/delete", "admin_id", "clan_id"},
                {"/clan/view", "id"},
                {"/clan/get-timeline", "player_id", "clan_id"},
                {"/clan/timeline-info", "player_id"},
                {"/clan/incoming-players", "clan_id", "admin_id"},
                {"/clan/local-top", "user_clan_id"},
                {"/clan/mining-info", "clan_id"},
                {"/clan/newbies-top", "user_clan_id"},
                {"/clan/top", "user_clan_id"},
                {"/clan/update", "clan[id]", "admin_id"},
                {"/clan-user/check-resource", "player_id"},
                {"/clan-user/demote-user", "clan_id", "admin_id"},
                {"/clan-user/view", "player_id"},
                {"/clan-user/main-info", "player_id"},
                {"/clan-user/give-resource", "player_id", "request_id"},
                {"/clan-user/grab-resource", "player_id", "donation_id"},
                {"/clan-user/grab-resources", "player_id"},
                {"/clan-user/join-clan", "player_id", "clan_id"},
                {"/clan-user/kick-user", "clan_id", "admin_id"},
                {"/clan-user/leave-clan", "player_id", "clan_id"},
                {"/clan-user/promote-user", "clan_id", "admin_id"},
                {"/clan-user/request-resource", "player_id"},
                {"/clan-user/send-message", "player_id"},
                {"/clan-user/update-score", "player_id", "clan_id", "score"},
        };
        for (String[] row : table) {
            String[] fields = new String[row.length - 1];
            System.arraycopy(row, 1, fields, 0, fields.length);
            SIGNED.put(row[0], fields);
        }
    }

    private final String apiKey = System.getProperty("standin.clans.apiKey", "YOUR_CLANS_API_KEY");
    private final GameServer game;

    private final Map<Long, Clan> clans = new LinkedHashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<Long, ResourceRequest> requests = new LinkedHashMap<>();
    /** ClansTopThree objects, the latest first. */
    private final List<Map<String, Object>> rewardedTops = new ArrayList<>();
    private long lastClanId, lastFeedId, lastRequestId, lastDonationId;
    private long rewardPeriodStart = nowSeconds() / REWARD_PERIOD_SECONDS * REWARD_PERIOD_SECONDS;

    static final class Clan {
        long id;
        String title;
        String description = "";
        String country = "";
        BigDecimal joinRequirement = BigDecimal.ZERO;
        boolean isPublic;
        String icon = "0";
        byte[] iconJpeg;
        Map<String, Object> androidIcon;
        long createdMillis = System.currentTimeMillis();
        long createdSeconds = nowSeconds();
        BigDecimal mined = BigDecimal.ZERO;
        final List<FeedItem> feed = new ArrayList<>();
    }

    static final class User {
        final long id;
        int state = STATE_NEW;
        long clanId;
        int role = -1;
        BigDecimal score = BigDecimal.ZERO;
        BigDecimal joinScore = BigDecimal.ZERO;
        long joinDate;
        int donationsGiven;
        int donationsGrabbed;
        long lastFetchedEntry;
        String clanTitle;
        long kickedBy;

        User(long id) {
            this.id = id;
        }

        boolean isIn(long clan) {
            return state == STATE_MEMBER && clanId == clan && clanId != 0;
        }
    }

    static final class FeedItem {
        long id;
        long date = nowSeconds();
        long playerId;
        int accessLevel;
        int type;
        Map<String, Object> info = new LinkedHashMap<>();
        ResourceRequest request;
    }

    static final class ResourceRequest {
        long id;
        long clanId;
        long requesterId;
        int resourceId;
        BigDecimal value;
        BigDecimal curValue = BigDecimal.ZERO;
        long expiresAt;
        final List<Donation> donations = new ArrayList<>();
    }

    static final class Donation {
        long id;
        long playerId;
        int resourceId;
        BigDecimal value;
        long time = nowSeconds();
        boolean grabbed;
    }

    /** A refusal with an error code, answered in the envelope. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    ClanServer(GameServer game) {
        this.game = game;
    }

    synchronized Reply handle(Request request) {
        if ("GET".equals(request.method) && request.path.startsWith(ICON_PATH))
            return icon(request);
        if (!"POST".equals(request.method))
            return Reply.notFound(request);

        String action = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        try {
            checkKey(request);
            settleRewards();
            return Reply.json(obj("action", action, "error_code", 0, "error_message", "", "response", answer(request)));
        } catch (Refusal refusal) {
            return Reply.json(obj("action", action, "error_code", refusal.code, "error_message", refusal.getMessage(),
                    "response", null));
        }
    }

    /** Rewards the current top three clans now (for tests; it also happens once per period). */
    synchronized void rewardTopClans() {
        reward(nowSeconds());
    }

    private Object answer(Request r) {
        switch (r.path) {
            case "/clan/create": return create(r);
            case "/clan/update": return update(r);
            case "/clan/delete": return delete(r);
            case "/clan/view": return obj("clan", clanJson(clan(r.getLong("id", 0)), true));
            case "/clan/get-timeline": return timeline(r);
            case "/clan/timeline-info": return feedInfo(user(r.getLong("player_id", 0)));
            case "/clan/incoming-players": return incomingPlayers(r);
            case "/clan/local-top": return localTop(r);
            case "/clan/newbies-top": return newbiesTop(r);
            case "/clan/top": return worldTop(r);
            case "/clan/search": return search(r);
            case "/clan/mine": return mine(r);
            case "/clan/mining-info": return miningInfo(r);
            case "/clan-user/view": return clanUserView(r);
            case "/clan-user/main-info": return mainInfo(r);
            case "/clan-user/join-clan": return join(r);
            case "/clan-user/leave-clan": return leave(r);
            case "/clan-user/promote-user": return promote(r);
            case "/clan-user/demote-user": return demote(r);
            case "/clan-user/kick-user": return kick(r);
            case "/clan-user/send-message": return sendMessage(r);
            case "/clan-user/request-resource": return requestResource(r);
            case "/clan-user/give-resource": return giveResource(r);
            case "/clan-user/check-resource": return checkResource(r);
            case "/clan-user/grab-resources": return grab(r, r.all("donations[]"));
            case "/clan-user/grab-resource": return grab(r, Collections.singletonList(r.get("donation_id")));
            case "/clan-user/update-score": return updateScore(r);
            default: throw new Refusal(NOT_FOUND, "Unknown method " + r.path);
        }
    }

    private void checkKey(Request r) {
        String[] signed = SIGNED.get(r.path);
        if (signed == null)
            return;
        StringBuilder text = new StringBuilder();
        for (String field : signed) {
            text.append(r.signed(field));
        }
        text.append(r.signed("rand_key")).append(apiKey);
        if (!md5(text.toString()).equals(r.get("key")))
            throw new Refusal(WRONG_KEY, "Wrong key");
    }

    // <editor-fold desc="Clans">
    private Object create(Request r) {
        User admin = user(r.getLong("clan[player_id]", 0));
        if (admin.id == 0)
            throw new Refusal(BAD_REQUEST, "No player");
        if (admin.state == STATE_MEMBER && admin.role >= ROLE_MEMBER)
            throw new Refusal(ALREADY_IN_CLAN, "The player is in a clan");
        String title = r.get("clan[title]");
        if (title == null || title.trim().isEmpty())
            throw new Refusal(BAD_REQUEST, "No title");
        if (clans.values().stream().anyMatch(c -> c.title.equalsIgnoreCase(title.trim())))
            throw new Refusal(BAD_REQUEST, "The title is taken");
        cancelJoinRequest(admin);

        Clan clan = new Clan();
        clan.id = ++lastClanId;
        clan.title = title.trim();
        applyFields(clan, r, true);
        clans.put(clan.id, clan);

        enter(admin, clan, ROLE_ADMIN, admin.score);
        return clanJson(clan, true);
    }

    private Object update(Request r) {
        Clan clan = clan(r.getLong("clan[id]", 0));
        User admin = user(r.getLong("admin_id", 0));
        if (!admin.isIn(clan.id) || admin.role < ROLE_MODERATOR)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        // an admin edits everything, a moderator the icon only
        if (admin.role == ROLE_ADMIN && r.has("clan[title]") && !r.get("clan[title]").trim().isEmpty()) {
            String title = r.get("clan[title]").trim();
            if (clans.values().stream().anyMatch(c -> c != clan && c.title.equalsIgnoreCase(title)))
                throw new Refusal(BAD_REQUEST, "The title is taken");
            clan.title = title;
        }
        applyFields(clan, r, admin.role == ROLE_ADMIN);
        return obj("successful", true, "clan", clanJson(clan, true));
    }

    private void applyFields(Clan clan, Request r, boolean all) {
        if (all) {
            if (r.has("clan[description]"))
                clan.description = r.get("clan[description]");
            if (r.has("clan[country]"))
                clan.country = r.get("clan[country]").trim().toUpperCase(Locale.ROOT);
            clan.joinRequirement = r.getDecimal("clan[join_requirement]", clan.joinRequirement).max(BigDecimal.ZERO);
            if (r.has("clan[is_public]"))
                clan.isPublic = r.getInt("clan[is_public]", 0) != 0;
        }
        if (r.files.containsKey("clan[icon]")) {
            clan.iconJpeg = r.files.get("clan[icon]");
            clan.icon = "http://" + r.host + ICON_PATH + clan.id + ".jpg";
        } else if (r.has("clan[icon]")) {
            clan.iconJpeg = null;
            clan.icon = String.valueOf(r.getInt("clan[icon]", 0));
        }
        if (r.has("clan[android_icon]")) {
            try {
                clan.androidIcon = StandInServer.JSON.readValue(r.get("clan[android_icon]"),
                        new TypeReference<LinkedHashMap<String, Object>>() {});
            } catch (Exception e) {
                throw new Refusal(BAD_REQUEST, "clan[android_icon] is not a JSON object");
            }
        }
    }

    private Object delete(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        User admin = user(r.getLong("admin_id", 0));
        if (!admin.isIn(clan.id) || admin.role != ROLE_ADMIN)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        disband(clan, admin.id);
        return obj("successful", true);
    }

    private void disband(Clan clan, long adminId) {
        for (User user : members(clan, ROLE_PENDING)) {
            leaveState(user, STATE_DISBAND, clan, adminId);
        }
        requests.values().removeIf(q -> q.clanId == clan.id);
        clans.remove(clan.id);
    }

    private Object timeline(Request r) {
        User user = user(r.getLong("player_id", 0));
        Clan clan = clan(r.getLong("clan_id", 0));
        if (!user.isIn(clan.id) || user.role < ROLE_MEMBER)
            throw new Refusal(NO_RIGHTS, "Not a member of the clan");
        int page = Math.max(1, r.getInt("page", 1));
        List<FeedItem> newestFirst = new ArrayList<>(clan.feed);
        Collections.reverse(newestFirst);
        if (page == 1 && !newestFirst.isEmpty())
            user.lastFetchedEntry = newestFirst.get(0).id;
        return obj("timeline", page(newestFirst, page).stream().map(this::feedJson).collect(Collectors.toList()));
    }

    private Object incomingPlayers(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        User admin = user(r.getLong("admin_id", 0));
        if (!admin.isIn(clan.id) || admin.role < ROLE_MODERATOR)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        Map<String, Object> players = new LinkedHashMap<>();
        for (User user : members(clan, ROLE_PENDING)) {
            if (user.role == ROLE_PENDING)
                players.put(Long.toString(user.id), userJson(user));
        }
        return obj("players", players);
    }

    private Object localTop(Request r) {
        String country = String.valueOf(r.get("country")).trim().toUpperCase(Locale.ROOT);
        boolean anyCountry = !r.has("country") || country.isEmpty();
        List<Clan> ranked = worldRanking().stream()
                .filter(c -> anyCountry || c.country.equals(country))
                .collect(Collectors.toList());
        return top(ranked, r);
    }

    private Object newbiesTop(Request r) {
        long since = nowSeconds() - NEWBIE_SECONDS;
        return top(worldRanking().stream().filter(c -> c.createdSeconds >= since).collect(Collectors.toList()), r);
    }

    private Object worldTop(Request r) {
        Map<String, Object> answer = top(worldRanking(), r);
        Map<String, BigDecimal> countryScores = new LinkedHashMap<>();
        for (Clan clan : clans.values()) {
            if (!clan.country.isEmpty())
                countryScores.merge(clan.country, score(clan), BigDecimal::add);
        }
        answer.put("country_top", countryScores.entrySet().stream()
                .sorted(Map.Entry.<String, BigDecimal>comparingByValue().reversed())
                .map(e -> obj("country", e.getKey()))
                .collect(Collectors.toList()));
        answer.put("top_clans", obj("top_clans", rewardedTops));
        return answer;
    }

    /** {"user_clan", "clans": {"<id>": Clan}} for one page of a ranked list. */
    private Map<String, Object> top(List<Clan> ranked, Request r) {
        Map<String, Object> page = new LinkedHashMap<>();
        for (Clan clan : page(ranked, Math.max(1, r.getInt("page", 1)))) {
            page.put(Long.toString(clan.id), clanJson(clan, false));
        }
        Clan own = clans.get(r.getLong("user_clan_id", 0));
        return obj("user_clan", own == null ? null : clanJson(own, false), "clans", page);
    }

    private Object search(Request r) {
        String text = r.has("search") ? r.get("search").trim().toLowerCase(Locale.ROOT) : "";
        boolean canJoinOnly = r.getInt("can_join", 0) != 0;
        BigDecimal score = r.getDecimal("score", BigDecimal.ZERO);
        List<Clan> found = worldRanking().stream()
                .filter(c -> c.title.toLowerCase(Locale.ROOT).contains(text))
                .filter(c -> !canJoinOnly || (c.isPublic && activeCount(c) < MAX_USERS
                        && score.compareTo(c.joinRequirement) >= 0))
                .collect(Collectors.toList());
        return obj("clans", page(found, Math.max(1, r.getInt("page", 1))).stream()
                .map(c -> clanJson(c, false)).collect(Collectors.toList()));
    }

    private Object mine(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        User user = user(r.getLong("player_id", 0));
        BigDecimal money = r.getDecimal("money", BigDecimal.ZERO);
        if (!user.isIn(clan.id) || user.role < ROLE_MEMBER || money.signum() <= 0)
            return obj("successful", false);
        clan.mined = clan.mined.add(money);
        addFeed(clan, user, FEED_MINING, obj("money", money));
        return obj("successful", true);
    }

    private Object miningInfo(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        return obj("mining_info", obj("clan_id", clan.id, "money", clan.mined));
    }
    // </editor-fold>

    // <editor-fold desc="Clan users">
    private Object clanUserView(Request r) {
        User user = user(r.getLong("player_id", 0));
        Map<String, Object> answer = obj("state", user.state);
        if (user.state == STATE_MEMBER)
            answer.put("clan_user", userJson(user));
        if (user.clanTitle != null && user.state != STATE_MEMBER && user.state != STATE_NEW)
            answer.put("clan_title", user.clanTitle);
        if (user.state == STATE_KICKED || user.state == STATE_DISBAND)
            answer.put("kicked_by", user.kickedBy);
        return answer;
    }

    private Object mainInfo(Request r) {
        User user = user(r.getLong("player_id", 0));
        Map<String, Object> answer = new LinkedHashMap<>();
        List<ResourceRequest> own = requests.values().stream()
                .filter(q -> q.requesterId == user.id).collect(Collectors.toList());
        answer.put("amount_donations", own.stream().mapToLong(q -> q.donations.stream().filter(d -> !d.grabbed).count()).sum());
        answer.put("given_resources", requests.values().stream()
                .filter(q -> q.donations.stream().anyMatch(d -> d.playerId == user.id))
                .map(q -> q.id).collect(Collectors.toList()));
        Clan clan = user.state == STATE_MEMBER ? clans.get(user.clanId) : null;
        if (clan != null && r.getInt("with_top_reward", 0) != 0)
            answer.put("top", obj("place", worldRanking().indexOf(clan) + 1));
        answer.putAll(feedInfo(user));
        return answer;
    }

    private Map<String, Object> feedInfo(User user) {
        Clan clan = user.state == STATE_MEMBER ? clans.get(user.clanId) : null;
        if (clan == null || clan.feed.isEmpty())
            return obj("last_entry", 0L, "unread", 0L);
        long unread = clan.feed.stream().filter(f -> f.id > user.lastFetchedEntry).count();
        return obj("last_entry", clan.feed.get(clan.feed.size() - 1).id, "unread", unread);
    }

    private Object join(Request r) {
        User user = user(r.getLong("player_id", 0));
        Clan clan = clan(r.getLong("clan_id", 0));
        BigDecimal score = r.getDecimal("score", BigDecimal.ZERO);
        if (user.id == 0)
            throw new Refusal(BAD_REQUEST, "No player");
        if (user.state == STATE_MEMBER && user.role >= ROLE_MEMBER)
            throw new Refusal(ALREADY_IN_CLAN, "The player is in a clan");
        if (score.compareTo(clan.joinRequirement) < 0)
            throw new Refusal(LOW_SCORE, "The score is below the clan's requirement");
        if (activeCount(clan) >= MAX_USERS)
            throw new Refusal(CLAN_FULL, "The clan is full");
        cancelJoinRequest(user);

        enter(user, clan, clan.isPublic ? ROLE_MEMBER : ROLE_PENDING, score);
        addFeed(clan, user, clan.isPublic ? FEED_NEW_MEMBER : FEED_JOIN_REQUEST,
                obj("score", score, "league", league(user.id)));
        user.lastFetchedEntry = clan.feed.get(clan.feed.size() - 1).id;
        return obj("successful", true);
    }

    private Object leave(Request r) {
        User user = user(r.getLong("player_id", 0));
        Clan clan = clan(r.getLong("clan_id", 0));
        if (!user.isIn(clan.id))
            throw new Refusal(NOT_FOUND, "The player is not in the clan");
        if (user.role == ROLE_PENDING) {
            cancelJoinRequest(user);
            return obj("successful", true);
        }
        boolean wasAdmin = user.role == ROLE_ADMIN;
        addFeed(clan, user, FEED_LEFT, obj());
        leaveState(user, STATE_LEFT, clan, 0);
        if (wasAdmin) {
            // the best of the rest takes over; a clan left without members is disbanded
            User heir = members(clan, ROLE_MEMBER).stream().findFirst().orElse(null);
            if (heir == null)
                disband(clan, user.id);
            else
                heir.role = ROLE_ADMIN;
        }
        return obj("successful", true);
    }

    private Object promote(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        User admin = user(r.getLong("admin_id", 0));
        User target = user(r.getLong("player_id", 0));
        // a moderator accepts join requests; only a higher role gives the next role
        if (!admin.isIn(clan.id) || !target.isIn(clan.id) || admin.role < ROLE_MODERATOR
                || target.role != ROLE_PENDING && target.role + 1 >= admin.role)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        if (target.role == ROLE_PENDING) {
            if (activeCount(clan) >= MAX_USERS)
                throw new Refusal(CLAN_FULL, "The clan is full");
            removeJoinRequestItem(clan, target);
            target.role = ROLE_MEMBER;
            target.joinDate = nowSeconds();
            addFeed(clan, target, FEED_ACCEPTED, obj("admin_id", admin.id, "score", target.score,
                    "league", league(target.id)));
        } else {
            target.role++;
            addFeed(clan, target, FEED_PROMOTE, obj("admin_id", admin.id));
        }
        return obj("successful", true);
    }

    private Object demote(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        User admin = user(r.getLong("admin_id", 0));
        User target = user(r.getLong("player_id", 0));
        if (!admin.isIn(clan.id) || !target.isIn(clan.id) || target.role != ROLE_MODERATOR || admin.role <= target.role)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        target.role = ROLE_MEMBER;
        addFeed(clan, target, FEED_DEMOTE, obj("admin_id", admin.id));
        return obj("successful", true);
    }

    private Object kick(Request r) {
        Clan clan = clan(r.getLong("clan_id", 0));
        User admin = user(r.getLong("admin_id", 0));
        User target = user(r.getLong("player_id", 0));
        if (!admin.isIn(clan.id) || !target.isIn(clan.id) || admin.role < ROLE_MODERATOR || target.role >= admin.role)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        if (target.role == ROLE_PENDING)
            removeJoinRequestItem(clan, target);
        else
            addFeed(clan, target, FEED_KICKED, obj("admin_id", admin.id));
        leaveState(target, STATE_KICKED, clan, admin.id);
        return obj("successful", true);
    }

    private Object sendMessage(Request r) {
        User user = user(r.getLong("player_id", 0));
        Clan clan = memberClan(user);
        String message = r.get("message");
        if (message == null || message.trim().isEmpty())
            return obj("sent_successful", 0);
        addFeed(clan, user, FEED_MESSAGE, obj("message", message));
        return obj("sent_successful", 1);
    }

    private Object updateScore(Request r) {
        User user = user(r.getLong("player_id", 0));
        Clan clan = clan(r.getLong("clan_id", 0));
        if (!user.isIn(clan.id))
            throw new Refusal(NOT_FOUND, "The player is not in the clan");
        BigDecimal score = r.getDecimal("score", null);
        if (score == null)
            throw new Refusal(BAD_REQUEST, "No score");
        user.score = score;
        return obj("clan_score", score(clan), "score_updated", true);
    }
    // </editor-fold>

    // <editor-fold desc="Resources">
    private Object requestResource(Request r) {
        User user = user(r.getLong("player_id", 0));
        Clan clan = memberClan(user);
        BigDecimal value = r.getDecimal("value", BigDecimal.ZERO);
        if (value.signum() <= 0 || !r.has("resource_id"))
            return obj("requested", 0);

        ResourceRequest request = new ResourceRequest();
        request.id = ++lastRequestId;
        request.clanId = clan.id;
        request.requesterId = user.id;
        request.resourceId = r.getInt("resource_id", 0);
        request.value = value;
        request.expiresAt = nowSeconds() + Long.getLong("standin.clans.requestLifetime", REQUEST_LIFETIME_SECONDS);
        requests.put(request.id, request);

        FeedItem item = addFeed(clan, user, FEED_RESOURCE_REQUEST, obj("request_id", request.id,
                "resource_id", request.resourceId, "value", value));
        item.request = request;
        return obj("requested", 1);
    }

    private Object giveResource(Request r) {
        User donor = user(r.getLong("player_id", 0));
        ResourceRequest request = requests.get(r.getLong("request_id", 0));
        if (request == null || !clans.containsKey(request.clanId))
            throw new Refusal(NONEXISTENT_REQUEST, "No such request");
        if (!donor.isIn(request.clanId) || donor.role < ROLE_MEMBER || donor.id == request.requesterId)
            throw new Refusal(NO_RIGHTS, "Not allowed");
        if (nowSeconds() >= request.expiresAt)
            throw new Refusal(EXPIRED_REQUEST, "The request has expired");
        if (request.curValue.compareTo(request.value) >= 0)
            throw new Refusal(DONATION_LIMIT, "The request is full");
        BigDecimal value = r.getDecimal("value", BigDecimal.ZERO);
        if (value.signum() <= 0 || r.getInt("resource_id", -1) != request.resourceId)
            return obj("resource_given", false);

        Donation donation = new Donation();
        donation.id = ++lastDonationId;
        donation.playerId = donor.id;
        donation.resourceId = request.resourceId;
        donation.value = value;
        request.donations.add(donation);
        request.curValue = request.curValue.add(value);
        donor.donationsGiven++;
        return obj("resource_given", true, "resource_collected", request.curValue, "part", request.donations.size());
    }

    private Object checkResource(Request r) {
        User user = user(r.getLong("player_id", 0));
        Map<String, Object> found = new LinkedHashMap<>();
        for (ResourceRequest request : requests.values()) {
            List<Map<String, Object>> pending = request.donations.stream()
                    .filter(d -> !d.grabbed)
                    .map(d -> obj("donation_id", d.id, "player_id", d.playerId, "value", d.value,
                            "resource_id", d.resourceId, "grab_time", d.time))
                    .collect(Collectors.toList());
            if (request.requesterId != user.id || pending.isEmpty())
                continue;
            found.put(Long.toString(request.id), obj("clan_id", request.clanId,
                    "cur_value", request.curValue,
                    "donations", pending,
                    "expires_in", Math.max(0, request.expiresAt - nowSeconds()),
                    "request_id", request.id,
                    "requester_id", request.requesterId,
                    "resource_id", request.resourceId,
                    "value", request.value));
        }
        return obj("requests", found);
    }

    private Object grab(Request r, List<String> donationIds) {
        User user = user(r.getLong("player_id", 0));
        int grabbed = 0;
        for (ResourceRequest request : requests.values()) {
            if (request.requesterId != user.id)
                continue;
            for (Donation donation : request.donations) {
                if (!donation.grabbed && donationIds.contains(Long.toString(donation.id))) {
                    donation.grabbed = true;
                    grabbed++;
                }
            }
        }
        user.donationsGrabbed += grabbed;
        return obj("grabbed", grabbed);
    }
    // </editor-fold>

    // <editor-fold desc="State helpers">
    private User user(long id) {
        return users.computeIfAbsent(id, User::new);
    }

    private Clan clan(long id) {
        Clan clan = clans.get(id);
        if (clan == null)
            throw new Refusal(NOT_FOUND, "No such clan");
        return clan;
    }

    private Clan memberClan(User user) {
        Clan clan = user.state == STATE_MEMBER ? clans.get(user.clanId) : null;
        if (clan == null || user.role < ROLE_MEMBER)
            throw new Refusal(NO_RIGHTS, "The player is not a clan member");
        return clan;
    }

    private void enter(User user, Clan clan, int role, BigDecimal score) {
        user.state = STATE_MEMBER;
        user.clanId = clan.id;
        user.role = role;
        user.score = score;
        user.joinScore = score;
        user.joinDate = nowSeconds();
        user.clanTitle = clan.title;
        user.kickedBy = 0;
        user.donationsGiven = 0;
        user.donationsGrabbed = 0;
        user.lastFetchedEntry = clan.feed.isEmpty() ? 0 : clan.feed.get(clan.feed.size() - 1).id;
    }

    private void leaveState(User user, int state, Clan clan, long by) {
        user.state = state;
        user.clanId = 0;
        user.role = -1;
        user.clanTitle = clan.title;
        user.kickedBy = by;
    }

    /** Withdraws a pending join request the user has in any clan. */
    private void cancelJoinRequest(User user) {
        if (user.state != STATE_MEMBER || user.role != ROLE_PENDING)
            return;
        Clan clan = clans.get(user.clanId);
        if (clan != null) {
            removeJoinRequestItem(clan, user);
            leaveState(user, STATE_LEFT, clan, 0);
        }
    }

    private void removeJoinRequestItem(Clan clan, User user) {
        clan.feed.removeIf(f -> f.type == FEED_JOIN_REQUEST && f.playerId == user.id);
    }

    /** Members of the clan with at least the given role, by role and then score, best first. */
    private List<User> members(Clan clan, int minRole) {
        return users.values().stream()
                .filter(u -> u.isIn(clan.id) && u.role >= minRole)
                .sorted(Comparator.comparingInt((User u) -> u.role).thenComparing(u -> u.score).reversed()
                        .thenComparingLong(u -> u.id))
                .collect(Collectors.toList());
    }

    private int activeCount(Clan clan) {
        return members(clan, ROLE_MEMBER).size();
    }

    private BigDecimal score(Clan clan) {
        return members(clan, ROLE_MEMBER).stream().map(u -> u.score).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /** Every clan, best score first (older clans first on a tie). */
    private List<Clan> worldRanking() {
        return clans.values().stream()
                .sorted(Comparator.comparing(this::score).reversed().thenComparingLong(c -> c.id))
                .collect(Collectors.toList());
    }

    private int league(long clanPlayerId) {
        // Android clan ids are the negated game-server ids
        return clanPlayerId < 0 ? game.leagueOf(Long.toString(-clanPlayerId)) : 0;
    }

    private FeedItem addFeed(Clan clan, User user, int type, Map<String, Object> info) {
        FeedItem item = new FeedItem();
        item.id = ++lastFeedId;
        item.playerId = user == null ? 0 : user.id;
        item.accessLevel = user == null ? 0 : Math.max(0, user.role);
        item.type = type;
        item.info = info;
        clan.feed.add(item);
        return item;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size())
            return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** At the first request of a new reward period the top three clans of the moment are rewarded. */
    private void settleRewards() {
        long periodStart = nowSeconds() / REWARD_PERIOD_SECONDS * REWARD_PERIOD_SECONDS;
        if (periodStart > rewardPeriodStart) {
            rewardPeriodStart = periodStart;
            reward(periodStart);
        }
    }

    private void reward(long date) {
        List<Clan> ranking = worldRanking();
        if (ranking.isEmpty())
            return;
        Map<String, Object> topThree = obj("date_reward", date);
        for (int place = 0; place < Math.min(3, ranking.size()); place++) {
            Clan clan = ranking.get(place);
            topThree.put(Integer.toString(place), clanJson(clan, false));
            FeedItem item = addFeed(clan, null, FEED_GOT_TOP, obj("place", place + 1));
            item.date = date;
        }
        rewardedTops.add(0, topThree);
    }

    private Reply icon(Request request) {
        String name = request.path.substring(ICON_PATH.length());
        try {
            Clan clan = clans.get(Long.parseLong(name.replace(".jpg", "")));
            if (clan != null && clan.iconJpeg != null)
                return Reply.bytes("image/jpeg", clan.iconJpeg);
        } catch (NumberFormatException ignored) {
        }
        return Reply.notFound(request);
    }
    // </editor-fold>

    // <editor-fold desc="JSON">
    private Map<String, Object> clanJson(Clan clan, boolean withMembers) {
        List<Clan> ranking = worldRanking();
        long localPlace = 1 + ranking.stream()
                .filter(c -> c.country.equals(clan.country))
                .takeWhile(c -> c != clan)
                .count();
        long weekAgo = nowSeconds() - 7 * 24 * 3600;
        long donationsThisWeek = requests.values().stream()
                .filter(q -> q.clanId == clan.id)
                .flatMap(q -> q.donations.stream())
                .filter(d -> d.time >= weekAgo)
                .count();

        Map<String, Object> json = obj("id", clan.id,
                "title", clan.title,
                "description", clan.description,
                "country", clan.country,
                "score", score(clan),
                "amount_users", activeCount(clan),
                "max_users", MAX_USERS,
                // ClanDescription measures the clan's age from this against a time in milliseconds
                "created", clan.createdMillis,
                "donation_rate", donationsThisWeek / 7f,
                "is_public", clan.isPublic,
                "join_requirement", clan.joinRequirement,
                "place", ranking.indexOf(clan) + 1,
                "local_place", localPlace,
                "rating", clan.mined,
                "icon", clan.icon);
        if (clan.androidIcon != null)
            json.put("android_icon", clan.androidIcon);
        if (withMembers)
            json.put("clan_members", members(clan, ROLE_PENDING).stream().map(this::userJson).collect(Collectors.toList()));
        return json;
    }

    private Map<String, Object> userJson(User user) {
        return obj("player_id", user.id,
                "clan_id", user.clanId,
                "role", user.role,
                "score", user.score,
                "join_score", user.joinScore,
                "date_clan_join", user.joinDate,
                "donations_given", user.donationsGiven,
                "donations_grabbed", user.donationsGrabbed);
    }

    private Map<String, Object> feedJson(FeedItem item) {
        Map<String, Object> info = new LinkedHashMap<>(item.info);
        if (item.request != null)
            info.put("cur_value", item.request.curValue);
        return obj("id", item.id,
                "date", item.date,
                "player_id", item.playerId,
                "access_level", item.accessLevel,
                "type", item.type,
                "info", info);
    }
    // </editor-fold>
}
