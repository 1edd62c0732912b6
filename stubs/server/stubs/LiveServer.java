package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own HTTP server, which can't be had. Serves, on port 80 and by Host
 * header, the channel list (api.example), update and notice (update.example, backup.example),
 * play counts and partner reports (tvstats.example, playcount.example), personal sources
 * (personal.example) and media (media.example). Every reply is computed from the plain files in
 * stubs/data and the request. Run the app's JVM with -Djdk.net.hosts.file=stubs/hosts so these
 * names reach this server.
 */
public final class LiveServer {
    public static final int PORT = 80;
    /** Plays counted per channel code, partner reports per partner. Tests may read or clear them. */
    public static final Map<String, Integer> playCounts = new ConcurrentHashMap<>();
    public static final Map<String, Integer> partnerCounts = new ConcurrentHashMap<>();
    /** Streams being sent now, by path. Tests may read them. */
    public static final Map<String, Integer> openStreams = new ConcurrentHashMap<>();
    /** A "live" stream stops after this many seconds (or when the client goes). */
    private static final int LIVE_LIMIT_SECONDS = 600;
    private static volatile Integer versionCode;
    private static final Set<String> downHosts = Collections.synchronizedSet(new HashSet<String>());
    private static HttpServer server;

    private LiveServer() {
    }

    /** Starts the server once; later calls do nothing. All its threads are daemons. */
    public static synchronized void start() {
        if (server != null) return;
        // Closes a response still being sent after this time, also when the client stopped reading.
        if (System.getProperty("sun.net.httpserver.maxRspTime") == null)
            System.setProperty("sun.net.httpserver.maxRspTime", String.valueOf(LIVE_LIMIT_SECONDS + 30));
        final IOException[] failure = new IOException[1];
        // Threads inherit the daemon flag: create and start the server from a daemon thread.
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(PORT), 50);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "LiveServer");
                    t.setDaemon(true);
                    return t;
                }));
                s.createContext("/", LiveServer::handle);
                s.start();
                server = s;
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("LiveServer cannot listen on " + PORT, failure[0]);
        log("listening on port " + PORT + ", data in " + dataDir().getAbsolutePath());
    }

    /** Version code the update check announces; null goes back to the one in update.txt. */
    public static void setVersionCode(Integer code) {
        versionCode = code;
    }

    /** A host marked down answers 503 to everything (e.g. update.example, to use backup.example). */
    public static void setHostDown(String host, boolean down) {
        if (down) downHosts.add(host); else downHosts.remove(host);
    }

    /** HTTP status the media behind a play or stream URL answers: 200 playable, 404/500 not. */
    public static int mediaStatus(String url) {
        String[] m = media(url);
        return m == null ? 404 : "fails".equals(m[0]) ? Integer.parseInt(m[1]) : 200;
    }

    /** Bytes the media sends before it ends: -1 for a live stream, 0 when it is refused. */
    public static long mediaLength(String url) {
        String[] m = media(url);
        return m == null || "fails".equals(m[0]) ? 0 : "ends".equals(m[0]) ? Long.parseLong(m[1]) : -1;
    }

    // ---- dispatch ----

    private static void handle(HttpExchange ex) throws IOException {
        int status = 500;
        String asked = ex.getRequestMethod() + " http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath(), action = q.getOrDefault("action", "");
            if (downHosts.contains(host)) status = send(ex, 503, "text/plain", "down");
            else if (host.equals("api.example") && action.equals("live"))
                status = send(ex, 200, "application/json", channelsJson());
            else if ((host.equals("update.example") || host.equals("backup.example")) && action.equals("update"))
                status = send(ex, 200, "text/plain", updateReply(host, q));
            else if ((host.equals("update.example") || host.equals("backup.example")) && action.equals("systemNotifyInfo"))
                status = send(ex, 200, "application/json", noticeJson());
            else if ((host.equals("update.example") || host.equals("backup.example")) && path.startsWith("/download/"))
                status = sendFile(ex, new File(dataDir(), path.substring(10)));
            else if ((host.equals("tvstats.example") || host.equals("playcount.example")) && action.equals("tvplayCount"))
                status = count(ex, playCounts, q.getOrDefault("tvcode", ""), "play of " + q.get("tvcode") + " at " + q.get("playurl"));
            else if (host.equals("tvstats.example") && action.equals("partnerReport"))
                status = count(ex, partnerCounts, q.getOrDefault("partner", ""), "partner " + q.get("partner"));
            else if (host.equals("personal.example"))
                status = personal(ex, path, ex.getRequestURI().getRawQuery());
            else if (host.equals("media.example") && path.startsWith("/play/")) {
                ex.getResponseHeaders().set("Location", "http://media.example/stream/" + path.substring(6) + ".ts");
                status = send(ex, 302, "text/plain", "");
            } else if (host.equals("media.example") && path.startsWith("/stream/"))
                status = stream(ex, media("http://media.example" + path));
            else status = send(ex, 404, "text/plain", "not found");
        } catch (Exception e) {
            e.printStackTrace();
            try { status = send(ex, 500, "text/plain", String.valueOf(e)); } catch (Exception ignored) { }
        } finally {
            ex.close();
            log(asked + " -> " + status);
        }
    }

    // ---- replies ----

    /** channels.txt: tvpid|tvcode|name|tag|hd|play urls; programmes.txt: tvcode|HH:mm|title (dated today). */
    private static String channelsJson() throws IOException {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, List<String>> programmes = new HashMap<>();
        for (String[] p : rows("programmes.txt", 3))
            programmes.computeIfAbsent(p[0], k -> new ArrayList<>()).add("{\"playtime\":\"" + today + " " + p[1]
                    + ":00\",\"title\":\"" + esc(p[2]) + "\",\"tvcode\":\"" + esc(p[0]) + "\"}");
        StringBuilder sb = new StringBuilder("[");
        for (String[] c : rows("channels.txt", 6)) {
            List<String> urls = new ArrayList<>();
            for (String u : c[5].trim().split("\\s+")) {
                String url = u.contains("://") ? u : "http://media.example/play/" + u;
                urls.add("{\"playurl\":\"" + esc(url) + "\",\"videotype\":\"ts\",\"isRealfilepath\":"
                        + (url.contains("/play/") ? 0 : 1) + ",\"referer\":\"\"}");
            }
            sb.append(sb.length() > 1 ? "," : "").append("{\"tvpid\":").append(c[0]).append(",\"tvcode\":\"").append(esc(c[1]))
                    .append("\",\"tvname\":\"").append(esc(c[2])).append("\",\"tag\":\"").append(esc(c[3])).append("\",\"hd\":").append(c[4])
                    .append(",\"programlist\":[").append(String.join(",", programmes.getOrDefault(c[1], new ArrayList<>())))
                    .append("],\"playurllist\":[").append(String.join(",", urls)).append("]}");
        }
        return sb.append("]").toString();
    }

    /** "packageName|versionCode|versionName|name|notes|apk address", the fields CheckUpdateTask splits. */
    private static String updateReply(String host, Map<String, String> q) throws IOException {
        Map<String, String> u = keyValues("update.txt");
        String code = versionCode != null ? String.valueOf(versionCode) : u.get("versionCode");
        return q.getOrDefault("packageName", "") + "|" + code + "|" + u.get("versionName") + "|" + u.get("name") + "|"
                + u.get("notes") + "|http://" + host + "/download/" + u.get("apk");
    }

    /** notice.txt as the JSON the update check reads; an empty file means no notice (empty reply). */
    private static String noticeJson() throws IOException {
        Map<String, String> n = keyValues("notice.txt");
        if (n.isEmpty()) return "";
        return "{\"id\":" + n.get("id") + ",\"title\":\"" + esc(n.get("title")) + "\",\"content\":\"" + esc(n.get("content"))
                + "\",\"createtime\":\"" + esc(n.get("createtime")) + "\"}";
    }

    private static int count(HttpExchange ex, Map<String, Integer> counts, String key, String what) throws IOException {
        int n = counts.merge(key, 1, Integer::sum);
        log("counted " + what + " (" + n + ")");
        return send(ex, 200, "text/plain", "ok");
    }

    /**
     * Personal source: the user name is what the app appends to the source address (after the
     * last '=' of the query, else the last path segment). users/NAME.txt holds lines
     * "channel name|play url" under category lines; a repeated name adds a play url.
     */
    private static int personal(HttpExchange ex, String path, String rawQuery) throws IOException {
        String name = rawQuery != null ? rawQuery.substring(rawQuery.lastIndexOf('=') + 1) : path.substring(path.lastIndexOf('/') + 1);
        name = URLDecoder.decode(name, StandardCharsets.UTF_8);
        File f = new File(dataDir(), "users/" + name + ".txt");
        if (!name.matches("[\\w.-]+") || !f.isFile()) return send(ex, 404, "text/plain", "unknown user");
        Map<String, Map<String, List<String>>> classes = new LinkedHashMap<>();
        String cls = "默认";
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (!line.contains("|")) { cls = line; continue; }
            String ch = line.substring(0, line.indexOf('|')).trim();
            classes.computeIfAbsent(cls, k -> new LinkedHashMap<>()).computeIfAbsent(ch, k -> new ArrayList<>())
                    .add(line.substring(line.indexOf('|') + 1).trim());
        }
        // The app reads attributes by position: class #2 = name, channel #3 = name, tvlink #0 = url.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<livelist user=\"" + xml(name) + "\">\n");
        int c = 0, n = 0;
        for (Map.Entry<String, Map<String, List<String>>> e : classes.entrySet()) {
            sb.append("<class id=\"").append(++c).append("\" type=\"live\" name=\"").append(xml(e.getKey())).append("\">\n");
            for (Map.Entry<String, List<String>> ch : e.getValue().entrySet()) {
                sb.append(" <channel id=\"").append(++n).append("\" type=\"live\" num=\"").append(n).append("\" name=\"").append(xml(ch.getKey())).append("\">\n");
                for (String url : ch.getValue()) sb.append("  <tvlink link=\"").append(xml(url)).append("\"/>\n");
                sb.append(" </channel>\n");
            }
            sb.append("</class>\n");
        }
        return send(ex, 200, "text/xml; charset=utf-8", sb.append("</livelist>\n").toString());
    }

    /** Sends MPEG-TS null packets, a few KB every 100 ms, until the limit, the byte count or the client ends it. */
    private static int stream(HttpExchange ex, String[] m) throws IOException, InterruptedException {
        if (m == null) return send(ex, 404, "text/plain", "no such media");
        if (m[0].equals("fails")) return send(ex, Integer.parseInt(m[1]), "text/plain", "media refused");
        long total = m[0].equals("ends") ? Long.parseLong(m[1]) : -1, sent = 0;
        byte[] chunk = new byte[22 * 188];
        for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) (i % 188 == 0 ? 0x47 : i % 188 == 1 ? 0x1f : i % 188 == 3 ? 0x10 : 0xff);
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        ex.sendResponseHeaders(200, total > 0 ? total : total == 0 ? -1 : 0);
        long deadline = System.currentTimeMillis() + LIVE_LIMIT_SECONDS * 1000L;
        String path = ex.getRequestURI().getPath();
        openStreams.merge(path, 1, Integer::sum);
        try (OutputStream os = ex.getResponseBody()) {
            while ((total < 0 || sent < total) && System.currentTimeMillis() < deadline) {
                int n = (int) (total < 0 ? chunk.length : Math.min(chunk.length, total - sent));
                os.write(chunk, 0, n);
                os.flush();
                sent += n;
                Thread.sleep(100);
            }
        } catch (IOException gone) {
            log("client left after " + sent + " bytes");
        } finally {
            openStreams.merge(path, -1, Integer::sum);
        }
        return 200;
    }

    private static int sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile() || !f.getCanonicalPath().startsWith(dataDir().getCanonicalPath())) return send(ex, 404, "text/plain", "no file");
        byte[] b = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        return 200;
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.contains("charset") ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        return status;
    }

    // ---- data files ----

    private static File dataDir() {
        return new File("stubs/data");
    }

    /** media.txt: "name|live", "name|ends BYTES" or "name|fails STATUS"; returns {mode, number} or null. */
    private static String[] media(String url) {
        try {
            URI u = URI.create(url);
            String p = u.getPath() == null ? "" : u.getPath();
            if (!"media.example".equalsIgnoreCase(u.getHost())) return null;
            String name = p.startsWith("/play/") ? p.substring(6) : p.startsWith("/stream/") ? p.substring(8).replaceFirst("\\.ts$", "") : null;
            for (String[] r : rows("media.txt", 2))
                if (r[0].equals(name)) return (r[1].trim() + " 0").split("\\s+");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Lines split on '|' into at least n fields; blank lines and '#' comments skipped. */
    private static List<String[]> rows(String file, int n) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir(), file).toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (!line.trim().isEmpty() && !line.startsWith("#") && f.length >= n) out.add(f);
        }
        return out;
    }

    /** key=value lines; "\n" in a value stands for a line break. */
    private static Map<String, String> keyValues(String file) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir(), file).toPath(), StandardCharsets.UTF_8))
            if (line.contains("=") && !line.startsWith("#"))
                m.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim().replace("\\n", "\n"));
        return m;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try { v = URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException keepRaw) { }
            m.put(k, v);
        }
        return m;
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : String.valueOf(s).toCharArray())
            sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch == '\n' ? "\\n" : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return sb.toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void log(String s) {
        System.out.println("[LiveServer] " + s);
    }
}
