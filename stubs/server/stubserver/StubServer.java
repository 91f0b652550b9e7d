// Stand-in for the app's servers (REST API, chat server, TTS service and map-asset host) on one loopback port.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP server for everything the app reaches over the network:
 * <ul>
 * <li>{@code /api/1/...} the REST API (net/RESTWebService), answers wrapped as {@code {"response": ...}};</li>
 * <li>{@code /chat/message/} the chat bot, {@code /tts/speak/} and {@code /tts/audio/*.wav} the TTS service;</li>
 * <li>{@code /maps/android/test/<density>/<map>.zip} and {@code .../xml/<map>.xml} the island maps;</li>
 * <li>{@code /static/img/*.png}, {@code /static/audio/*.wav} placeholder media named by the course data;</li>
 * <li>{@code /debug/recorded} (and {@link #recorded()}) what the server stored per user, for tests.</li>
 * </ul>
 * {@link #start()} starts it once per JVM on a free port and sets the address system properties the
 * app reads (android/CodeYardApplication), so it must run before that class is first loaded;
 * {@link #reset()} forgets all users. {@code main([port])} runs it alone.
 */
public class StubServer {

    static StubServer instance;

    final String base;
    final File dataDir;
    volatile Api api;
    volatile Chat chat;
    final Media media;
    /**
     * The store's own record (Google Play's, not the app server's) of paid purchases: purchase token →
     * purchase JSON. Only test code enters a purchase here (src/test/java/stubserver/StoreRecord); the
     * API asks it to confirm a purchase before crediting it, and keeps the tokens it has credited.
     * Kept across {@link #reset()}, as the store is not the app's server.
     */
    final Map<String, String> storePurchases = new java.util.concurrent.ConcurrentHashMap<>();
    final java.util.Set<String> creditedPurchases = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final HttpServer http;

    private StubServer(int port, File dataDir) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        this.dataDir = dataDir;
        this.media = new Media(this);
        this.api = new Api(this);
        this.chat = new Chat(this);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server on a free loopback port (once per JVM) and returns its base URL. */
    public static String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (instance == null) {
            try {
                instance = new StubServer(port, findDataDir());
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("WEB_ENDPOINT_ADDRESS", instance.base + "/api/1/");
            System.setProperty("ASSET_ENDPOINT_URL", instance.base + "/maps/android/test");
            System.setProperty("CHAT_ENDPOINT_ADDRESS", instance.base);
            System.setProperty("CERE_TTS_ENDPOINT_ADDRESS", instance.base);
        }
        return instance.base;
    }

    /** Forgets every user, progress and chat state (the course data is read again). */
    public static synchronized void reset() {
        if (instance != null) {
            try {
                instance.api = new Api(instance);
                instance.chat = new Chat(instance);
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not reset", e);
            }
        }
    }

    /** What the server recorded per user (coins, stars, options, actions …) as JSON, for tests to check. */
    public static synchronized String recorded() {
        return (instance == null ? new JsonObject() : instance.api.recorded()).toString();
    }

    /** Sets the lowest app version the server accepts (need_update) until reset(); for tests. */
    public static synchronized void setMinAppVersion(String version) {
        instance.api.setMinAppVersion(version);
    }

    /** Puts every user in the tutorial's B group (skip it; the data's default) or its A group (take it) until reset(); for tests. */
    public static synchronized void setTutorialTestUsers(boolean testUsers) {
        instance.api.setTutorialTestUsers(testUsers);
    }

    public static void stop() {
        synchronized (StubServer.class) {
            if (instance != null) {
                instance.http.stop(0);
                instance = null;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + base);
        System.out.println("  WEB_ENDPOINT_ADDRESS=" + System.getProperty("WEB_ENDPOINT_ADDRESS"));
        System.out.println("  ASSET_ENDPOINT_URL=" + System.getProperty("ASSET_ENDPOINT_URL"));
        System.out.println("  CHAT_ENDPOINT_ADDRESS=" + System.getProperty("CHAT_ENDPOINT_ADDRESS"));
        System.out.println("  CERE_TTS_ENDPOINT_ADDRESS=" + System.getProperty("CERE_TTS_ENDPOINT_ADDRESS"));
        Thread.currentThread().join();
    }

    static File findDataDir() {
        String set = System.getProperty("stub.server.data");
        if (set != null) {
            return new File(set);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/data not found from " + System.getProperty("user.dir"));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One request as the handlers see it. */
    static class Req {
        String method;
        String path;
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;
        Map<String, String> parts;

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String queryParam(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Multipart form parts by name (text parts as sent, JSON-encoded parts unquoted). */
        Map<String, String> parts() {
            if (parts == null) {
                parts = Multipart.parse(header("content-type"), body);
            }
            return parts;
        }
    }

    /** A reply: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    List<String> list = req.query.get(k);
                    if (list == null) {
                        list = new ArrayList<>();
                        req.query.put(k, list);
                    }
                    list.add(v);
                }
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            req.body = readAll(ex.getRequestBody());
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("error", String.valueOf(e));
            reply = Reply.json(500, o);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Connection", "close");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.bytes);
            out.close();
        }
        ex.close();
    }

    private Reply route(Req req) throws Exception {
        String p = req.path;
        if (p.startsWith("/api/1/")) {
            return api.handle(req, p.substring("/api/1".length()));
        }
        if (p.startsWith("/chat/")) {
            return chat.handle(req);
        }
        if (p.startsWith("/tts/")) {
            return media.tts(req);
        }
        if (p.startsWith("/maps/")) {
            return media.maps(p);
        }
        if (p.startsWith("/static/")) {
            return media.statics(p);
        }
        if ("/debug/recorded".equals(p)) {
            return Reply.json(200, api.recorded());
        }
        if ("/".equals(p) || "/ping".equals(p) || "/generate_204".equals(p)) {
            // Reachability check of the chat host (ChatBotActivity): 204 suits both "2xx" and "204" checks.
            return new Reply(204, "text/plain", new byte[0]);
        }
        return Reply.text(404, "not found: " + p);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** multipart/form-data as Retrofit 1 writes it (one part per @Part, text or JSON-encoded). */
    static class Multipart {
        static Map<String, String> parse(String contentType, byte[] body) {
            Map<String, String> parts = new LinkedHashMap<>();
            if (contentType == null || !contentType.contains("boundary=")) {
                return parts;
            }
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            String text = new String(body, StandardCharsets.UTF_8);
            for (String chunk : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = chunk.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = chunk.substring(0, headEnd);
                String value = chunk.substring(headEnd + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) {
                    continue;
                }
                if (head.toLowerCase().contains("application/json") && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = com.google.gson.JsonParser.parseString(value).getAsString();
                }
                parts.put(m.group(1), value);
            }
            return parts;
        }
    }
}
