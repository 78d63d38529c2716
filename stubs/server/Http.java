// Part of the stub servers in stubs/server (stand-ins for the app's outside servers): the request
// and response shapes the services share, on top of com.sun.net.httpserver.
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services implement Service.handle and get a Req that has already read the whole exchange: the
 * method in upper case, the Host header in lower case without its port (an IPv6 host in brackets
 * with no port is kept whole), the path decoded with '+' kept as '+', query values decoded with
 * '+' as a space, and the full body. A handler answers with a Resp from json, text or empty, and
 * adds headers through the chained header call.
 */
final class Http {
    private Http() {
    }

    interface Service {
        Resp handle(Req req) throws Exception;
    }

    static final class Req {
        final HttpExchange ex;
        final String method;
        final String host;
        /** Decoded path, e.g. /mapapi/list-files */
        final String path;
        /** The path split into decoded segments, so an encoded '/' stays inside its segment. */
        final String[] segments;
        final Map<String, String> query;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            if (h == null) h = "";
            int colon = h.lastIndexOf(':');
            this.host = (colon > 0 && !h.endsWith("]") ? h.substring(0, colon) : h).toLowerCase();
            String raw = ex.getRequestURI().getRawPath();
            this.path = decode(raw);
            String[] parts = raw.replaceAll("^/+", "").split("/", -1);
            for (int k = 0; k < parts.length; k++) parts[k] = decode(parts[k]);
            this.segments = parts;
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, Object> json() {
            return Json.object(text());
        }

        Map<String, String> cookies() {
            Map<String, String> m = new LinkedHashMap<>();
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all == null) return m;
            for (String line : all) {
                for (String part : line.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) m.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            return m;
        }

        String bearer() {
            String a = header("Authorization");
            if (a == null || !a.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            return a.substring(7).trim();
        }

        /** The path segments after the first n, joined: rest(1) of /mapapi/fav/add is "fav/add". */
        String rest(int n) {
            return String.join("/", java.util.Arrays.copyOfRange(segments, Math.min(n, segments.length), segments.length));
        }
    }

    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static Resp json(int status, Object value) {
        return new Resp(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int status, String text) {
        return new Resp(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Resp empty(int status) {
        return new Resp(status, null, new byte[0]);
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Query strings and form bodies; '+' means a space there. */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
