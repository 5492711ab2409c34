// Stands in for the game's servers (score board, error reports, purchase validation, ad orders and
// house ads): one small local HTTP server on the port of the settings' "server_address".
package com.taltavik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.riextensions.GameContext;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    private static HttpServer server;

    /** The purchase check refuses every purchase unless a test's own call sets this. */
    public static volatile boolean approvePurchases;

    /** Starts the server unless it runs; waits up to 3 minutes while another run holds the port. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        int port = URI.create(address()).getPort();
        long giveUp = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp)
                    throw e;
                Thread.sleep(1000);
            }
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        // routes: each part adds its own here
        server.createContext("/scores/", StubServer::scores);
        server.createContext("/misc/reporterror.php", ex -> {
            errorReports.add(form(body(ex)));
            reply(ex, 200, "OK");
        });
        server.createContext("/adManager/", StubServer::ads);
        server.createContext("/iap/validate_iap/validate.php", ex -> reply(ex, 200,
                "{\"is_valid_purchase\":\"" + (approvePurchases && form(body(ex)).containsKey("purchase_id") ? "1" : "0") + "\"}"));
        server.start();
    }

    /** Score board: best score per player id (UUID), with the player's name. */
    public static final Map<String, String[]> scoreBoard = new java.util.concurrent.ConcurrentHashMap<String, String[]>();
    /** Set by a test: the score board answers 503 (the game shows its retry button). */
    public static volatile boolean scoreBoardDown;
    /** The error reports received, as their form fields. */
    public static final java.util.List<Map<String, String>> errorReports = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();

    /**
     * POST UUID, fname, score: keeps the player's best and answers the top 30 as "name|score|"
     * (empty places "-|0|"), then the player's rank and "|".
     */
    static void scores(HttpExchange ex) throws IOException {
        if (scoreBoardDown) {
            reply(ex, 503, "");
            return;
        }
        Map<String, String> f = form(body(ex));
        String id = f.get("UUID");
        int score = Integer.parseInt(f.getOrDefault("score", "0"));
        String[] old = scoreBoard.get(id);
        if (old == null || Integer.parseInt(old[1]) < score)
            scoreBoard.put(id, new String[]{f.get("fname"), String.valueOf(score)});
        java.util.List<Map.Entry<String, String[]>> board = new java.util.ArrayList<Map.Entry<String, String[]>>(scoreBoard.entrySet());
        board.sort((x, y) -> Integer.parseInt(y.getValue()[1]) - Integer.parseInt(x.getValue()[1]));
        StringBuilder out = new StringBuilder();
        int rank = 0;
        for (int i = 0; i < board.size(); i++)
            if (board.get(i).getKey().equals(id))
                rank = i + 1;
        for (int i = 0; i < 30; i++)
            out.append(i < board.size() ? board.get(i).getValue()[0] + "|" + board.get(i).getValue()[1] : "-|0").append('|');
        reply(ex, 200, out.append(rank).append('|').toString());
    }

    /** The ad orders the server sends (JSON); a test may set its own. */
    public static volatile String adOrders = "{\"ads\":[{\"spot\":\"end\",\"order\":["
            + "{\"name\":\"applovin\",\"timeout\":\"60\",\"adUnitId\":\"NA\"},"
            + "{\"name\":\"serverside\",\"timeout\":\"300\",\"adUnitId\":\"NA\"}]}]}";
    /** Impression beacons of house ads received. */
    public static final AtomicInteger adBeacons = new AtomicInteger();

    /** Ad orders, the house interstitial and native ad (one image: the app icon), their beacons. */
    static void ads(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), base;
        try {
            base = address() + "/adManager/serverside/";
        } catch (Exception e) {
            throw new IOException(e);
        }
        String game = "Taltavik Racing 2";
        if (path.endsWith("/adOrders.php")) {
            reply(ex, 200, adOrders);
        } else if (path.endsWith("/nativeAd.php")) {
            reply(ex, 200, "{\"nativeAd\":{\"iconUrl\":\"" + base + "image.png\",\"imageUrl\":\"" + base + "image.png\",\"title\":\""
                    + game + "\",\"callToAction\":\"Play\",\"actionUrl\":\"" + base + "click\"}}");
        } else if (path.endsWith("/ad.php")) {
            String spot = form(body(ex)).get("adLocation");
            reply(ex, 200, "{\"render\":[{\"type\":\"image\",\"url\":\"" + base + "image.png\"},{\"type\":\"text\",\"text\":\"" + game
                    + "\"}],\"action\":[{\"type\":\"url\",\"url\":\"" + base + "click?spot=" + spot + "\",\"action\":\"1\"}],"
                    + "\"beacon\":[\"" + base + "beacon?spot=" + spot + "\"]}");
        } else if (path.endsWith("/image.png")) {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        } else if (path.endsWith("/beacon")) {
            adBeacons.incrementAndGet();
            reply(ex, 200, "ok");
        } else {
            reply(ex, 404, "");
        }
    }

    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    static String address() throws Exception {
        Object a = GameContext.settings.get("server_address");
        if (a == null)
            a = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8")).getString("server_address");
        return (String) a;
    }

    /** The request body as text. */
    public static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** The fields of a form body or query string. */
    public static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return fields;
    }

    public static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
