package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the app's server, which can't be had here: a plain JDK HTTP server on loopback
 * with in-memory state. It reads requests as the app's TcHttpUtils sends them (the AES-wrapped
 * "tcRequest" JSON, plain JSON for "Upload" URLs, form or multipart bodies for raw OkHttp calls),
 * dispatches on the path and the "target" parameter, and answers {code, msg, data} as
 * TcResponseHandler reads them. The area classes (AccountApi, ...) register their targets here.
 * Start it alone with: java stub.server.TcServer [port]
 */
public class TcServer {
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal that the app shows: answered as code 1 with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** No user for the token: answered as code -1, which sends the app back to login. */
    public static class Relogin extends RuntimeException {
        public Relogin() {
            super("登录过期");
        }
    }

    /** One uploaded file of a multipart body. */
    public static class Part {
        public String name, fileName, contentType;
        public byte[] data;
    }

    public static class Req {
        public TcServer server;
        public String path;
        public Map<String, String> p = new HashMap<>();
        public Map<String, Part> files = new LinkedHashMap<>();
        public Map<String, Object> me;

        public String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user, or -1 back to the app when the token is unknown. */
        public Map<String, Object> user() {
            if (me == null) throw new Relogin();
            return me;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    /** User id -> user record, keyed as the app's User bean fields. */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Stored uploads, served back under /files/. */
    public final Map<String, Part> stored = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger(10000);
    /** Targets whose requests get no answer: the connection closes, as when the network drops. */
    public final Set<String> dropped = ConcurrentHashMap.newKeySet();
    /** Each area class's own state on this server. */
    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();

    public TcServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public static TcServer start(int port) throws IOException {
        TcServer s = new TcServer(port);
        AccountApi.register(s);
        HomeApi.register(s);
        MoneyApi.register(s);
        MyApi.register(s);
        FeedApi.register(s);
        MessageApi.register(s);
        ImApi.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        TcServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        MapApi.start(s);
        System.out.println("server at " + s.url() + ", map service at " + MapApi.address(s) + " (key store " + MapApi.keyStore(s) + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
        MapApi.stop(this);
    }

    /** The state that an area class keeps on this server, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type, Supplier<T> make) {
        return (T) areas.computeIfAbsent(type, k -> make.get());
    }

    public void route(String path, String target, Handler h) {
        routes.put(path + "#" + target, h);
    }

    public void page(String path, String html) {
        pages.put(path, html);
    }

    public Map<String, Object> userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Map<String, Object> u : users.values()) {
            if (token.equals(u.get("token"))) return u;
        }
        return null;
    }

    /** Keeps an upload and answers the path it is served under (relative to HEAD_URL). */
    public String store(Part part) {
        String name = ids.incrementAndGet() + "_" + (part.fileName == null ? "file" : part.fileName.replaceAll("[^A-Za-z0-9._-]", ""));
        stored.put(name, part);
        return "/files/" + name;
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/files/") && stored.containsKey(path.substring(7))) {
                    Part part = stored.get(path.substring(7));
                    send(ex, 200, part.contentType == null ? "application/octet-stream" : part.contentType, part.data);
                } else if (pages.containsKey(path)) {
                    send(ex, 200, "text/html; charset=utf-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Req r = read(ex);
            String target = r.get("target");
            if (dropped.contains(target)) {
                ex.close();
                return;
            }
            Handler h = routes.get(path + "#" + target);
            if (h == null) {
                answer(ex, 1, "unknown target " + path + " " + target, null);
                return;
            }
            Object data;
            try {
                data = h.handle(r);
            } catch (Relogin e) {
                answer(ex, -1, e.getMessage(), null);
                return;
            } catch (Fail e) {
                answer(ex, 1, e.getMessage(), null);
                return;
            }
            answer(ex, 0, "success", data);
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, -11, e.toString(), null);
        }
    }

    private Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.server = this;
        r.path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            readMultipart(r, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(r, body);
        } else if (body.length > 0) {
            JSONObject json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (json.containsKey("tcRequest")) json = JSON.parseObject(decrypt(json.getString("tcRequest")));
            for (String key : json.keySet()) r.p.put(key, json.getString(key));
        }
        String token = r.p.containsKey("token") ? r.p.get("token") : ex.getRequestHeaders().getFirst("token");
        r.me = userByToken(token);
        return r;
    }

    /** The fields of a form-urlencoded body. */
    static void readForm(Req r, byte[] body) throws IOException {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) r.p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void readMultipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + boundary)) {
            int head = section.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = section.substring(0, head);
            String content = section.substring(head + 4, Math.max(head + 4, section.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                r.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.name = name;
                part.fileName = fileName;
                int t = headers.toLowerCase().indexOf("content-type:");
                part.contentType = t < 0 ? null : headers.substring(t + 13).split("\r\n")[0].trim();
                part.data = content.getBytes(StandardCharsets.ISO_8859_1);
                r.files.put(name + (r.files.containsKey(name) ? "#" + r.files.size() : ""), part);
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        out.put("data", data == null ? new ArrayList<>() : data);
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One page of a list, in the {page, list} shape that the app's paged beans read. */
    public static Map<String, Object> paged(int index, int size, int total, List<?> list) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("page_index", index);
        page.put("page_size", size);
        page.put("total", total);
        page.put("total_page", (total + size - 1) / size);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("page", page);
        out.put("list", list);
        return out;
    }
}
