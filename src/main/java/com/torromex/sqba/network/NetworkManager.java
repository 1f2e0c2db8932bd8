/*
 * Provides lazily built Retrofit services for the SQBA and referral calls, plus a plain HTTP
 * downloader. Each getter builds its service on first use from the current serverUrl and caches
 * it. setServerUrl stores a new URL and drops both caches, so the next getter call rebuilds
 * against it, while services already handed out keep the old URL. All three methods are
 * synchronized on the class.
 */
package com.torromex.sqba.network;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.sqba.helpers.Callback;
import com.torromex.sqba.network.api.SqbaApi;
import com.torromex.sqba.network.referral_api.ReferralApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * Retrofit services of the SQBA server, which also answers the referral calls. setServerUrl
 * applies to every later call.
 */
public class NetworkManager {
    private static final String DEFAULT_SERVER_URL = "http://sqba.example/";

    /**
     * Read only in createAdapter. It stays at the default until setServerUrl is called.
     */
    private static String serverUrl = DEFAULT_SERVER_URL;
    private static SqbaApi sqbaApi;
    private static ReferralApi referralsApi;

    private NetworkManager() {
    }

    private static RestAdapter createAdapter() {
        ObjectMapper mapper = new ObjectMapper();
        // Replies carry keys that the response classes do not declare. Without this setting,
        // parsing would fail for any class that lacks @JsonIgnoreProperties.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // A banner type this client doesn't know is read as null instead of failing the reply.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        return new RestAdapter.Builder()
                .setEndpoint(serverUrl)
                .setConverter(new JacksonConverter(mapper))
                .build();
    }

    public static synchronized SqbaApi getSqbaApi() {
        if (sqbaApi == null)
            sqbaApi = createAdapter().create(SqbaApi.class);
        return sqbaApi;
    }

    public static synchronized ReferralApi getReferralsApi() {
        if (referralsApi == null)
            referralsApi = createAdapter().create(ReferralApi.class);
        return referralsApi;
    }

    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
        // Clearing both caches is what makes the new URL take effect; without it, the getters
        // would keep returning services bound to the old URL.
        sqbaApi = null;
        referralsApi = null;
    }

    public static class HttpDownloadUtility {
        /**
         * Timeouts are in milliseconds: 15 s to connect and 30 s between reads, so a stalled
         * download ends in onFail instead of hanging the thread.
         */
        private static final int CONNECT_TIMEOUT = 15000;
        private static final int READ_TIMEOUT = 30000;

        /**
         * Downloads fileURL on its own thread into saveDir, under the last segment of the URL
         * path, and gives the saved file's path. A non-200 answer or an I/O error gives onFail
         * and leaves no file.
         */
        public static void downloadFile(final String fileURL, final String saveDir, final Callback<String> callback) {
            // Both callbacks run on this background thread, not on the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File saveFile = null;
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(fileURL);
                        String path = url.getPath();
                        // The name is the part of the path after its last slash, with any query
                        // ignored: "/a/b.zip?x=1" gives b.zip, while a path ending in "/" gives an
                        // empty name, which is replaced by "download".
                        String fileName = path.substring(path.lastIndexOf('/') + 1);
                        if (fileName.isEmpty())
                            fileName = "download";
                        saveFile = new File(saveDir, fileName);

                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(CONNECT_TIMEOUT);
                        connection.setReadTimeout(READ_TIMEOUT);
                        // getResponseCode sends the request. Any code other than 200 is thrown as
                        // an IOException, so the catch below handles it along with the other
                        // failures.
                        int responseCode = connection.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK)
                            throw new IOException("download of " + fileURL + " answered HTTP " + responseCode);

                        new File(saveDir).mkdirs();
                        InputStream in = connection.getInputStream();
                        try {
                            OutputStream out = new FileOutputStream(saveFile);
                            try {
                                byte[] buffer = new byte[8192];
                                int read;
                                while ((read = in.read(buffer)) != -1)
                                    out.write(buffer, 0, read);
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        // Removes any partial file. saveFile is null only when the URL failed to
                        // parse, before a path was known.
                        if (saveFile != null)
                            saveFile.delete();
                        callback.onFail(e);
                        return;
                    } finally {
                        if (connection != null)
                            connection.disconnect();
                    }
                    // This call sits outside the try, so an exception thrown by onSuccess is not
                    // turned into a call to onFail.
                    callback.onSuccess(saveFile.getAbsolutePath());
                }
            }).start();
        }
    }
}
