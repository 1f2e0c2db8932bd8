/*
 * Stand-in for every HTTP server the game talks to: the game server (game.example), the clan
 * server (clans.example), SQBA (sqba.example), the referrals server (referrals.example), the
 * cross-promo list (promos.example) and VK's avatar API (api.vkontakte.ru), plus the images they
 * hand out. One local JDK HttpServer, all state in memory. The JVM under test reaches it through
 * its HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so each request keeps
 * its original Host header, which picks the server that answers it.
 */
package standin.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_PORT = 8089;

    static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer server;
    private static ExecutorService executor;

    private static GameServer game;
    private static ClanServer clans;
    private static PromoServer promos;
    private static VkServer vk;
    private static SqbaServer sqba;
    private static ReferralsServer referrals;

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int bound = start(port);
        System.out.println("Stand-in server on 127.0.0.1:" + bound
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + bound + ")");
    }

    /**
     * Starts the server with fresh state on 127.0.0.1. Port 0 picks a free port. Returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        game = new GameServer();
        clans = new ClanServer(game);
        promos = new PromoServer();
        vk = new VkServer();
        sqba = new SqbaServer();
        referrals = new ReferralsServer();
        SqbaServer.purchasesVerified = false;

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", StandInServer::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    /**
     * For tests: makes the SQBA billing check answer "paid" (true) or "unpaid" (false, the
     * default at every start).
     */
    public static void setPurchasesVerified(boolean verified) {
        SqbaServer.purchasesVerified = verified;
    }

    /** For tests: rewards the current top three clans now, as at the end of a reward period. */
    public static synchronized void rewardTopClans() {
        if (clans != null)
            clans.rewardTopClans();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(Request.read(exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }

        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply dispatch(Request request) {
        switch (request.host) {
            case "game.example":
                return game.handle(request);
            case "clans.example":
                return clans.handle(request);
            case "promos.example":
                return promos.handle(request);
            case "api.vkontakte.ru":
                return vk.handle(request);
            case "sqba.example":
                return sqba.handle(request);
            case "referrals.example":
                return referrals.handle(request);
            default:
                return Reply.text(404, "Unknown host " + request.host);
        }
    }

    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes, as the clients sign their requests.
     */
    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An insertion-ordered JSON object from alternating keys and values.
     */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
