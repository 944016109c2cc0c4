/*
 * Stand-in for the app's own servers and hosts (see StubServer), for local runs and tests:
 * the parsed request (proxy or origin form, url-encoded or multipart fields) and the answer.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    private Http() {}

    /** One request, addressed by the original host, port and path. */
    static final class Req {
        String method, host, path;
        int port;
        Headers headers;
        byte[] body = new byte[0];
        /** Query and form fields; for a file part the value is its file name. */
        final Map<String, String> fields = new LinkedHashMap<>();
        /** File parts of a multipart body. */
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        /** The first non-blank field among the names. */
        String any(String... names) {
            for (String n : names) if (!get(n).isBlank()) return get(n);
            return "";
        }

        int getInt(String name, int def) {
            try {
                return (int) Double.parseDouble(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** One answer. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object o) {
            return json(200, o);
        }

        static Res json(int status, Object o) {
            return new Res(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        static Res text(int status, String s) {
            return new Res(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Res bytes(String type, byte[] b) {
            return new Res(200, type, b);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.headers = ex.getRequestHeaders();
        URI u = ex.getRequestURI();
        if (u.getHost() != null) { // absolute form: sent to us as a proxy
            r.host = u.getHost();
            r.port = u.getPort() != -1 ? u.getPort() : "https".equalsIgnoreCase(u.getScheme()) ? 443 : 80;
        } else { // origin form: the Host header names the server
            String h = r.header("Host").isBlank() ? "127.0.0.1" : r.header("Host");
            int colon = h.lastIndexOf(':');
            boolean hasPort = colon > 0 && h.indexOf(']', colon) < 0;
            r.host = hasPort ? h.substring(0, colon) : h;
            r.port = hasPort ? parsePort(h.substring(colon + 1)) : 80;
        }
        r.host = r.host.toLowerCase(Locale.ROOT);
        r.path = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
        if (u.getRawQuery() != null) form(r, u.getRawQuery());
        r.body = ex.getRequestBody().readAllBytes();
        String type = r.header("Content-Type").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            multipart(r, r.header("Content-Type"));
        } else if (type.startsWith("application/x-www-form-urlencoded") || (type.isEmpty() && r.body.length > 0 && r.method.equals("POST"))) {
            form(r, new String(r.body, StandardCharsets.UTF_8));
        }
        return r;
    }

    static void send(HttpExchange ex, Res res) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (res.type != null) h.set("Content-Type", res.type);
        res.headers.forEach(h::set);
        byte[] body = res.body == null ? new byte[0] : res.body;
        int status = res.status;
        // a simple "Range: bytes=a-b" for downloaders that resume
        String range = ex.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && range.startsWith("bytes=") && body.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            try {
                int from = ab[0].isEmpty() ? Math.max(0, body.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
                int to = ab[0].isEmpty() || ab[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ab[1]));
                if (from <= to) {
                    h.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    body = Arrays.copyOfRange(body, from, to + 1);
                    status = 206;
                }
            } catch (NumberFormatException ignored) {
                // malformed range: send the whole body
            }
        }
        h.set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD") || body.length == 0) {
            if (body.length > 0) h.set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static int parsePort(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 80;
        }
    }

    private static void form(Req r, String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                r.fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                r.fields.put(k, v); // not valid percent-encoding: keep it raw
            }
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private static void multipart(Req r, String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return;
        byte[] body = r.body;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = param(head, "name");
            String fileName = param(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, data);
                    r.fields.put(name, fileName);
                } else {
                    r.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
