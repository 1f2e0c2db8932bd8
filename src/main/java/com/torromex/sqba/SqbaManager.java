/*
 * Keeps a single configured client that calls a remote service through NetworkManager's Retrofit
 * API to check app versions, verify store purchases, create and redeem bonus codes, upload new-app
 * info, and fetch hashed file and banner zip bundles; referral calls are passed on to
 * ReferralsManager. Banner records live in an SqbaState that is read once from "sqbd_state" and
 * written back as JSON through one shared ObjectMapper, and the last reward id is kept the same
 * way in "reward_file". Call init before getInstance, and initReferrals before the referral
 * methods. updateVersionsAndroid or updateVersionsIos must succeed and cache actuallyCheckVersion
 * before updateAllFiles or updateBanners can do anything. Downloads land in pathDirFiles, are
 * renamed to a fixed name, then unzipped, and their contents are either read into banners or moved
 * over local files.
 */
package com.torromex.sqba;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.torromex.sqba.entities.BannerType;
import com.torromex.sqba.entities.BannersInfo;
import com.torromex.sqba.entities.HashFile;
import com.torromex.sqba.entities.LocalBanner;
import com.torromex.sqba.entities.Modules;
import com.torromex.sqba.entities.UseTypeBonus;
import com.torromex.sqba.helpers.Callback;
import com.torromex.sqba.helpers.CallbackLogout;
import com.torromex.sqba.helpers.FileHelper;
import com.torromex.sqba.helpers.ZipHelper;
import com.torromex.sqba.network.NetworkManager;
import com.torromex.sqba.network.api.CheckBillingResponse;
import com.torromex.sqba.network.api.CheckVersionResponse;
import com.torromex.sqba.network.api.GenerateCodeResponse;
import com.torromex.sqba.network.api.SavingResponse;
import com.torromex.sqba.network.api.UseGeneratedCodeResponse;
import com.torromex.sqba.referrals.ReferralsManager;
import com.torromex.sqba.referrals.TakeRewardResult;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Results come back through Callback objects rather than return values, mostly from Retrofit or
 * download callbacks, but some precondition failures call the callback at once on the caller's
 * thread.
 */
public class SqbaManager {
    /**
     * Passed as the client key to each call made through NetworkManager.getSqbaApi().
     */
    private static final String SQBA_KEY = "YOUR_SQBA_KEY";
    /**
     * Never sent as is; it is mixed into the MD5 request and response hashes of the billing checks
     * and passed to FileHelper.compareHashSQBA when downloaded or local files are hash-checked.
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * Sent as the client protocol version in every API call here except checkBillingAndroid.
     */
    private static final float QBA_VERSION = 0.1f;

    /**
     * The state is written to the temporary name first and then renamed over this one, so an
     * interrupted write does not leave a half-written file under the real name.
     */
    private static final String STATE_SAVE_FILE_NAME = "sqbd_state";
    private static final String STATE_SAVE_FILE_TMP_NAME = "sqbd_state_tmp";
    /**
     * Holds the last reward id as JSON, written through REWARD_FILE_TMP_NAME and then renamed, the
     * same way as the state file.
     */
    private static final String REWARD_FILE_NAME = "reward_file";
    private static final String REWARD_FILE_TMP_NAME = "reward_tmp_file";
    /**
     * Fixed name the updateAllFiles zip gets after download, and the directory it is extracted
     * into.
     */
    private static final String ZIP_FILES_NAME = "files_zip";
    private static final String ZIP_FILES_DIR_NAME = "files_zip_dir";
    /**
     * Manifest inside the updateAllFiles zip, read as a list of HashFile entries that pair a file
     * name with its expected hash.
     */
    private static final String ZIP_FILES_RESOURCES_JSON = "resources.json";
    /**
     * Per-banner JSON inside each banner zip, deserialized into the LocalBanner that is added to
     * the state.
     */
    private static final String ZIP_BANNER_HELP_JSON = "json.json";
    private String udid;
    /**
     * Null until init runs; each init call replaces it with a freshly built manager.
     */
    private static SqbaManager instance = null;
    private static ReferralsManager referralsManager;
    /**
     * Static, so every instance and every caller of getObjectMapper share the same configured
     * mapper.
     */
    private static ObjectMapper mapper;
    private String pathDirFiles;
    private String versionOS;
    private File stateFile;
    private File stateFileTmp;
    private SqbaState sqbaState;
    /**
     * Cached result of the last successful version check; null means no check yet or
     * resetInfoVersion was called. It makes updateVersions* return at once and is required by
     * updateAllFiles and updateBanners.
     */
    private CheckVersionResponse.Response actuallyCheckVersion;
    /**
     * Appended to the action string of each API call; starts at 0 for every new instance.
     */
    int numberActionString;
    private Random random;
    /**
     * Zero means not loaded yet, which makes takeReward read the id from rewardFile before asking
     * for rewards.
     */
    private int lastRewardId;
    private File rewardFile;
    private File rewardTmpFile;
    private String appId;
    /**
     * Optional log sink; while it is null, printIntoLogout and the referral log bridge print
     * nothing.
     */
    private CallbackLogout callbackLogout;
    private String appName;
    private int playerId;

    /**
     * The order matters: stateFile and the mapper must be set before loadState reads the file. If
     * the file is missing or unreadable, sqbaState stays null and is replaced by an empty
     * SqbaState.
     */
    private SqbaManager(String appId, String appName, String udid, String pathDirFiles, String versionOS) {
        this.appId = appId;
        this.appName = appName;
        this.udid = udid;
        this.pathDirFiles = pathDirFiles;
        this.versionOS = versionOS;
        stateFile = new File(pathDirFiles, STATE_SAVE_FILE_NAME);
        stateFileTmp = new File(pathDirFiles, STATE_SAVE_FILE_TMP_NAME);
        mapper = getObjectMapper();
        loadState();
        if (sqbaState == null)
            sqbaState = new SqbaState();
        rewardFile = new File(pathDirFiles, REWARD_FILE_NAME);
        rewardTmpFile = new File(pathDirFiles, REWARD_FILE_TMP_NAME);
    }

    /**
     * Without a server argument, NetworkManager keeps whatever server URL it already has.
     */
    public static void init(String appId, String appName, String udid, String pathDirFiles, String versionOS) {
        init(appId, appName, udid, pathDirFiles, versionOS, null);
    }

    /**
     * The server URL is set statically on NetworkManager, so it remains for later instances even
     * when a later init passes null.
     */
    public static void init(String appId, String appName, String udid, String pathDirFiles, String versionOS, String server) {
        instance = new SqbaManager(appId, appName, udid, pathDirFiles, versionOS);
        if (server != null) {
            NetworkManager.setServerUrl(server);
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static SqbaManager getInstance() {
        return instance;
    }

    /**
     * Setters and "is" getters are not auto-detected, so properties are found through other
     * accessors, fields or annotations. Unknown JSON properties are ignored instead of failing the
     * read, null map values are left out of output, and output is indented.
     */
    private static ObjectMapper createMapper() {
        ObjectMapper jsonMapper = new ObjectMapper();
        jsonMapper.disable(SerializationFeature.WRITE_NULL_MAP_VALUES);
        jsonMapper.disable(MapperFeature.AUTO_DETECT_SETTERS);
        jsonMapper.disable(MapperFeature.AUTO_DETECT_IS_GETTERS);
        jsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        jsonMapper.enable(SerializationFeature.INDENT_OUTPUT);

        return jsonMapper;
    }

    /**
     * Overload used for banners: without a hash, the downloaded file is only checked for existence
     * before it is renamed.
     */
    private void downloadFile(String url, String fileName, Callback<Void> callback) {
        downloadFile(url, fileName, null, callback);
    }

    /**
     * HttpDownloadUtility saves the download somewhere under pathDirFiles and reports its path.
     * That file is checked for existence, then hash-checked when a hash is given, and finally
     * renamed to fileName in pathDirFiles. The callback gets null, and the caller then finds the
     * file by that fixed name.
     */
    private void downloadFile(String url, final String fileName, final String hash, final Callback<Void> callback) {
        printIntoLogout("start download file - " + fileName + " " + url);
        NetworkManager.HttpDownloadUtility.downloadFile(url, pathDirFiles, new com.torromex.sqba.helpers.Callback<String>() {
            @Override
            public void onSuccess(String filePath) {
                printIntoLogout(fileName + "is downloaded");
                printIntoLogout("save response downloaded file to disk");
                File fileOnDisk = new File(filePath);
                if (!fileOnDisk.exists()) {
                    if (callback != null)
                        callback.onFail(new Exception("SQBA - crate file " + fileOnDisk.getName() + " is fail"));
                } else {
                    if (hash != null) {
                        try {
                            // A file whose hash does not match is deleted at once, so a later call
                            // never sees it under the expected name.
                            if (!FileHelper.compareHashSQBA(hash, fileOnDisk, SECRET_KEY)) {
                                FileHelper.delete(fileOnDisk);
                                if (callback != null)
                                    callback.onFail(new Exception("SQBA - hashes not equals"));
                                return;
                            }
                        } catch (NoSuchAlgorithmException e) {
                            callback.onFail(e);
                            return;
                        } catch (IOException e) {
                            callback.onFail(e);
                            return;
                        }

                    }
                    // The fixed name is what callers rebuild from pathDirFiles, for example
                    // ZIP_FILES_NAME in updateAllFiles or the last URL segment in updateBanners.
                    fileOnDisk.renameTo(new File(pathDirFiles, fileName));
                    if (callback != null)
                        callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * For example, the first call on a new instance gives "action number 0" and the next gives
     * "action number 1".
     */
    private String generateActionString() {
        return "action number " + numberActionString++;
    }

    private List<LocalBanner> getBanners() {
        return sqbaState.getCopyLocalBannerList();
    }

    /**
     * A banner counts as used once useBanner has set its flag; that flag is saved in the state
     * file, so it lasts across init calls.
     */
    public List<LocalBanner> getNotUsedBanners() {
        List<LocalBanner> result = new ArrayList<>();
        for (LocalBanner banner:getBanners()) {
            if (!banner.isUsed())
                result.add(banner);
        }
        return result;
    }

    /**
     * Only wraps the callback. initReferrals is the method here that calls ReferralsManager.init,
     * so call it first.
     */
    public void getReferralsLink(Callback<String> callback) {
        ReferralsManager.getInstanse().getReferralLink(new Callback<String>() {
            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }

            @Override
            public void onSuccess(String value) {
                callback.onSuccess(value);
            }
        });
    }

    /**
     * Gives the unixtime from the cached version check, or 0 when nothing is cached.
     */
    public long getServerTimeUpdateVersion() {
        return actuallyCheckVersion != null ? actuallyCheckVersion.unixtime : 0;
    }

    /**
     * The bridge reads callbackLogout each time it prints, so a log sink set after this call still
     * receives referral messages.
     */
    public void initReferrals(int playerId) {
        this.playerId = playerId;
        ReferralsManager.init(playerId);
        ReferralsManager.getInstanse().setCallbackLogout(new CallbackLogout() {
            @Override
            public void print(String message) {
                if (callbackLogout != null)
                    callbackLogout.print(message);
            }
        });
    }

    /**
     * True from a successful updateVersions* call until resetInfoVersion.
     */
    public boolean isUpdatedVersion() {
        return actuallyCheckVersion != null;
    }

    /**
     * Passes the referral-link installation check to ReferralsManager and relays its result
     * unchanged.
     */
    public void referralsCheckInstallationByRefLink(Callback<Boolean> callback) {
        ReferralsManager.getInstanse().checkInstallationByRefLink(new Callback<Boolean>() {
            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }

            @Override
            public void onSuccess(Boolean value) {
                callback.onSuccess(value);
            }
        });
    }

    /**
     * After this, the next updateVersions* call goes back to the server, and updateAllFiles and
     * updateBanners fail until it succeeds.
     */
    public void resetInfoVersion() {
        actuallyCheckVersion = null;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the 16-byte MD5 digest
     * as 32 lowercase hex characters.
     */
    private String md5FromStr(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(text.getBytes());
        byte digest[] = md.digest();
        StringBuffer digestString = new StringBuffer();
        for (byte e : digest) {
            // The mask turns a signed byte into 0 to 255 before formatting; for example byte -85
            // becomes 171, which is written as "ab".
            digestString.append(String.format("%02x", e & 0xff));
        }
        return digestString.toString();
    }

    /**
     * Every message gets the "SQBA - " prefix; nothing is printed while no sink is set.
     */
    private void printIntoLogout(String s) {
        if (callbackLogout != null)
            callbackLogout.print("SQBA - " + s);
    }

    /**
     * The zip file is deleted either way. The target directory is returned only if it exists as a
     * directory after extraction; otherwise whatever is at that path is deleted and null is
     * returned, which callers treat as a failed extraction.
     */
    private File processUnZip(String possebleZipFile, String dirForSearchFileShouldBe) {
        ZipHelper.unzip(possebleZipFile, dirForSearchFileShouldBe);
        File dir = new File(dirForSearchFileShouldBe);
        if (dir.exists() && dir.isDirectory()) {
            printIntoLogout("remove zip");
            FileHelper.delete(new File(possebleZipFile));
        } else {
            FileHelper.delete(dir);
            printIntoLogout("remove zip");
            FileHelper.delete(new File(possebleZipFile));
            dir = null;
        }
        return dir;
    }

    // A null id removes every local banner.
    private void removeLocalBanner(String bannerId) {
        // Builds a new list of the banners to keep and swaps it in; each dropped banner's
        // directory is deleted from disk on the way.
        List<LocalBanner> addArray = new ArrayList<>();
        for (LocalBanner bannerState : sqbaState.getLocalBannerList()) {
            if (bannerId == null || bannerId.equals(bannerState.getId()))
                FileHelper.delete(new File(bannerState.getPathDir()));
            else
                addArray.add(bannerState);
        }
        sqbaState.setLocalBannersList(addArray);
        saveState();
    }

    /**
     * Each call starts its own thread that serializes the current sqbaState to the temporary file
     * and renames it over the state file. An IOException is only printed, and the caller is never
     * told.
     */
    private void saveState() {
        if (sqbaState != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mapper.writeValue(stateFileTmp, sqbaState);
                        stateFileTmp.renameTo(stateFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * A random long, as a string, is a per-call nonce; the request carries md5(udid + nonce +
     * SECRET_KEY). The callback gets true only when the server sets verify and returns outKey
     * equal to md5("verify" + udid + nonce + SECRET_KEY), gets false otherwise, and gets onFail
     * for a null response or a non-zero errorCode.
     */
    public void checkBillingAndroid(Float price, String purchaseData, String signature, final Callback<Boolean> callback) {
        // The Random is created on first use and then shared by both billing checks.
        if (random == null)
            random = new Random();
        final String stringRand = Long.toString(random.nextLong());
        String hashString = md5FromStr(udid + stringRand + SECRET_KEY);

        NetworkManager.getSqbaApi().checkBillingAndroid(stringRand, hashString, SQBA_KEY, appId, udid, price, purchaseData, signature, generateActionString(),
                new retrofit.Callback<CheckBillingResponse>() {
                    @Override
                    public void success(CheckBillingResponse responseBilling, Response response) {
                        printIntoLogout("received response check billing-Android");
                        if (responseBilling != null && responseBilling.errorCode == 0) {
                            // The expected key depends on this call's nonce, so a response made
                            // for a different nonce will not match.
                            String setString = md5FromStr("verify" + udid + stringRand + SECRET_KEY);
                            if (responseBilling.response.verify && responseBilling.response.outKey.equals(setString)) {
                                if (callback != null)
                                    callback.onSuccess(true);
                            } else {
                                if (callback != null)
                                    callback.onSuccess(false);
                            }
                        } else {
                            if (callback != null)
                                callback.onFail(new Exception("SQBA - check billing response with error"));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onFail(error);
                    }
                });
    }

    /**
     * Uses the same nonce and hash scheme as checkBillingAndroid, but also sends QBA_VERSION and
     * the iOS receipt fields.
     */
    public void checkBillingIos(String appData, String applicationUsername, Float amount, String transactionId, final Callback<Boolean> callback) {
        if (random == null)
            random = new Random();
        final String stringRand = Long.toString(random.nextLong());
        String hashString = md5FromStr(udid + stringRand + SECRET_KEY);

        NetworkManager.getSqbaApi().checkBillingIos(stringRand, hashString, appId, udid, SQBA_KEY, QBA_VERSION,
                appData, applicationUsername, amount, transactionId,
                new retrofit.Callback<CheckBillingResponse>() {
                    @Override
                    public void success(CheckBillingResponse responseBilling, Response response) {
                        printIntoLogout("received response check billing-IOS");
                        if (responseBilling != null && responseBilling.errorCode == 0) {
                            String setString = md5FromStr("verify" + udid + stringRand + SECRET_KEY);
                            if (responseBilling.response.verify && responseBilling.response.outKey.equals(setString)) {
                                if (callback != null)
                                    callback.onSuccess(true);
                            } else {
                                if (callback != null)
                                    callback.onSuccess(false);
                            }
                        } else {
                            if (callback != null)
                                callback.onFail(new Exception("SQBA - check billing response with error"));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callback.onFail(error);
                    }
                });
    }

    /**
     * Succeeds only with errorCode 0 and a non-null code, which is passed to the callback as is;
     * any other response is reported as a failure.
     */
    public void generateCodeWithBonus(UseTypeBonus typeBonus, String clearPlayerData, final Callback<String> callback) {
        printIntoLogout("start generate code");
        NetworkManager.getSqbaApi().generateCodeWithBonus(appId, udid, SQBA_KEY, QBA_VERSION, typeBonus, clearPlayerData, generateActionString(), new retrofit.Callback<GenerateCodeResponse>() {
            @Override
            public void success(GenerateCodeResponse generateCodeResponse, Response response) {
                printIntoLogout("received generated code");
                if (generateCodeResponse != null && generateCodeResponse.errorCode == 0 && generateCodeResponse.getCode() != null) {
                    if (callback != null)
                        callback.onSuccess(generateCodeResponse.getCode());
                } else {
                    if (callback != null)
                        callback.onFail(new Exception("SQBA - response generate code with error"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onFail(error);
            }
        });
    }

    /**
     * Creates the shared mapper with the createMapper settings on first call and returns that same
     * instance afterwards.
     */
    public static ObjectMapper getObjectMapper() {
        if (mapper == null)
            mapper = createMapper();
        return mapper;
    }

    /**
     * A missing file or a parse error leaves sqbaState as it was, which is null during
     * construction.
     */
    private void loadState() {
        if (stateFile.exists()) {
            try {
                sqbaState = mapper.readValue(stateFile, SqbaState.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a new thread. The last reward id is read from rewardFile when the in-memory value is
     * 0, then passed to ReferralsManager.takeReward. For example, a file holding 7 sends 7; a
     * result with lastRewardId 9 and rewardCount 2 stores 9 in memory and on disk and gives 2 to
     * the callback.
     */
    public void takeReward(final Callback<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lastRewardId == 0) {
                    if (rewardFile.exists()) {
                        try {
                            lastRewardId = mapper.readValue(rewardFile, Integer.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                ReferralsManager.getInstanse().takeReward(new Callback<TakeRewardResult>() {
                    @Override
                    public void onFail(Exception e) {
                        callback.onFail(e);
                    }

                    @Override
                    public void onSuccess(TakeRewardResult value) {
                        lastRewardId = value.lastRewardId;
                        try {
                            // Written to the temporary file first and renamed, so the stored id is
                            // replaced only by a fully written one.
                            mapper.writeValue(rewardTmpFile, value.lastRewardId);
                            rewardTmpFile.renameTo(rewardFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(value.rewardCount);
                    }
                }, lastRewardId);
            }
        }).start();
    }

    /**
     * Downloads the hash-checked zip named in the cached version info, extracts it, and reads
     * resources.json. Each requested file is found by name in the extracted tree and replaced only
     * when its current hash differs from the manifest's. A missing filesInfo counts as nothing to
     * update and succeeds.
     */
    public void updateAllFiles(final List<File> files, final Callback<Void> callback) {
        if (files == null || files.size() == 0) {
            callback.onFail(new Exception("SQBA - param files is empty"));
            return;
        }
        if (actuallyCheckVersion == null) {
            callback.onFail(new Exception("SQBA - at first need check version"));
            return;
        }
        if (actuallyCheckVersion.filesInfo == null){
            printIntoLogout("Not files for update");
            callback.onSuccess(null);
            return;
        }


        printIntoLogout("start download files");
        downloadFile(actuallyCheckVersion.filesInfo.zip, ZIP_FILES_NAME, actuallyCheckVersion.filesInfo.hash, new Callback<Void>() {
            @Override
            public void onSuccess(Void value) {
                final File dirRewriteFiles = processUnZip(
                        pathDirFiles + File.separator + ZIP_FILES_NAME,
                        pathDirFiles + File.separator + ZIP_FILES_DIR_NAME);
                if (dirRewriteFiles == null) {
                    callback.onFail(new Exception("SQBA - downloaded file with error"));
                } else {
                    printIntoLogout("start rewrite all files");
                    File resources = new File(dirRewriteFiles.getAbsolutePath(), ZIP_FILES_RESOURCES_JSON);
                    if (resources.exists()) {
                        try {
                            TypeReference<List<HashFile>> reference =
                                    new TypeReference<List<HashFile>>() {
                                    };
                            List<HashFile> hashes = mapper.readValue(resources, reference);
                            if (hashes == null || hashes.size() == 0) {
                                callback.onFail(new Exception("SQBA - hash downloaded file is fail"));
                                return;
                            }

                            // A requested file that is missing from the zip or from the manifest
                            // is skipped without an error, and the overall result is still
                            // success.
                            for (File file : files) {
                                printIntoLogout("start rewrite " + file.getName());
                                File downloadedFile = FileHelper.searchFileInDir(dirRewriteFiles, file.getName());
                                String hashToCompare = null;
                                for (HashFile hashFile : hashes) {
                                    if (hashFile.fileName.equals(file.getName())) {
                                        hashToCompare = hashFile.hash;
                                        break;
                                    }
                                }
                                if (hashToCompare != null && downloadedFile != null && downloadedFile.exists()) {
                                    // The local file, not the downloaded one, is hashed against
                                    // the manifest value. For example, if a.png's manifest hash is
                                    // H and the local a.png hashes to H, it stays; any other hash
                                    // makes the downloaded a.png replace it.
                                    if (!FileHelper.compareHashSQBA(hashToCompare, file, SECRET_KEY)) {
                                        printIntoLogout("hash old and new files is not equals - rewrite file");
                                        downloadedFile.renameTo(file);
                                    } else
                                        printIntoLogout("file " + file.getName() + "is already actually");
                                }
                            }
                            printIntoLogout("all files is updated");
                            callback.onSuccess(null);
                        } catch (IOException e) {
                            callback.onFail(e);
                        } catch (NoSuchAlgorithmException e) {
                            callback.onFail(e);
                        } finally {
                            // The extracted directory is deleted whether the update succeeded or
                            // failed, so any downloaded files that were not moved are discarded.
                            FileHelper.delete(dirRewriteFiles);
                        }
                    } else {
                        callback.onFail(new Exception("SQBA - resources.json in zip is not exist"));
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }

        });
    }

    /**
     * Brings local banners in line with the cached server list. An empty list deletes every local
     * banner and fails. A local banner whose id and version pair is not on the server list is
     * removed. Each server banner with no local match by id is then downloaded, unzipped and
     * added, and the callback fires once every server banner has been counted.
     */
    public void updateBanners(final Callback<List<LocalBanner>> callback) {
        if (actuallyCheckVersion == null) {
            callback.onFail(new Exception("SQBA - at first need check version"));
            return;
        }

        if (actuallyCheckVersion.bannersInfoList == null || actuallyCheckVersion.bannersInfoList.size() == 0) {
            removeLocalBanner(null);
            callback.onFail(new Exception("SQBA - not banners"));
            return;
        }

        if (sqbaState.getLocalBannerList().size() != 0) {

            for (LocalBanner local : sqbaState.getLocalBannerList()) {
                boolean shouldBeRemove = true;
                for (BannersInfo info : actuallyCheckVersion.bannersInfoList) {
                    if (info.bannerId.equals(local.getId()) && info.version.equals(local.getVersion())) {
                        shouldBeRemove = false;
                        break;
                    }
                }
                if (shouldBeRemove) {
                    removeLocalBanner(local.getId());
                }
            }
        }

        // Each server banner adds exactly one to responseCount, whether it was already local, was
        // added, or failed; the result is sent when the count equals this total.
        final int countBanners = actuallyCheckVersion.bannersInfoList.size();
        // Counts finished banners across the asynchronous download callbacks.
        final int[] responseCount = {0};
        printIntoLogout("Start download all banners zip. Count banners = " + countBanners);
        for (final BannersInfo banner : actuallyCheckVersion.bannersInfoList) {
            boolean alreadyExist = false;
            for (LocalBanner local : sqbaState.getLocalBannerList()) {
                if (banner.bannerId.equals(local.getId())) {
                    // For example, with 3 server banners of which 2 are local, the loop reaches 2,
                    // and the one download callback makes it 3 and finishes. If all 3 are local,
                    // the loop itself finishes and returns at the third.
                    responseCount[0]++;
                    if (responseCount[0] == countBanners) {
                        if (sqbaState.getLocalBannerList().size() == 0) {
                            callback.onFail(new Exception("fail download banners"));
                            return;
                        }
                        callback.onSuccess(sqbaState.getCopyLocalBannerList());
                        return;
                    }
                    alreadyExist = true;
                    break;
                }
            }
            if (alreadyExist)
                continue;
            // Keeps the text after the last slash, so a zip URL ending in "b/banner7.zip" gives
            // "banner7.zip".
            final String fileName = banner.zip.substring(banner.zip.lastIndexOf("/") + 1);
            printIntoLogout("Start download banners zip id " + banner.bannerId + " link " + banner.zip);
            downloadFile(banner.zip, fileName, new Callback<Void>() {
                @Override
                public void onSuccess(Void value) {
                    responseCount[0]++;
                    printIntoLogout("download zip number " + responseCount[0] + ". Start unzip");
                    // Strips the extension, giving "banner7" in the example above. The name must
                    // contain ".zip"; otherwise lastIndexOf returns -1 and substring(0, -1)
                    // throws.
                    String unzipDirName = fileName.substring(0, fileName.lastIndexOf(".zip"));
                    final String unzipDirBannerPath = pathDirFiles + File.separator + unzipDirName;
                    File dirUnZip = processUnZip(
                            pathDirFiles + File.separator + fileName,
                            pathDirFiles + File.separator + unzipDirName);
                    // A failed extraction was already counted at the start of onSuccess, so the
                    // final result still fires when it is the last banner.
                    if (dirUnZip == null) {
                        printIntoLogout("ERROR in process unZip");
                    } else {
                        printIntoLogout("start read banners file from zip dir");
                        File helpBannerInfo = new File(dirUnZip.getAbsolutePath(), ZIP_BANNER_HELP_JSON);
                        if (helpBannerInfo.exists()) {
                            try {
                                LocalBanner addBanner = mapper.readValue(helpBannerInfo, LocalBanner.class);
                                // The server's id, URLs, type and version override anything from
                                // json.json. The path is the extraction directory, so
                                // removeLocalBanner can delete it later.
                                addBanner.setParhDir(unzipDirBannerPath);
                                addBanner.setId(banner.bannerId);
                                addBanner.setBannerUrl(banner.bannerUrl);
                                addBanner.setLink(banner.bannerLink);
                                addBanner.setType(banner.bannerType);
                                addBanner.setVersion(banner.version);
                                sqbaState.getLocalBannerList().add(addBanner);
                                saveState();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Fails when no local banner is left at all; otherwise returns all local
                    // banners, including ones kept from earlier runs.
                    if (responseCount[0] == countBanners) {
                        if (sqbaState.getLocalBannerList().size() == 0)
                            callback.onFail(new Exception("fail download banners"));
                        else
                            callback.onSuccess(sqbaState.getCopyLocalBannerList());
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // A failed download still counts, so one bad banner cannot stop the callback
                    // from firing.
                    responseCount[0]++;
                    if (responseCount[0] == countBanners) {
                        if (sqbaState.getLocalBannerList().size() == 0)
                            callback.onFail(new Exception("fail download banners"));
                        else
                            callback.onSuccess(sqbaState.getCopyLocalBannerList());
                    }
                }
            });
        }
    }


    /**
     * Public entry point; starts with isRepeat false so one retry is allowed.
     */
    public void updateVersionsAndroid(final int versionExe, final String revision, final String deviceModel, final Modules modules, final BannerType clientType, final boolean actuallyBanner, final Callback<Void> callback) {
        updateVersionsAndroid(versionExe, revision, deviceModel, modules, clientType, actuallyBanner, false, callback);
    }

    /**
     * Returns success without a request while a version is cached. Otherwise it sends the device
     * and build details, with modules as its toString. On needAppInfo it repeats once with
     * isRepeat true. Any other valid response is copied into actuallyCheckVersion.
     */
    private void updateVersionsAndroid(final int versionExe, final String revision, final String deviceModel, final Modules modules, final BannerType clientType, final boolean actuallyBanner, final boolean isRepeat, final Callback<Void> callback) {
        if (actuallyCheckVersion != null) {
            printIntoLogout("actually version is exists");

            if (callback != null)
                callback.onSuccess(null);
            return;
        }

        printIntoLogout("begin request new version");
        NetworkManager.getSqbaApi().checkVersionAndroid(this.appId, udid, SQBA_KEY, QBA_VERSION, versionExe, revision, deviceModel, this.versionOS, modules.toString(), generateActionString(), clientType, actuallyBanner,
                new retrofit.Callback<CheckVersionResponse>() {
                    @Override
                    public void success(CheckVersionResponse responseVersion, Response response) {
                        printIntoLogout("received actually version");
                        if (responseVersion != null && responseVersion.errorCode == 0 && responseVersion.response != null) {
                            if (responseVersion.response.needAppInfo) {
                                printIntoLogout("needAppInfo == 1 -> repeat");
                                // A second response that still asks for app info ends with onFail,
                                // so at most two requests are made per call.
                                if (isRepeat) {
                                    if (callback != null)
                                        callback.onFail(new Exception("SQBA fail - needAppInfo true"));
                                } else {
                                    updateVersionsAndroid(versionExe, revision, deviceModel, modules, clientType, actuallyBanner, true, callback);
                                }
                            } else {
                                actuallyCheckVersion = new CheckVersionResponse.Response(responseVersion.response);
                                if (callback != null)
                                    callback.onSuccess(null);
                            }
                        } else if (callback != null) {
                            // The same message is used for a null response, a non-zero errorCode
                            // and a missing response body.
                            String error = "SQBA fail - obtained checkVersion response is null";
                            callback.onFail(new Exception(error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null)
                            callback.onFail(error);
                    }
                });
    }

    /**
     * Public entry point for iOS; starts with isRepeat false so one retry is allowed.
     */
    public void updateVersionsIos(final int versionExe, final String revision, final String deviceModel, final Modules modules, final BannerType clientType, final boolean actuallyBanner, final Callback<Void> callback) {
        updateVersionsIos(versionExe, revision, deviceModel, modules, clientType, actuallyBanner, false, callback);
    }

    /**
     * Works like the Android version, against checkVersionIos, with the same single retry on
     * needAppInfo and the same cached early return.
     */
    private void updateVersionsIos(final int versionExe, final String revision, final String deviceModel, final Modules modules, final BannerType clientType, final boolean actuallyBanner, final boolean isRepeat, final Callback<Void> callback) {
        if (actuallyCheckVersion != null) {
            printIntoLogout("actually version is exists");

            if (callback != null)
                callback.onSuccess(null);
            return;
        }

        printIntoLogout("begin request new version");
        NetworkManager.getSqbaApi().checkVersionIos(this.appId, udid, SQBA_KEY, QBA_VERSION, versionExe, revision, deviceModel, this.versionOS, modules.toString(), generateActionString(), clientType, actuallyBanner,
                new retrofit.Callback<CheckVersionResponse>() {
                    @Override
                    public void success(CheckVersionResponse responseVersion, Response response) {
                        printIntoLogout("received actually version");
                        if (responseVersion != null && responseVersion.errorCode == 0 && responseVersion.response != null) {
                            if (responseVersion.response.needAppInfo) {
                                printIntoLogout("needAppInfo == 1 -> repeat");
                                if (isRepeat) {
                                    if (callback != null)
                                        callback.onFail(new Exception("SQBA fail - needAppInfo true"));
                                } else {
                                    updateVersionsIos(versionExe, revision, deviceModel, modules, clientType, actuallyBanner, true, callback);
                                }
                            } else {
                                actuallyCheckVersion = new CheckVersionResponse.Response(responseVersion.response);
                                if (callback != null)
                                    callback.onSuccess(null);
                            }
                        } else if (callback != null) {
                            // When a response body exists, its code and message are added, for
                            // example "Error code: 3. Error message: " followed by the server
                            // text.
                            String error = responseVersion != null ?
                                    "SQBA fail - obtained checkVersion response is null Error code: " + responseVersion.errorCode + ". Error message: " + responseVersion.errorMessage :
                                    "SQBA fail - obtained checkVersion response is null";
                            callback.onFail(new Exception(error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (callback != null)
                            callback.onFail(error);
                    }
                });
    }

    /**
     * Marks the first banner with this id as used and saves the state; an unknown id changes
     * nothing and saves nothing.
     */
    public void useBanner(String value) {
        for (LocalBanner banner : sqbaState.getLocalBannerList()) {
            if (banner.getId().equals(value)) {
                banner.setUsedFlug();
                saveState();
                break;
            }
        }
    }

    /**
     * Succeeds only with errorCode 0 and a non-null response body, and then gives the callback the
     * response's actionDataObject.
     */
    public void useGeneratedCode(String generatedCode, final Callback<String> callback) {
        printIntoLogout("start using generate code");
        NetworkManager.getSqbaApi().useGeneratedCode(appId, udid, SQBA_KEY, QBA_VERSION, generatedCode, generateActionString(), new retrofit.Callback<UseGeneratedCodeResponse>() {
            @Override
            public void success(UseGeneratedCodeResponse useGeneratedCodeResponse, Response response) {
                printIntoLogout("received response using generated code");
                if (useGeneratedCodeResponse != null && useGeneratedCodeResponse.errorCode == 0 && useGeneratedCodeResponse.response != null) {
                    if (callback != null)
                        callback.onSuccess(useGeneratedCodeResponse.response.actionDataObject);
                } else {
                    if (callback != null)
                        callback.onFail(new Exception("SQBA - response using code with error"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onFail(error);
            }
        });
    }

    /**
     * Passing null turns logging off for this manager and for the referral bridge set up in
     * initReferrals.
     */
    public void setCallbackLogout(CallbackLogout callbackLogout) {
        this.callbackLogout = callbackLogout;
    }

    /**
     * Uploads the screenshot as a multipart part along with the app name, OS version and short
     * description. It succeeds only when errorCode is 0 and responseActive is exactly 1; a null
     * responseActive counts as a failure.
     */
    public void saveInfoAboutNewAppIos(File screen, String shortDescribe, final Callback<Void> callback) {
        printIntoLogout("begin saveInfoAboutNewAppIos");
        TypedFile fileScreen = new TypedFile("multipart/form-data", screen);
        NetworkManager.getSqbaApi().saveInfoAboutNewGameIos(appId, SQBA_KEY, QBA_VERSION, appName, fileScreen, versionOS, generateActionString(), shortDescribe, new retrofit.Callback<SavingResponse>() {
            @Override
            public void success(SavingResponse savingResponse, Response response) {
                printIntoLogout("received response save info about new app");
                if (savingResponse != null && savingResponse.getResponseActive() != null && savingResponse.errorCode == 0 && savingResponse.getResponseActive() == 1) {
                    if (callback != null)
                        callback.onSuccess(null);
                } else {
                    if (callback != null)
                        callback.onFail(new Exception("SQBA - save info about new game response with error"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onFail(error);
            }
        });
    }

    /**
     * Same as saveInfoAboutNewAppIos, against the Android endpoint.
     */
    public void saveInfoAboutNewAppAndroid(File screen, String shortDescribe, final Callback<Void> callback) {
        printIntoLogout("begin saveInfoAboutNewAppAndroid");
        TypedFile fileScreen = new TypedFile("multipart/form-data", screen);
        NetworkManager.getSqbaApi().saveInfoAboutNewGameAndroid(appId, SQBA_KEY, QBA_VERSION, appName, fileScreen, versionOS, generateActionString(), shortDescribe, new retrofit.Callback<SavingResponse>() {
            @Override
            public void success(SavingResponse savingResponse, Response response) {
                printIntoLogout("received response save info about new app");
                if (savingResponse != null && savingResponse.getResponseActive() != null && savingResponse.errorCode == 0 && savingResponse.getResponseActive() == 1) {
                    if (callback != null)
                        callback.onSuccess(null);
                } else {
                    if (callback != null)
                        callback.onFail(new Exception("SQBA - save info about new game response with error"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onFail(error);
            }
        });
    }

    /**
     * Changes only the referral server; the main API server is set through init.
     */
    public void setReferralsServerUrl(String serverUrl) {
        ReferralsManager.getInstanse().setServerUrl(serverUrl);
    }

}
