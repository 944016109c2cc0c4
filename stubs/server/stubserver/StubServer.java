/*
 * Stand-in for the app's own servers (203.0.113.x), the Tencent COS bucket host, picupapi, the
 * config/CDN hosts (*.example) and AppLovin MAX (no fill), for local runs and tests. Nothing here
 * is the real service.
 *
 * It answers as an HTTP proxy: the app's JVM points http.proxyHost/http.proxyPort (and the https
 * ones) at it, so requests arrive in absolute form ("POST http://203.0.113.10:5609/square") and
 * are dispatched on the original host and path. Origin-form requests use the Host header, so curl
 * works with and without -x. Every answer is computed from the request and the server's state:
 * users and coins, tasks whose results are generated pictures and videos kept in memory, the
 * square, COS uploads; the config JSON comes from the small files in data/.
 *
 * Settings (system properties): stubserver.coins (coins of a new user, 300), stubserver.taskDelayMs
 * (how long a task stays PENDING, 0), stubserver.log (true: print each request to stderr).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.Http.Req;
import stubserver.Http.Res;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** Hosts of config JSON and showcase pictures; pictures they reference are made on the fly. */
    static final Set<String> CONFIG_HOSTS = Set.of("storage.example", "cdn.example", "assets.example",
            "tags.example", "config-bucket.example", "data.example", "files.example", "images.example");
    /** Base of the absolute URLs this server hands out for generated files. */
    static final String STATIC_BASE = "http://static.example/";

    final int startCoins = Integer.getInteger("stubserver.coins", 300);
    final long taskDelayMs = Long.getLong("stubserver.taskDelayMs", 0L);
    private final boolean log = Boolean.getBoolean("stubserver.log");

    /** Generated files by relative path; any result host ("static*.example", ...) serves them. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** COS objects by "bucket-host/key". */
    final Map<String, byte[]> cos = new ConcurrentHashMap<>();
    private final Map<String, byte[]> dataCache = new ConcurrentHashMap<>();

    final Tasks tasks = new Tasks(this);
    final Api api = new Api(this);

    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        // the picture shown for a prompt the server refuses (see my_default_data.json)
        files.put("nsfw_tip.png", Media.png(512, 512, 0x808080));
    }

    /** Starts on 127.0.0.1 and the port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println(s.port());
    }

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        Req req = null;
        try {
            if (ex.getRequestMethod().equalsIgnoreCase("CONNECT")) {
                res = Res.text(405, "CONNECT is not supported: send plain http through this proxy\n");
            } else {
                req = Http.read(ex);
                res = route(req);
            }
        } catch (RuntimeException | IOException e) {
            res = Res.text(500, "stub server error: " + e + "\n");
        }
        if (log) {
            System.err.println("stubserver " + ex.getRequestMethod() + " "
                    + (req == null ? ex.getRequestURI() : req.host + ":" + req.port + req.path) + " -> " + res.status);
        }
        Http.send(ex, res);
    }

    private Res route(Req r) {
        String h = r.host;
        boolean loopback = h.equals("127.0.0.1") || h.equals("localhost") || h.equals("[::1]") || h.equals("::1");
        if (h.startsWith("203.0.113.") || loopback) {
            Res res = api.handle(r);
            if (res != null) return res;
            return files(r, loopback);
        }
        if (h.endsWith(".myqcloud.com")) return cos(r);
        if (h.equals("picupapi.tukeli.net")) {
            Res res = tasks.picup(r);
            return res != null ? res : notFound(r);
        }
        if (h.equals("docs.example") || h.equals("help.example")) return page(r);
        if (h.endsWith(".example")) return files(r, CONFIG_HOSTS.contains(h));
        // AppLovin MAX (settings, ad requests, postbacks; applvn.com are its backups): nothing to serve.
        // 204 to an ad request is MAX's "no fill": the SDK calls onAdLoadFailed (MaxError 204).
        if (h.endsWith(".applovin.com") || h.endsWith(".applvn.com")) return new Res(204, null, new byte[0]);
        return notFound(r);
    }

    static Res notFound(Req r) {
        return Res.text(404, "not found: " + r.method + " " + r.host + ":" + r.port + r.path + "\n");
    }

    // ---- files: generated results, config JSON, showcase pictures ----

    private Res files(Req r, boolean configHost) {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return notFound(r);
        byte[] b = stored(r.path);
        if (b != null) return Res.bytes(type(r.path), b);
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] d = name.endsWith(".json") ? data(r.path.contains("/tags/") ? "tags/" + name : name) : null;
        if (d != null) return Res.bytes("application/json; charset=utf-8", d);
        if (configHost) {
            b = madeOnTheFly(r.host, r.path);
            if (b != null) return Res.bytes(type(r.path), b);
        }
        return notFound(r);
    }

    /** A generated file by path; a result URL may carry a folder ("stable_diffusion/", "video/"). */
    byte[] stored(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            byte[] b = files.get(p);
            if (b != null) return b;
            int slash = p.indexOf('/');
            if (slash < 0) return null;
            p = p.substring(slash + 1);
        }
    }

    /** Removes generated files by name; returns how many. */
    int deleteFiles(String name) {
        int n = 0;
        for (String k : files.keySet()) {
            if ((k.equals(name) || k.endsWith("/" + name)) && files.remove(k) != null) n++;
        }
        return n;
    }

    private static byte[] madeOnTheFly(String host, String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.matches(".*\\.(png|jpg|jpeg|webp|gif)$")) return Media.png(256, 256, Media.colour(Media.hash(host, path)));
        if (p.endsWith(".bin")) return Media.noise(Media.hash(host, path), 1024);
        return null;
    }

    /** A data file (data/NAME), or null. */
    byte[] data(String name) {
        if (name.contains("..")) return null;
        return dataCache.computeIfAbsent(name, n -> {
            try (InputStream in = StubServer.class.getResourceAsStream("data/" + n)) {
                return in == null ? null : in.readAllBytes();
            } catch (IOException e) {
                return null;
            }
        });
    }

    static String type(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png") || p.endsWith(".webp") || p.endsWith(".gif")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    /** The bytes behind a URL this server serves (a COS object, a generated file, a showcase picture). */
    byte[] resolve(String url) {
        if (url == null) return null;
        url = url.trim();
        int i = url.indexOf("://");
        if (i < 0) return null;
        String rest = url.substring(i + 3);
        int q = rest.indexOf('?');
        if (q >= 0) rest = rest.substring(0, q);
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase(Locale.ROOT);
        String path = slash < 0 ? "/" : rest.substring(slash);
        int colon = host.lastIndexOf(':');
        if (colon > 0) host = host.substring(0, colon);
        if (path.contains("%")) {
            try {
                path = new URI("http://x" + path).getPath();
            } catch (URISyntaxException ignored) {
                // keep the raw path
            }
        }
        if (host.endsWith(".myqcloud.com")) return cos.get(host + path);
        if (host.endsWith(".example")) {
            byte[] b = stored(path);
            if (b == null && CONFIG_HOSTS.contains(host)) b = madeOnTheFly(host, path);
            return b;
        }
        return null;
    }

    // ---- Tencent COS bucket: POST object (multipart "key" + "file"), PUT, GET, HEAD, DELETE ----

    private Res cos(Req r) {
        String key = r.path;
        if (r.method.equals("POST") && (key.equals("/") || key.isEmpty())) {
            byte[] file = r.files.get("file");
            String k = r.get("key");
            if (k.isBlank() || file == null) return cosError(400, "InvalidArgument", "form needs key and file");
            k = k.replace("${filename}", r.get("file"));
            key = k.startsWith("/") ? k : "/" + k;
        }
        String id = r.host + key;
        switch (r.method) {
            case "POST", "PUT" -> {
                byte[] b = r.method.equals("POST") ? r.files.get("file") : r.body;
                if (b == null) return cosError(400, "InvalidArgument", "no body");
                cos.put(id, b);
                String etag = "\"" + Media.hex(b).substring(0, 32) + "\"";
                String xml = "<PostResponse><Location>http://" + id + "</Location><Bucket>" + r.host
                        + "</Bucket><Key>" + key.substring(1) + "</Key><ETag>" + etag + "</ETag></PostResponse>";
                Res res = new Res(200, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
                res.headers.put("ETag", etag);
                res.headers.put("Location", "http://" + id);
                return res;
            }
            case "GET", "HEAD" -> {
                byte[] b = cos.get(id);
                return b == null ? cosError(404, "NoSuchKey", key) : Res.bytes(type(key), b);
            }
            case "DELETE" -> {
                cos.remove(id);
                return new Res(204, null, new byte[0]);
            }
            default -> {
                return cosError(405, "MethodNotAllowed", r.method);
            }
        }
    }

    private static Res cosError(int status, String code, String msg) {
        String xml = "<Error><Code>" + code + "</Code><Message>" + msg + "</Message></Error>";
        return new Res(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- web pages (privacy, terms, FAQ) ----

    private static Res page(Req r) {
        String slug = r.path.replaceAll("^/+|/+$", "");
        StringBuilder title = new StringBuilder();
        for (String w : (slug.isEmpty() ? r.host : slug).split("[-_/]+")) {
            if (w.isEmpty()) continue;
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>Local stand-in page for " + r.host + r.path + ".</p></body></html>\n";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
