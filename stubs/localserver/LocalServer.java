// Stands in for every server the app reads (api.lanlador.org, livescores.worldsnookerdata.com, cuetracker.net,
// wst.tv, www.googleapis.com, app-config.example, image hosts): HTTP on 127.0.0.1:80, HTTPS on :443, by Host header.
package localserver;

import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {
    /** The season the app treats as current (Constant.CURRENT_SEASON). */
    static final int CURRENT_SEASON = 2020;
    // JVM-wide keys: Robolectric loads this class once per sandbox, so shared state lives in system properties.
    private static final String NOW = "localserver.now", VERSION = "localserver.versionCode", LIVE = "localserver.live",
            RECENT = "localserver.recent", ANSWER = "localserver.answer.";

    interface Host {
        /** Returns a JSONObject/JSONArray, an HTML String, PNG bytes, or null for 404. */
        Object answer(String path, Map<String, String> query) throws Exception;
    }

    static JSONObject data;
    static long now;
    private static final Map<String, Host> HOSTS = new HashMap<>();

    static {
        HOSTS.put("api.lanlador.org", Api::answer);
        HOSTS.put("livescores.worldsnookerdata.com", LiveScores::answer);
        HOSTS.put("cuetracker.net", CueTracker::answer);
        HOSTS.put("wst.tv", Wst::answer);
        HOSTS.put("www.googleapis.com", (p, q) -> p.equals("/youtube/v3/search") ? youtube(q) : null);
        HOSTS.put("app-config.example", (p, q) -> p.equals("/current_version.json") ? version() : null);
        HOSTS.put("www.lanlador.org", (p, q) -> png(p));
        // Any path gets a generated PNG here, so a thumbnail path ending in .jpg still returns PNG
        // bytes, unlike img.youtube.com, which serves JPEG thumbnails.
        HOSTS.put("img.youtube.com", (p, q) -> png(p));
        // Any token after /iid/info/ gets the same topics here, with or without an Authorization
        // header, whereas the Instance ID service checks the server key and answers only for the
        // token named in the path.
        HOSTS.put("iid.googleapis.com", (p, q) -> p.startsWith("/iid/info/") ? instanceIdInfo() : null);
    }

    private LocalServer() {
    }

    /** Starts both servers once per JVM; the data's "now" is fixed at the first start. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(NOW) != null) return;
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/snooker.json")), StandardCharsets.UTF_8));
                now = System.currentTimeMillis();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                http.createContext("/", LocalServer::serve);
                http.start();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                char[] pass = "changeit".toCharArray();
                try (FileInputStream in = new FileInputStream("stubs/stub.p12")) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", LocalServer::serve);
                https.start();
                System.setProperty(NOW, String.valueOf(now));
            } catch (Exception e) {
                throw new IllegalStateException("local server", e);
            }
        }
    }

    /** Overrides the data's versionCode of current_version.json (for the whole JVM). */
    public static void setVersionCode(int versionCode) {
        System.setProperty(VERSION, String.valueOf(versionCode));
    }

    /** Turns the live matches (api ?t=7) off, or on again (for the whole JVM). */
    public static void setLive(boolean live) {
        System.setProperty(LIVE, String.valueOf(live));
    }

    static boolean live() {
        return !"false".equals(System.getProperty(LIVE));
    }

    /** Leaves the finished matches of the last day out of the event matches (api ?t=6), or puts them back (for the whole JVM). */
    public static void setRecent(boolean recent) {
        System.setProperty(RECENT, String.valueOf(recent));
    }

    static boolean recent() {
        return !"false".equals(System.getProperty(RECENT));
    }

    /**
     * From now on answers every request whose host, path and query ("host/path?query") contain match with this status
     * and body instead of the data's answer (for the whole JVM); a null body takes the override away again.
     */
    public static void answerWith(String match, int status, String body) {
        if (body == null) System.clearProperty(ANSWER + match);
        else System.setProperty(ANSWER + match, status + "\n" + body);
    }

    /** Takes every answerWith override away. */
    public static void clearAnswers() {
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith(ANSWER)).forEach(System::clearProperty);
    }

    private static void serve(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String url = host + ex.getRequestURI();
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith(ANSWER) && url.contains(key.substring(ANSWER.length()))) {
                    String[] answer = System.getProperty(key, "500\n").split("\n", 2);
                    byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
            }
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            Host h = HOSTS.get(host);
            Object body = h == null ? null : h.answer(ex.getRequestURI().getPath().replaceAll("/{2,}", "/"), query);
            byte[] bytes;
            String type;
            if (body instanceof byte[]) {
                bytes = (byte[]) body;
                type = "image/png";
            } else {
                bytes = String.valueOf(body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
                type = body instanceof String || body == null ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject version() throws Exception {
        JSONObject v = new JSONObject(data.getJSONObject("version").toString());
        String override = System.getProperty(VERSION);
        if (override != null) v.put("versionCode", Integer.parseInt(override));
        return new JSONObject().put("android", v);
    }

    /** The instance-ID info of this device: the topics that the messaging stand-in recorded. */
    private static JSONObject instanceIdInfo() throws Exception {
        JSONObject topics = new JSONObject();
        for (String topic : FirebaseMessaging.subscribedTopics()) {
            topics.put(topic, new JSONObject().put("addDate", utc(0)));
        }
        return new JSONObject().put("rel", new JSONObject().put("topics", topics));
    }

    /**
     * Only maxResults is read here, and q, part, order and the API key are ignored, so every
     * search returns the same videos, newest first; the YouTube Data API filters by q and rejects
     * requests that lack a key. This answer also has none of the etag, pageInfo or page tokens
     * that a real search list response carries.
     */
    private static JSONObject youtube(Map<String, String> q) throws Exception {
        List<JSONObject> videos = list(data.getJSONArray("videos"));
        videos.sort((a, b) -> Integer.compare(b.optInt("hours"), a.optInt("hours")));
        JSONArray items = new JSONArray();
        int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
        for (JSONObject v : videos.subList(0, Math.min(max, videos.size()))) {
            items.put(new JSONObject()
                    .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))
                    .put("snippet", new JSONObject().put("title", v.getString("title")).put("channelTitle", v.getString("channel"))
                            .put("publishedAt", utc(v.getInt("hours") * 60L))));
        }
        return new JSONObject().put("kind", "youtube#searchListResponse").put("items", items);
    }

    /** A 64x64 solid PNG whose colour comes from the path. */
    static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int i = 0; i < 64 * 64; i++) img.setRGB(i % 64, i / 64, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the data, shared by the hosts ----

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    static List<JSONObject> players() {
        return list(data.optJSONArray("players"));
    }

    static List<JSONObject> events() {
        return list(data.optJSONArray("events"));
    }

    static List<JSONObject> matches() {
        return list(data.optJSONArray("matches"));
    }

    static JSONObject player(int id) {
        for (JSONObject p : players()) if (p.optInt("id") == id) return p;
        return null;
    }

    static JSONObject event(int id) {
        for (JSONObject e : events()) if (e.optInt("id") == id) return e;
        return null;
    }

    static JSONObject round(JSONObject event, int r) {
        for (JSONObject o : list(event.optJSONArray("rounds"))) if (o.optInt("r") == r) return o;
        return null;
    }

    static boolean onTour(JSONObject p, int season) {
        JSONArray tour = p.optJSONArray("tour");
        for (int i = 0; tour != null && i < tour.length(); i++) if (tour.optInt(i) == season) return true;
        return false;
    }

    static String name(JSONObject p) {
        return (p.optString("first") + " " + p.optString("last")).trim();
    }

    /** The name in the statistics and centuries tables, which the app matches with Allister shortened to Ali. */
    static String listedName(JSONObject p) {
        return name(p).replace("Allister", "Ali");
    }

    /** A frame "72(65)-10": points and highest break of each side, {p1, b1, p2, b2}. */
    static int[] frame(String f) {
        int[] v = new int[4];
        String[] sides = f.split("-");
        for (int s = 0; s < 2; s++) {
            String[] pb = sides[s].replace(")", "").split("\\(");
            v[2 * s] = Integer.parseInt(pb[0].trim());
            v[2 * s + 1] = pb.length > 1 ? Integer.parseInt(pb[1].trim()) : 0;
        }
        return v;
    }

    static List<int[]> frames(JSONObject m) {
        List<int[]> list = new ArrayList<>();
        JSONArray f = m.optJSONArray("frames");
        for (int i = 0; i < f.length(); i++) list.add(frame(f.optString(i)));
        return list;
    }

    /** Frames won by each side. */
    static int[] score(JSONObject m) {
        int[] s = new int[2];
        for (int[] f : frames(m)) s[f[0] > f[2] ? 0 : 1]++;
        return s;
    }

    /** The winner's id, or 0 while the match is not decided. */
    static int winner(JSONObject m) {
        if (m.optInt("wo") > 0) return m.optInt("p" + m.optInt("wo"));
        if (m.has("live")) return 0;
        int[] s = score(m);
        int dist = round(event(m.optInt("e")), m.optInt("r")).optInt("dist");
        return s[0] >= dist ? m.optInt("p1") : s[1] >= dist ? m.optInt("p2") : 0;
    }

    static long time(JSONObject m) {
        return now + m.optLong("at") * 60000L;
    }

    /** The match id that livescores uses, 0 when the event is not covered there. */
    static int wsId(JSONObject m) {
        return event(m.optInt("e")).optInt("ws") == 0 ? 0 : 50000 + m.optInt("id");
    }

    static String utc(long minutesFromNow) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(now + minutesFromNow * 60000L));
    }

    static String day(int daysFromNow) {
        return LocalDate.ofInstant(new Date(now).toInstant(), ZoneId.systemDefault()).plusDays(daysFromNow).toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
