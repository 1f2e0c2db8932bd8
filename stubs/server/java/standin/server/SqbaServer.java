/*
 * Stand-in for the SQBA server (http://sqba.example/): the POSTs of
 * com.torromex.sqba.network.api.SqbaApi (new-app report, version check with config-file zip,
 * billing check, bonus codes) and of com.torromex.sqba.network.referral_api.ReferralApi (referral
 * link, installation check, rewards), with the GETs of the zips and referral links it hands out.
 * The app key and the secret are the placeholders SqbaManager holds (YOUR_SQBA_KEY,
 * YOUR_SECRET_KEY; system properties standin.sqba.key and standin.sqba.secret). Billing answers
 * unpaid unless a test has called StandInServer.setPurchasesVerified(true). The config files it
 * holds are defaults.json and clans/clan_defaults.json under standin.sqba.configDir (default: the
 * game's assets, else the class path); their "version" ("name (code)") gives the config code it
 * compares with the client's version_exe.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.server.StandInServer.md5;
import static standin.server.StandInServer.nowSeconds;
import static standin.server.StandInServer.obj;

final class SqbaServer {
    static final int WRONG_KEY = 1;
    static final int BAD_REQUEST = 2;
    static final int UNKNOWN_CODE = 3;
    static final int CODE_USED = 4;

    /** The config files a client may get, by their path under the config directory. */
    private static final String[] CONFIG_FILES = {"defaults.json", "clans/clan_defaults.json"};
    private static final String ZIP_PATH = "/files/";
    private static final String REFERRAL_PATH = "/ref/";

    /** Set only by a test's own call (StandInServer.setPurchasesVerified). */
    static volatile boolean purchasesVerified;

    private final String appKey = System.getProperty("standin.sqba.key", "YOUR_SQBA_KEY");
    private final String secret = System.getProperty("standin.sqba.secret", "YOUR_SECRET_KEY");
    private final String configDir = System.getProperty("standin.sqba.configDir", Images.ASSETS_DIR);
    private final SecureRandom random = new SecureRandom();

    /** Apps that reported themselves, by app_id: name and icon. */
    private final Map<String, Object[]> apps = new HashMap<>();
    private final Map<String, byte[]> zips = new HashMap<>();
    /** Bonus codes: the JSON text of the bonus, the bonus type, and the devices that used it. */
    private final Map<String, String> codeBonus = new HashMap<>();
    private final Map<String, String> codeType = new HashMap<>();
    private final Map<String, Set<String>> codeUsers = new HashMap<>();

    /** Referral state: opened links waiting for an installation, who referred whom, rewards. */
    private final List<Integer> openedLinks = new ArrayList<>();
    private final Set<Integer> checkedPlayers = new HashSet<>();
    private final Map<Integer, Integer> referrerOf = new HashMap<>();
    private final Map<Integer, List<Integer>> rewardIds = new HashMap<>();
    private int lastRewardId;

    synchronized Reply handle(Request r) {
        if ("GET".equals(r.method))
            return get(r);
        if (!"POST".equals(r.method))
            return Reply.notFound(r);

        switch (r.path) {
            case "/check_installation":
                return checkInstallation(r);
            case "/get_referral_link":
                return referralAnswer(obj("link", "http://" + r.host + REFERRAL_PATH + r.getInt("player_id", 0)));
            case "/take_reward":
                return takeReward(r);
            default:
                break;
        }

        String action = r.get("action");
        if (!appKey.equals(r.get("key")))
            return sqba(action, WRONG_KEY, "Wrong key", null);
        switch (r.path) {
            case "/save_info_about_new_game_android":
            case "/save_info_about_new_game_ios":
                return saveInfo(r, action);
            case "/check_version_android":
            case "/check_version_ios":
                return checkVersion(r, action);
            case "/check_billing_android":
            case "/check_billing_ios":
                return checkBilling(r, action);
            case "/generate_code_with_bonus":
                return generateCode(r, action);
            case "/use_generated_code":
                return useCode(r, action);
            default:
                return Reply.notFound(r);
        }
    }

    private Reply saveInfo(Request r, String action) {
        String appId = r.get("app_id");
        if (appId == null || appId.isEmpty())
            return sqba(action, BAD_REQUEST, "No app_id", null);
        apps.put(appId, new Object[]{r.get("app_name"), r.files.get("screen")});
        return sqba(action, 0, "", obj("active", 1));
    }

    private Reply checkVersion(Request r, String action) {
        Map<String, Object> filesInfo = null;
        int heldCode = heldConfigCode();
        if (r.getInt("version_exe", 0) < heldCode) {
            byte[] zip = configZip();
            String name = "config_" + heldCode + ".zip";
            zips.put(name, zip);
            filesInfo = obj("zip", "http://" + r.host + ZIP_PATH + name, "hash", hash(zip));
        }
        return sqba(action, 0, "", obj("needAppInfo", false,
                "filesInfo", filesInfo,
                "bannersInfoList", null,
                "unixtime", nowSeconds()));
    }

    private Reply checkBilling(Request r, String action) {
        String udid = r.signed("udid");
        String rand = r.signed("rand");
        if (!md5(udid + rand + secret).equals(r.get("hash")))
            return sqba(action, WRONG_KEY, "Wrong hash", null);
        Map<String, Object> answer = obj("verify", purchasesVerified);
        if (purchasesVerified)
            answer.put("outKey", md5("verify" + udid + rand + secret));
        return sqba(action, 0, "", answer);
    }

    private Reply generateCode(Request r, String action) {
        String bonus = r.get("clear_player_data");
        if (bonus == null || bonus.isEmpty())
            return sqba(action, BAD_REQUEST, "No bonus", null);
        String code;
        do {
            code = randomCode();
        } while (codeBonus.containsKey(code));
        codeBonus.put(code, bonus);
        codeType.put(code, String.valueOf(r.get("type_bonus")));
        codeUsers.put(code, new HashSet<>());
        return sqba(action, 0, "", obj("code", code));
    }

    private Reply useCode(Request r, String action) {
        String code = r.get("generated_code");
        if (code == null || !codeBonus.containsKey(code))
            return sqba(action, UNKNOWN_CODE, "Unknown code", null);
        // a MASS code serves every device once; any other kind serves one use
        Set<String> users = codeUsers.get(code);
        String udid = r.signed("udid");
        if ("MASS".equals(codeType.get(code)) ? users.contains(udid) : !users.isEmpty())
            return sqba(action, CODE_USED, "The code is used", null);
        users.add(udid);
        return sqba(action, 0, "", obj("actionDataObject", codeBonus.get(code)));
    }

    private Reply checkInstallation(Request r) {
        int playerId = r.getInt("player_id", 0);
        // a player seen for the first time takes the oldest opened link that is not its own
        if (checkedPlayers.add(playerId) && !referrerOf.containsKey(playerId)) {
            Integer referrer = openedLinks.stream().filter(id -> id != playerId).findFirst().orElse(null);
            if (referrer != null) {
                openedLinks.remove(referrer);
                referrerOf.put(playerId, referrer);
                rewardIds.computeIfAbsent(referrer, k -> new ArrayList<>()).add(++lastRewardId);
            }
        }
        return referralAnswer(obj("installed_by_ref", referrerOf.containsKey(playerId)));
    }

    private Reply takeReward(Request r) {
        int playerId = r.getInt("player_id", 0);
        int after = r.getInt("reward_id", 0);
        List<Integer> ids = rewardIds.getOrDefault(playerId, new ArrayList<>());
        int count = (int) ids.stream().filter(id -> id > after).count();
        int last = ids.stream().mapToInt(Integer::intValue).max().orElse(0);
        return referralAnswer(obj("reward_count", count, "last_reward_id", Math.max(after, last)));
    }

    private Reply get(Request r) {
        if (r.path.startsWith(ZIP_PATH) && zips.containsKey(r.path.substring(ZIP_PATH.length())))
            return Reply.bytes("application/zip", zips.get(r.path.substring(ZIP_PATH.length())));
        if (r.path.startsWith(REFERRAL_PATH)) {
            try {
                openedLinks.add(Integer.parseInt(r.path.substring(REFERRAL_PATH.length())));
                return Reply.text(200, "Invitation accepted");
            } catch (NumberFormatException ignored) {
            }
        }
        return Reply.notFound(r);
    }

    /** The highest config code among the held config files, 0 when none has one. */
    private int heldConfigCode() {
        int code = 0;
        for (String file : CONFIG_FILES) {
            try {
                byte[] content = configFile(file);
                if (content == null)
                    continue;
                Object version = StandInServer.JSON.readValue(content, Map.class).get("version");
                if (version instanceof String && ((String) version).contains("(")) {
                    String text = (String) version;
                    code = Math.max(code, Integer.parseInt(text.substring(text.indexOf('(') + 1, text.length() - 1).trim()));
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return code;
    }

    /**
     * A held config file: from the config directory, else from the class path (where the game's
     * assets are when it runs from another working directory); null when neither has it.
     */
    private byte[] configFile(String file) throws IOException {
        Path path = Paths.get(configDir, file);
        if (Files.isRegularFile(path))
            return Files.readAllBytes(path);
        try (InputStream in = SqbaServer.class.getClassLoader().getResourceAsStream(file)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** A zip of resources.json ([{fileName, hash}]) and the held config files. */
    private byte[] configZip() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            List<Map<String, Object>> resources = new ArrayList<>();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String file : CONFIG_FILES) {
                    byte[] content = configFile(file);
                    if (content == null)
                        continue;
                    resources.add(obj("fileName", Paths.get(file).getFileName().toString(), "hash", hash(content)));
                    zip.putNextEntry(new ZipEntry(file));
                    zip.write(content);
                    zip.closeEntry();
                }
                zip.putNextEntry(new ZipEntry("resources.json"));
                zip.write(StandInServer.JSON.writeValueAsBytes(resources));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5 of the bytes followed by the secret, as FileHelper.compareHashSQBA checks it. */
    private String hash(byte[] content) {
        byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
        byte[] all = Arrays.copyOf(content, content.length + secretBytes.length);
        System.arraycopy(secretBytes, 0, all, content.length, secretBytes.length);
        return md5(all);
    }

    private String randomCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0 && i % 2 == 0)
                code.append('-');
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private static Reply sqba(String action, int code, String message, Object response) {
        return Reply.json(obj("action", action, "error_code", code, "error_message", message, "response", response));
    }

    private static Reply referralAnswer(Object response) {
        return Reply.json(obj("error_code", 0, "error_message", "", "response", response));
    }
}
