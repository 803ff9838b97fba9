// Stand-in web server for the game studio's servers (high scores, feedback) and the analytics
// page-view endpoint, reached through the emulator JVM's HTTP proxy setting.
// Written from how the game calls these servers; this is not the vendor's code.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInWebServer {

    private static final int TABLE_SIZE = 30;

    /** A transparent 1x1 GIF. */
    private static final byte[] GIF_1X1 = {
        0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 0x01, 0x00, 0x01, 0x00, (byte) 0x80, 0x00, 0x00,
        0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x21, (byte) 0xF9, 0x04, 0x01,
        0x00, 0x00, 0x00, 0x00, 0x2C, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00,
        0x02, 0x02, 0x44, 0x01, 0x00, 0x3B
    };

    /** One player's entry in the score table. */
    private static final class Player {
        final String uuid;
        String name;
        int best;
        long bestSeq; // when the current best was first reached (for ties: earlier first)

        Player(String uuid) {
            this.uuid = uuid;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Object lock = new Object();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final List<String> feedback = new ArrayList<String>();
    private final List<String> pageViews = new ArrayList<String>();
    private long seq;
    private File scoreFile; // where the score table is kept between runs; null keeps it in memory

    private StandInWebServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static StandInWebServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int n;

            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-web-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        final StandInWebServer s = new StandInWebServer(http, pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    s.dispatch(exchange);
                } catch (RuntimeException e) {
                    log("error: " + e);
                    reply(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Copy of the feedback messages received (decoded). */
    public List<String> feedback() {
        synchronized (lock) {
            return new ArrayList<String>(feedback);
        }
    }

    /** Copy of the analytics page-view queries received (raw query strings). */
    public List<String> pageViews() {
        synchronized (lock) {
            return new ArrayList<String>(pageViews);
        }
    }

    /** Arguments: [port [score file]]; the score table is read from and kept in the file. */
    public static void main(String[] args) throws IOException {
        int port = 8765;
        if (args.length > 0) {
            port = Integer.parseInt(args[0].trim());
        }
        StandInWebServer s = start(port);
        if (args.length > 1) {
            s.keepScoresIn(new File(args[1]));
        }
        log("stand-in web server on 127.0.0.1:" + s.port());
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    /** Loads the score table from the file (one "uuid TAB name TAB best" line per player). */
    private void keepScoresIn(File file) throws IOException {
        synchronized (lock) {
            scoreFile = file;
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t", -1);
                    if (f.length == 3) {
                        Player p = new Player(f[0]);
                        p.name = f[1];
                        p.best = parseScore(f[2]);
                        p.bestSeq = seq++;
                        players.put(p.uuid, p);
                    }
                }
            }
        }
    }

    private void saveScores(List<Player> ranked) throws IOException {
        if (scoreFile != null) {
            List<String> lines = new ArrayList<String>();
            for (Player p : ranked) {
                lines.add(p.uuid + "\t" + p.name + "\t" + p.best);
            }
            Files.write(scoreFile.toPath(), lines, StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();

        if ("POST".equalsIgnoreCase(method) && path.endsWith("/scores/UnicornRun.php")) {
            handleScore(ex);
        } else if ("POST".equalsIgnoreCase(method) && path.indexOf("feedback") != -1) {
            handleFeedback(ex);
        } else if ("GET".equalsIgnoreCase(method) && path.endsWith("/__utm.gif")) {
            handlePageView(ex, uri);
        } else {
            drain(ex);
            log("unknown: " + method + " " + uri);
            reply(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleScore(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        String uuid = nonNull(form.get("UUID"));
        String name = nonNull(form.get("fname"));
        // '|' would break the reply's field format
        name = name.replace("|", "").replace("\r", "").replace("\n", "").replace("\t", "");
        int score = parseScore(form.get("score"));

        StringBuilder out = new StringBuilder();
        int best;
        int rank = 0;
        synchronized (lock) {
            Player p = players.get(uuid);
            if (p == null) {
                p = new Player(uuid);
                p.best = score;
                p.bestSeq = seq++;
                players.put(uuid, p);
            } else if (score > p.best) {
                p.best = score;
                p.bestSeq = seq++;
            }
            p.name = name;
            best = p.best;

            List<Player> ranked = new ArrayList<Player>(players.values());
            Collections.sort(ranked, new Comparator<Player>() {
                public int compare(Player a, Player b) {
                    if (a.best != b.best) {
                        return a.best > b.best ? -1 : 1;
                    }
                    return a.bestSeq < b.bestSeq ? -1 : (a.bestSeq == b.bestSeq ? 0 : 1);
                }
            });
            for (int i = 0; i < TABLE_SIZE; i++) {
                if (i < ranked.size()) {
                    Player q = ranked.get(i);
                    out.append(q.name).append('|').append(q.best).append('|');
                } else {
                    out.append("||");
                }
            }
            rank = ranked.indexOf(p) + 1;
            saveScores(ranked);
        }
        out.append(rank).append('|');
        log("score: UUID=" + uuid + " name=" + name + " score=" + score + " best=" + best
                + " rank=" + rank);
        reply(ex, 200, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleFeedback(HttpExchange ex) throws IOException {
        String body = readBody(ex);
        Map<String, String> form = parseForm(body);
        String text = form.containsKey("message") ? form.get("message") : decode(body);
        synchronized (lock) {
            feedback.add(text);
        }
        log("feedback: " + text);
        reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
    }

    private void handlePageView(HttpExchange ex, URI uri) throws IOException {
        drain(ex);
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        synchronized (lock) {
            pageViews.add(query);
        }
        log("pageview: " + query);
        reply(ex, 200, "image/gif", GIF_1X1);
    }

    // ---------------------------------------------------------------- helpers

    private static void log(String line) {
        synchronized (System.out) {
            System.out.println(line);
            System.out.flush();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.flush();
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void drain(HttpExchange ex) throws IOException {
        readBody(ex);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static int parseScore(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Splits a form-encoded body into decoded name/value pairs (first value of a name wins). */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body == null) {
            return form;
        }
        String[] parts = body.trim().split("&");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : decode(part.substring(eq + 1));
            if (!form.containsKey(name)) {
                form.put(name, value);
            }
        }
        return form;
    }

    /** URLDecoder, but lenient: a malformed escape leaves the text as it was (with '+' as space). */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return lenientDecode(s);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String lenientDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
                i++;
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0
                    && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }
}
