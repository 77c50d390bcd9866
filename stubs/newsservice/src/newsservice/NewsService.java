// Stands in for the app's servers (Define's API, data, ranking, newspaper, policy and information hosts): HTTP :80 and HTTPS :443 on 127.0.0.1.
package newsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.syvilor.jp.sankei.news_app.Define;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * GET paths are files under stubs/newsservice/data (a query's genre=G picks G.json in the folder the path names;
 * Define.API_GENRE_LIST is src/main/assets/genre.json); *.tdt and *.jdt are encrypted as served with Define's
 * policy and information keys. POSTs are the API. Paths are relative to the project dir. The state below is
 * shared by every class loader's copy of this class (the system class loader's copy owns it).
 */
public class NewsService {
    static final Path DATA = Paths.get("stubs/newsservice/data");
    static final Path KEYSTORE = Paths.get("stubs/newsservice/server.p12");

    /** agr_version of the last agreement, by device_id. */
    public static final Map<String, String> agreements = shared("agreements", new ConcurrentHashMap<>());
    /** Parameters of the last attribute registration, by device_id. */
    public static final Map<String, Map<String, String>> attributes = shared("attributes", new ConcurrentHashMap<>());
    /** Every request: "GET https://host/path?query" or "POST http://host/path body". */
    public static final List<String> requests = shared("requests", Collections.synchronizedList(new ArrayList<>()));
    private static final Map<String, byte[]> overrides = shared("overrides", Collections.synchronizedMap(new HashMap<>()));
    private static final AtomicBoolean started = shared("started", new AtomicBoolean());

    @SuppressWarnings("unchecked")
    private static <T> T shared(String name, T own) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (NewsService.class.getClassLoader() == system) return own;
        try {
            java.lang.reflect.Field f = system.loadClass(NewsService.class.getName()).getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(null);
        } catch (ReflectiveOperationException e) {
            return own;
        }
    }

    /** Starts both listeners once (waiting up to 2 minutes for the ports); returns when they listen. */
    public static void start() throws Exception {
        synchronized (started) {
            if (started.get()) return;
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE.toFile())) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, "changeit".toCharArray());
            // the first provider's TLS: under Robolectric that is Conscrypt, with which the JDK's own TLS fails to set up its
            // EC curves unless it did so before (the engine made here sets it up when started outside Robolectric)
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            for (int i = 0; ; i++) {
                try {
                    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
                    HttpsServer https;
                    try {
                        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                    } catch (BindException e) {
                        http.stop(0);
                        throw e;
                    }
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    for (HttpServer s : new HttpServer[] {http, https}) {
                        s.createContext("/", NewsService::handle);
                        s.setExecutor(Executors.newCachedThreadPool(r -> {
                            Thread t = new Thread(r, "newsservice");
                            t.setDaemon(true);
                            return t;
                        }));
                        s.start();
                    }
                    break;
                } catch (BindException e) {
                    if (i == 120) throw e;
                    Thread.sleep(1000);
                }
            }
            started.set(true);
        }
    }

    /** Serves content instead of the data file or the API's answer at path (plain, before encryption); null answers 404. */
    public static void put(String path, byte[] content) {
        overrides.put(path, content);
    }

    public static void put(String path, String content) {
        put(path, content == null ? null : content.getBytes(StandardCharsets.UTF_8));
    }

    /** Drops the overrides, agreements, attributes and the request list. */
    public static void reset() {
        overrides.clear();
        agreements.clear();
        attributes.clear();
        requests.clear();
    }

    private static void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath(), form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = ex.getRequestMethod().equals("POST");
            requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://")
                    + ex.getRequestHeaders().getFirst("Host") + uri + (post ? " " + form : ""));
            String genre = params(uri.getRawQuery()).get("genre"), name = genre == null ? path : path + "/" + genre + ".json";
            byte[] out = post ? api(path, params(form)) : file(name);
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type(name));
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (IOException e) {
            // the app's size probe closes without reading the body
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had begun
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(String form) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String kv : form == null ? new String[0] : form.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static byte[] api(String path, Map<String, String> p) throws Exception {
        if (overrides.containsKey(path)) return overrides.get(path);
        String device = p.getOrDefault("device_id", "");
        int status = 100;
        if (path.equals(path(Define.API_AGREE_CHECK))) {
            String agreed = agreements.get(device);
            String current = new String(file(path(Define.API_POLICY_VERTION)), StandardCharsets.UTF_8).trim();
            status = agreed == null ? Define.RESULT_NOT_AGREE
                    : agreed.compareTo(current) < 0 ? Define.RESULT_POLICY_UPDATE : Define.RESULT_OK;
        } else if (path.equals(path(Define.API_AGREE))) {
            agreements.put(device, p.getOrDefault("agr_version", ""));
        } else if (path.equals(path(Define.API_REGISTER_ATTRIBUTE))) {
            attributes.put(device, p);
        } else if (!path.equals(path(Define.API_STARTUP)) && !path.equals(path(Define.API_REGISTER_DEVICE))) {
            return null;
        }
        return ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] file(String path) throws Exception {
        Path f = path.equals(path(Define.API_GENRE_LIST)) ? Paths.get("src/main/assets/genre.json") : DATA.resolve(path.substring(1));
        byte[] plain = overrides.containsKey(path) ? overrides.get(path) : Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        if (plain == null) return null;
        if (path.endsWith(".tdt")) return encrypt(Define.DECRYPT_KEY_POLICY, plain);
        if (path.endsWith(".jdt")) return encrypt(Define.DECRYPT_KEY_INFORMATION, plain);
        return plain;
    }

    /** DES/CBC/PKCS5Padding, key = first 8 bytes of MD5(key string), IV = Define.INITIALIZATION_VECTOR: as DecryptUtility decrypts. */
    static byte[] encrypt(String key, byte[] plain) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes());
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5, 0, 8, "DES"), new IvParameterSpec(Define.INITIALIZATION_VECTOR.getBytes()));
        return c.doFinal(plain);
    }

    private static String path(String url) {
        return URI.create(url).getPath();
    }

    private static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "json": return "application/json; charset=UTF-8";
            case "xml": return "application/xml; charset=UTF-8";
            case "txt": return "text/plain; charset=UTF-8";
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            default: return "application/octet-stream";
        }
    }
}
