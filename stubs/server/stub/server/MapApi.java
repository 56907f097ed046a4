package stub.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for AMap's web service, which the served AMap search SDK asks for places and which
 * can't be had here. The SDK asks its hosts over HTTPS only, so this is an HTTPS server on loopback
 * with a self-signed certificate that the JDK's keytool makes; a caller points the SDK at it through
 * the SDK's host hook (AMapUtilCoreApi.setNetProxy with address()) and trusts keyStore(). It answers
 * the two paths that the app's map screens use, in the JSON that the SDK reads: /v3/place/text (a
 * keyword search) and /v3/geocode/regeo (the places around a point). Places are kept in memory.
 */
public class MapApi {
    public static final String PASSWORD = "changeit";

    private static class State {
        final List<Map<String, Object>> places = new ArrayList<>();
        HttpsServer https;
        String keyStore;
    }

    private static State state(TcServer s) {
        return s.area(State.class, State::new);
    }

    public static void start(TcServer s) throws Exception {
        State st = state(s);
        File store = new File(Files.createTempDirectory("map").toFile(), "map.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "map", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        // The JDK's TLS classes set themselves up on the first engine, with the security providers
        // of that moment; made here, before a test host (Robolectric) puts Conscrypt first.
        tls.createSSLEngine();
        st.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        st.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Handshakes run on the executor: a client that stalls in one must not hold up the others.
        st.https.setExecutor(Executors.newCachedThreadPool());
        st.https.createContext("/v3/place/text", ex -> answer(ex, search(st, form(ex))));
        st.https.createContext("/v3/geocode/regeo", ex -> answer(ex, regeo(st, form(ex))));
        st.https.start();
        st.keyStore = store.getPath();
    }

    /** Stops the HTTPS server and its handshake pool, where start() made them. */
    static void stop(TcServer s) {
        State st = state(s);
        if (st.https == null) return;
        st.https.stop(0);
        ((ExecutorService) st.https.getExecutor()).shutdown();
    }

    /** The host:port that the SDK's host hook answers. */
    public static String address(TcServer s) {
        return "127.0.0.1:" + state(s).https.getAddress().getPort();
    }

    /** The key store whose certificate the SDK's side trusts. */
    public static String keyStore(TcServer s) {
        return state(s).keyStore;
    }

    /** Test hook: a place that searches can find. */
    public static void addPlace(TcServer s, String name, String address, String city, double lat, double lng) {
        State st = state(s);
        Map<String, Object> place = new LinkedHashMap<>();
        synchronized (st) {
            place.put("id", "P" + (st.places.size() + 1));
            place.put("name", name);
            place.put("address", address);
            place.put("location", lng + "," + lat);
            place.put("cityname", city);
            st.places.add(place);
        }
    }

    /** Places whose name or address holds the keywords, one page of them. */
    private static Map<String, Object> search(State st, TcServer.Req r) {
        String words = r.get("keywords");
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (st) {
            for (Map<String, Object> place : st.places) {
                if (((String) place.get("name")).contains(words) || ((String) place.get("address")).contains(words)) found.add(place);
            }
        }
        int size = Math.max(1, r.getInt("offset", 20));
        int from = Math.min(found.size(), (Math.max(1, r.getInt("page", 1)) - 1) * size);
        Map<String, Object> out = ok();
        out.put("count", String.valueOf(found.size()));
        out.put("pois", found.subList(from, Math.min(found.size(), from + size)));
        return out;
    }

    /** The places within the radius of a point, nearest first; the nearest gives the address. */
    private static Map<String, Object> regeo(State st, TcServer.Req r) {
        String[] at = r.get("location").split(",");
        double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
        int radius = r.getInt("radius", 1000);
        List<Map<String, Object>> near = new ArrayList<>();
        synchronized (st) {
            for (Map<String, Object> place : st.places) {
                String[] loc = ((String) place.get("location")).split(",");
                long metres = Math.round(distance(lat, lng, Double.parseDouble(loc[1]), Double.parseDouble(loc[0])));
                if (metres > radius) continue;
                Map<String, Object> poi = new LinkedHashMap<>(place);
                poi.put("distance", String.valueOf(metres));
                near.add(poi);
            }
        }
        near.sort(Comparator.comparingLong(poi -> Long.parseLong((String) poi.get("distance"))));
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("city", near.isEmpty() ? "" : near.get(0).get("cityname"));
        Map<String, Object> regeocode = new LinkedHashMap<>();
        regeocode.put("formatted_address", near.isEmpty() ? "" : near.get(0).get("address"));
        regeocode.put("addressComponent", component);
        // Places are always listed here; AMap lists pois in a regeo answer only when
        // extensions=all is asked.
        regeocode.put("pois", near);
        Map<String, Object> out = ok();
        out.put("regeocode", regeocode);
        return out;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * Every answer reports success and no key is checked, whereas AMap answers status "0" for a
     * missing or wrong key.
     */
    private static Map<String, Object> ok() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "1");
        out.put("info", "OK");
        out.put("infocode", "10000");
        return out;
    }

    private static TcServer.Req form(HttpExchange ex) throws IOException {
        TcServer.Req r = new TcServer.Req();
        // Only the body is read, so parameters in a query string are ignored; AMap's web service
        // also takes them from a GET query string.
        TcServer.readForm(r, ex.getRequestBody().readAllBytes());
        return r;
    }

    private static void answer(HttpExchange ex, Map<String, Object> out) throws IOException {
        TcServer.send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
    }
}
