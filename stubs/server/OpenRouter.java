// Stands in for OpenRouter (https://openrouter.ai), written from the app's callers: ai/*.kt
// (chat/completions), ui/oauth/Fetch*.kt (models, key, credits) and the OAuth PKCE flow (the
// browser's /auth page, then POST /api/v1/auth/keys). There is no language model here: each
// completion is computed from the request, with the rules that the app's prompts state.
//  - a description to parse (ai/LocationDescriptionParser.kt) gives the JSON that the parser
//    reads, from the description's words;
//  - photos (ai/PhotoAnalyzer.kt) give the analysis JSON from the images' pixels (bright plates
//    counted as outlets, golden focus rectangles respected, darkness and size warned about);
//  - anything else (ai/LocationDescriptionGenerator.kt) is written from the "Field: value" lines of
//    the prompt, and a later instruction in the conversation edits the previous answer.
// Keys and the account's credits come from data/openrouter-keys.tsv, models from
// data/openrouter-models.tsv.
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * handle serves /auth, the key exchange and the model list without a key; every other /api/v1
 * route needs a bearer key found in keys. handle is synchronized, so calls run one at a time over
 * the shared codes and keys maps. A completion's reply comes from the request alone: any image
 * gives the photo analysis, the extraction prompt gives parseDescription's JSON, and anything else
 * gives describe's text. The model id is only checked against the table, so every listed model
 * answers alike.
 */
final class OpenRouter implements Http.Service {

    private static final class Key {
        String key, label;
        Double limit;
    }

    private final Map<String, Map<String, String>> models = new LinkedHashMap<>();
    private final Map<String, Key> keys = new LinkedHashMap<>();
    /** OAuth codes handed out by /auth: code -> {challenge, method}. */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    private double credits;
    private final SecureRandom random = new SecureRandom();

    OpenRouter(Path data) throws IOException {
        String[] header = null;
        for (String line : Files.readAllLines(data.resolve("openrouter-models.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (header == null) {
                header = f;
                continue;
            }
            Map<String, String> m = new LinkedHashMap<>();
            for (int k = 0; k < header.length && k < f.length; k++) m.put(header[k], f[k]);
            models.put(m.get("id"), m);
        }
        for (String line : Files.readAllLines(data.resolve("openrouter-keys.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            Key k = new Key();
            k.key = f[0].trim();
            k.label = f[1].trim();
            k.limit = f[2].isBlank() ? null : Double.valueOf(f[2].trim());
            // credits is one value for the whole account and is set again from each row, so the
            // last row's fourth column wins. No completion lowers it, unlike the real service,
            // which charges for each request.
            credits = Double.parseDouble(f[3].trim());
            keys.put(k.key, k);
        }
    }

    @Override
    public synchronized Http.Resp handle(Http.Req req) throws Exception {
        String route = req.path.replaceAll("/+$", "");
        if (route.equals("/auth") && req.method.equals("GET")) return authorize(req);
        if (route.equals("/api/v1/auth/keys") && req.method.equals("POST")) return exchange(req);
        if (route.equals("/api/v1/models") && req.method.equals("GET")) return models();
        Key key = keys.get(req.bearer() == null ? "" : req.bearer());
        if (!route.startsWith("/api/v1/")) return error(404, "Not found");
        if (key == null) return error(401, "No auth credentials found");
        switch (route) {
            case "/api/v1/key":
                // is_free_tier and the rate limit are fixed whatever the key, and no usage figure
                // is given, while the real endpoint also reports the key's usage.
                return Http.json(200, Json.obj("data", Json.obj("label", key.label, "limit", key.limit,
                        "is_free_tier", false, "rate_limit", Json.obj("requests", 20, "interval", "10s"))));
            case "/api/v1/credits":
                // Only total_credits is returned; the real reply also carries total_usage.
                return Http.json(200, Json.obj("data", Json.obj("total_credits", credits)));
            case "/api/v1/chat/completions":
                if (!req.method.equals("POST")) return error(405, "Method not allowed");
                return complete(req.json());
            default:
                return error(404, "Not found");
        }
    }

    private static Http.Resp error(int code, String message) {
        return Http.json(code, Json.obj("error", Json.obj("code", code, "message", message)));
    }

    // ── OAuth PKCE ─────────────────────────────────────────────────────────

    /** What the browser page does once the user agrees: back to callback_url with a code. */
    private Http.Resp authorize(Http.Req req) {
        String callback = req.query.get("callback_url");
        if (callback == null || callback.isBlank()) return error(400, "callback_url is required");
        String code = hex(12);
        codes.put(code, new String[] {req.query.get("code_challenge"), req.query.getOrDefault("code_challenge_method", "plain")});
        String location = callback + (callback.contains("?") ? "&" : "?") + "code=" + code;
        return Http.text(302, "Redirecting to " + location).header("Location", location);
    }

    private Http.Resp exchange(Http.Req req) throws Exception {
        Map<String, Object> body = req.json();
        String code = Json.str(body, "code");
        String verifier = Json.str(body, "code_verifier");
        String[] issued = code == null ? null : codes.remove(code);
        if (issued == null) return error(403, "Invalid code");
        String challenge = issued[0];
        if (challenge != null) {
            String method = Json.str(body, "code_challenge_method");
            if (method == null) method = issued[1];
            String expected = verifier == null ? null
                    : "S256".equalsIgnoreCase(method)
                    ? Base64.getUrlEncoder().withoutPadding().encodeToString(
                            MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)))
                    : verifier;
            if (!challenge.equals(expected)) return error(403, "Invalid code_verifier");
        }
        Key k = new Key();
        // The new key has no limit and is kept only in memory, so it is lost when the server
        // stops. Every exchange gets the same fixed user_id.
        k.key = "sk-or-v1-" + hex(32);
        k.label = "PKCE key " + keys.size();
        keys.put(k.key, k);
        return Http.json(200, Json.obj("key", k.key, "user_id", "user_stub"));
    }

    // ── models ─────────────────────────────────────────────────────────────

    private Http.Resp models() {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> m : models.values()) {
            List<String> inputs = List.of(m.get("input_modalities").split(","));
            // The created time is the same fixed value for every model, and the image and request
            // prices are always "0"; neither is read from the table.
            data.add(Json.obj("id", m.get("id"), "name", m.get("name"), "created", 1720000000L,
                    "description", m.get("description"), "context_length", Long.parseLong(m.get("context_length")),
                    "architecture", Json.obj("modality", String.join("+", inputs) + "->text",
                            "input_modalities", inputs, "output_modalities", List.of("text")),
                    "pricing", Json.obj("prompt", m.get("prompt"), "completion", m.get("completion"),
                            "image", "0", "request", "0")));
        }
        return Http.json(200, Json.obj("data", data));
    }

    // ── chat/completions ───────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    private Http.Resp complete(Map<String, Object> body) throws Exception {
        // Only model and messages are read. stream, temperature, max_tokens and response_format
        // have no effect, so a streaming request still gets one plain JSON body.
        String modelId = Json.str(body, "model");
        Map<String, String> model = modelId == null ? null : models.get(modelId);
        if (model == null) return error(400, modelId + " is not a valid model ID");
        Object rawMessages = body.get("messages");
        if (!(rawMessages instanceof List) || ((List<?>) rawMessages).isEmpty()) return error(400, "messages is required");

        List<String[]> messages = new ArrayList<>(); // role, text
        List<byte[]> images = new ArrayList<>();
        for (Object o : (List<Object>) rawMessages) {
            if (!(o instanceof Map)) return error(400, "Invalid message");
            Map<String, Object> m = (Map<String, Object>) o;
            Object content = m.get("content");
            StringBuilder text = new StringBuilder();
            if (content instanceof String) {
                text.append(content);
            } else if (content instanceof List) {
                for (Object part : (List<Object>) content) {
                    Map<String, Object> p = (Map<String, Object>) part;
                    if ("text".equals(p.get("type"))) text.append(Json.str(p, "text"));
                    if ("image_url".equals(p.get("type"))) {
                        String url = Json.str((Map<String, Object>) p.get("image_url"), "url");
                        int comma = url == null ? -1 : url.indexOf(',');
                        // Only base64 data: URLs are read. The real service also takes http(s)
                        // image URLs, which get a 400 here.
                        if (url == null || !url.startsWith("data:") || comma < 0) return error(400, "Only data: image URLs are supported");
                        images.add(Base64.getDecoder().decode(url.substring(comma + 1)));
                    }
                }
            }
            messages.add(new String[] {String.valueOf(m.get("role")), text.toString()});
        }

        String system = "";
        String lastUser = "";
        for (String[] m : messages) {
            if (m[0].equals("system")) system += m[1] + "\n";
            if (m[0].equals("user")) lastUser = m[1];
        }
        String answer;
        if (!images.isEmpty()) {
            answer = analysePhotos(images, lastUser.contains("FOCUS AREAS PROVIDED"));
        } else if (system.contains("Extract charging location data") || lastUser.startsWith("Extract charging location information")) {
            answer = parseDescription(quoted(lastUser));
        } else {
            answer = describe(messages);
        }
        // The reply has no usage block with token counts, which real completions carry, and its
        // provider is the fixed "stub".
        return Http.json(200, Json.obj("id", "gen-" + hex(8), "provider", "stub", "model", modelId,
                "object", "chat.completion", "created", Instant.now().getEpochSecond(),
                "choices", List.of(Json.obj("index", 0, "finish_reason", "stop",
                        "message", Json.obj("role", "assistant", "content", answer)))));
    }

    /** The text between the first and the last double quote, or all of it. */
    private static String quoted(String s) {
        int a = s.indexOf('"');
        int b = s.lastIndexOf('"');
        return a >= 0 && b > a ? s.substring(a + 1, b) : s;
    }

    // ── description -> fields (rules of LocationDescriptionParser's prompt) ──

    private static final Map<String, Integer> NUMBER_WORDS = Map.ofEntries(
            Map.entry("one", 1), Map.entry("single", 1), Map.entry("a", 1), Map.entry("an", 1),
            Map.entry("two", 2), Map.entry("dual", 2), Map.entry("double", 2), Map.entry("twin", 2), Map.entry("pair of", 2),
            Map.entry("three", 3), Map.entry("triple", 3), Map.entry("four", 4), Map.entry("quad", 4),
            Map.entry("five", 5), Map.entry("six", 6), Map.entry("seven", 7), Map.entry("eight", 8),
            Map.entry("nine", 9), Map.entry("ten", 10));
    private static final String SOCKET_WORDS = "(?:gpos?|sockets?|outlets?|power ?points?|plugs?|points?|chargers?|powerpoints?)";
    private static final Pattern COUNT_TIMES = Pattern.compile("(\\d+)\\s*x\\s*\\d+(?:\\.\\d+)?\\s*a\\b(?:\\s*(?:[a-z/]+\\s+)?" + SOCKET_WORDS + "\\b)?");
    private static final Pattern COUNT_RANGE = Pattern.compile("(\\d+)\\s*(?:-|–|to)\\s*\\d+\\s*(?:total|" + SOCKET_WORDS + ")");
    private static final Pattern COUNT_NUMBER = Pattern.compile("\\b(\\d+)(?!\\s*(?:a|amps?|kw|v|w)\\b)\\s*(?:x\\s*)?(?:[a-z/]+\\s+)?" + SOCKET_WORDS + "\\b");
    private static final Pattern COUNT_WORD = Pattern.compile("\\b(one|single|an?|two|dual|double|twin|pair of|three|triple|four|quad|five|six|seven|eight|nine|ten)\\s+(?:[a-z0-9/]+\\s+)?" + SOCKET_WORDS + "\\b");
    private static final Pattern CAPACITY = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(a|amps?|kw)\\b");
    private static final Pattern HOURS = Pattern.compile("(\\d{1,2}(?::\\d{2})?)\\s*(am|pm)\\s*(?:-|–|to|until)\\s*(\\d{1,2}(?::\\d{2})?)\\s*(am|pm)");
    private static final Pattern ALL_HOURS = Pattern.compile("24/7|24 hours|24hrs|all hours");
    private static final Pattern PRIVATE = Pattern.compile("\\b(customers? only|members? only|staff only|residents? only|guests? only|private|patrons? only|ask staff)\\b");
    private static final Pattern PUBLIC = Pattern.compile("\\b(public|food court|anyone|open to all|everyone|park|library|shopping cent(?:re|er))\\b");
    private static final Pattern PAID = Pattern.compile("\\$\\s*\\d|\\bpaid\\b|(?<!no )\\bfees?\\b|\\bper (?:hour|hr|kwh)\\b|/(?:hr|hour|kwh)\\b|\\bcosts?\\b|\\bpay\\b");
    /** Words taken into the other fields, left out of additionalInfo. */
    private static final Pattern TAKEN = Pattern.compile("\\$\\s*[\\d.]+\\s*(?:/\\s*(?:hr|hour|kwh)|per (?:hour|kwh))?|\\bfree\\b"
            + "|\\bopen to (?:all|the public|everyone)\\b|\\b(?:open|weekdays?|daily|every day)\\b"
            + "|\\b(?:customers?|members?|staff|residents?|guests?|patrons?) only\\b|^\\s*(?:public|private)\\s*$", Pattern.CASE_INSENSITIVE);

    static String parseDescription(String description) {
        String d = description == null || description.trim().equals("null") ? "" : description.trim();
        String t = d.toLowerCase(Locale.ROOT);
        // d with the parts used for the other fields blanked out; what is left is additionalInfo
        StringBuilder left = new StringBuilder(d.length() == t.length() ? d : t);

        Integer points = null;
        Matcher m;
        if ((m = COUNT_TIMES.matcher(t)).find() || (m = COUNT_RANGE.matcher(t)).find() || (m = COUNT_NUMBER.matcher(t)).find()) {
            points = Integer.valueOf(m.group(1));
            blank(left, m);
        } else if ((m = COUNT_WORD.matcher(t)).find()) {
            points = NUMBER_WORDS.get(m.group(1));
            blank(left, m);
        }

        String capacity = null;
        if ((m = CAPACITY.matcher(t)).find()) {
            capacity = m.group(1) + (m.group(2).startsWith("a") ? "A" : "kW");
            blank(left, m);
        }

        String hours = null;
        if ((m = ALL_HOURS.matcher(t)).find()) {
            hours = "24/7";
            blank(left, m);
        } else if ((m = HOURS.matcher(t)).find()) {
            hours = m.group(1) + m.group(2).toUpperCase(Locale.ROOT) + "-" + m.group(3) + m.group(4).toUpperCase(Locale.ROOT);
            if (t.contains("weekday") || t.contains("mon-fri") || t.contains("monday to friday")) hours += " (Weekdays)";
            else if (t.contains("daily") || t.contains("every day")) hours += " (Daily)";
            blank(left, m);
        } else if (t.contains("not suitable for night") || t.contains("daytime only") || t.contains("business hours")) {
            hours = "9AM-5PM (Weekdays)";
        }

        Boolean isPublic = null;
        if (PRIVATE.matcher(t).find()) isPublic = false;
        else if (PUBLIC.matcher(t).find()) isPublic = true;

        boolean isFree = !PAID.matcher(t).find();

        List<String> rest = new ArrayList<>();
        for (String clause : left.toString().split("[,.;\\n]+")) {
            String c = TAKEN.matcher(clause).replaceAll(" ").trim().replaceAll("\\s{2,}", " ");
            if (c.replaceAll("[^A-Za-z]", "").length() >= 4) rest.add(c);
        }
        String info = null;
        if (!rest.isEmpty()) {
            String joined = String.join(", ", rest);
            info = Character.toUpperCase(joined.charAt(0)) + joined.substring(1);
            if (!info.endsWith(".")) info += ".";
        }

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("openingHours", hours);
        out.put("chargingPoints", points);
        out.put("capacity", capacity);
        out.put("isFree", isFree);
        out.put("isPublic", isPublic);
        out.put("additionalInfo", info);
        return Json.write(out);
    }

    private static void blank(StringBuilder s, Matcher m) {
        for (int k = m.start(); k < m.end() && k < s.length(); k++) s.setCharAt(k, ' ');
    }

    // ── photos -> analysis ─────────────────────────────────────────────────

    static String analysePhotos(List<byte[]> images, boolean focusAreas) {
        int best = -1;
        List<String> where = new ArrayList<>();
        List<String> warnings = new ArrayList<>();
        int wide = 0;
        for (int n = 0; n < images.size(); n++) {
            String label = "Photo " + (n + 1);
            BufferedImage img;
            try {
                img = ImageIO.read(new ByteArrayInputStream(images.get(n)));
            } catch (IOException e) {
                img = null;
            }
            if (img == null) {
                warnings.add(label + " could not be read");
                continue;
            }
            int w = img.getWidth(), h = img.getHeight();
            // work on a copy no larger than 160 px on its long edge
            double scale = Math.min(1.0, 160.0 / Math.max(w, h));
            int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
            int[][] rgb = new int[sh][sw];
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    rgb[y][x] = img.getRGB(Math.min(w - 1, (int) (x / scale)), Math.min(h - 1, (int) (y / scale)));
                }
            }
            // a golden focus rectangle limits the search to its inside
            int fx0 = sw, fy0 = sh, fx1 = -1, fy1 = -1, gold = 0;
            for (int y = 0; y < sh; y++) {
                for (int x = 0; x < sw; x++) {
                    int p = rgb[y][x], r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
                    if (r > 190 && g > 140 && g < 225 && b < 90 && r - b > 120) {
                        gold++;
                        fx0 = Math.min(fx0, x); fy0 = Math.min(fy0, y); fx1 = Math.max(fx1, x); fy1 = Math.max(fy1, y);
                    }
                }
            }
            boolean focused = gold > sw * sh / 400 && fx1 - fx0 > 4 && fy1 - fy0 > 4;
            int x0 = focused ? fx0 + 2 : 0, y0 = focused ? fy0 + 2 : 0;
            int x1 = focused ? fx1 - 2 : sw - 1, y1 = focused ? fy1 - 2 : sh - 1;

            double sum = 0, sum2 = 0;
            int count = 0;
            double[][] lum = new double[sh][sw];
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    int p = rgb[y][x], r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
                    double l = 0.299 * r + 0.587 * g + 0.114 * b;
                    lum[y][x] = l;
                    sum += l; sum2 += l * l;
                    count++;
                }
            }
            double mean = sum / count, sd = Math.sqrt(Math.max(0, sum2 / count - mean * mean));
            // bright, compact, roughly rectangular regions stand out as outlet plates
            double threshold = Math.max(150, Math.min(230, mean + 0.8 * sd));
            boolean[][] seen = new boolean[sh][sw];
            int plates = 0;
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    if (seen[y][x] || lum[y][x] < threshold) continue;
                    int area = 0, bx0 = x, by0 = y, bx1 = x, by1 = y;
                    java.util.ArrayDeque<int[]> q = new java.util.ArrayDeque<>();
                    q.add(new int[] {x, y});
                    seen[y][x] = true;
                    while (!q.isEmpty()) {
                        int[] c = q.poll();
                        area++;
                        bx0 = Math.min(bx0, c[0]); by0 = Math.min(by0, c[1]); bx1 = Math.max(bx1, c[0]); by1 = Math.max(by1, c[1]);
                        int[][] next = {{c[0] + 1, c[1]}, {c[0] - 1, c[1]}, {c[0], c[1] + 1}, {c[0], c[1] - 1}};
                        for (int[] nb : next) {
                            if (nb[0] < x0 || nb[0] > x1 || nb[1] < y0 || nb[1] > y1 || seen[nb[1]][nb[0]]) continue;
                            if (lum[nb[1]][nb[0]] < threshold) continue;
                            seen[nb[1]][nb[0]] = true;
                            q.add(nb);
                        }
                    }
                    int total = (x1 - x0 + 1) * (y1 - y0 + 1);
                    int bw = bx1 - bx0 + 1, bh = by1 - by0 + 1;
                    double fill = area / (double) (bw * bh), aspect = bw / (double) bh;
                    if (area >= Math.max(6, total / 500) && area <= (focused ? total * 0.9 : total / 8.0) && fill > 0.6 && aspect > 0.4 && aspect < 2.5) {
                        plates++;
                        if (aspect >= 1.6) wide++;
                        where.add(label + ": outlet plate");
                    }
                }
            }
            int sockets = plates + wide;
            wide = 0;
            best = Math.max(best, sockets);
            if (mean < 60) warnings.add(label + " is dark; outlets may be hard to see");
            if (Math.max(w, h) < 200) warnings.add(label + " is low resolution");
        }
        Integer socketCount = best > 0 ? best : null;
        if (socketCount == null) warnings.add("No outlets recognised in the photos");
        if (focusAreas && where.isEmpty()) warnings.add("Nothing recognised inside the marked focus areas");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("socketCount", socketCount);
        // Whenever any outlet is counted, socketTypes holds the one fixed AU/NZ type, and
        // locationDetails and powerRating are always null, whatever the photos show.
        out.put("socketTypes", socketCount == null ? List.of() : List.of("AU/NZ GPO (AS/NZS 3112)"));
        out.put("socketLocationDescription", where.isEmpty() ? null : String.join("; ", where));
        out.put("locationDetails", null);
        out.put("powerRating", null);
        out.put("warnings", warnings);
        return Json.write(out);
    }

    // ── fields -> description ──────────────────────────────────────────────

    private static final Pattern FIELD = Pattern.compile("^\\s*[-•*]?\\s*([A-Za-z][A-Za-z /()]{1,40}?)\\s*:\\s*(.*?)\\s*$");

    static String describe(List<String[]> messages) {
        Map<String, String> fields = new LinkedHashMap<>();
        String previous = null;
        String instruction = null;
        for (int k = 0; k < messages.size(); k++) {
            String[] m = messages.get(k);
            if (m[0].equals("assistant")) {
                previous = m[1].trim();
                instruction = null;
                continue;
            }
            boolean anyField = false;
            for (String line : m[1].split("\n")) {
                Matcher x = FIELD.matcher(line);
                if (!x.matches()) continue;
                String v = x.group(2);
                if (v.isEmpty() || v.equalsIgnoreCase("null") || v.equalsIgnoreCase("none") || v.equalsIgnoreCase("unknown")
                        || v.equalsIgnoreCase("not specified") || v.equalsIgnoreCase("n/a")) continue;
                fields.put(x.group(1).trim().toLowerCase(Locale.ROOT), v);
                anyField = true;
            }
            if (m[0].equals("user") && previous != null && !anyField) instruction = m[1].trim();
        }
        if (previous != null && instruction != null) return refine(previous, instruction);

        String name = pick(fields, "location name", "name", "location");
        String points = pick(fields, "number of sockets", "charging points", "number of spots", "gpo count", "socket count", "number of sockets", "sockets count", "gpos");
        if ("0".equals(points)) points = null;
        String types = pick(fields, "socket types", "socket type", "sockets", "plug types");
        String capacity = pick(fields, "capacity", "capacity/costs", "power", "power rating");
        String access = pick(fields, "access type", "access", "public/private", "public or private", "user type", "publicprivate");
        String fee = pick(fields, "has fee", "fee", "paid");
        String costs = pick(fields, "charging costs", "charging fee", "cost", "costs", "price");
        if (capacity != null && costs == null && capacity.matches(".*(\\$|per |/h|/kwh|cents?).*")) {
            costs = capacity;
            capacity = null;
        }
        String hours = pick(fields, "opening hours", "hours");
        String info = pick(fields, "additional info", "additional information", "access information", "sources", "notes", "custom notes");
        String existing = pick(fields, "existing description", "current description");

        List<String> sentences = new ArrayList<>();
        String what = (points != null ? points + " " : "") + (types != null ? types.replaceAll("[\\[\\]]", "") + " " : "")
                + (points != null && points.trim().equals("1") ? "socket" : "sockets");
        if (points != null || types != null) {
            sentences.add((name != null ? name + " has " : "There are ") + what + (capacity != null ? " rated " + capacity : "") + ".");
        } else if (name != null) {
            sentences.add(name + " is a charging spot" + (capacity != null ? " with " + capacity + " outlets" : "") + ".");
        }
        if (access != null) {
            String a = access.toLowerCase(Locale.ROOT);
            sentences.add(a.contains("priv") || a.contains("customer") || a.contains("member") ? "Access is for customers only." : "It is open to the public.");
        }
        boolean paid = fee != null && (fee.equalsIgnoreCase("true") || fee.equalsIgnoreCase("yes") || fee.equalsIgnoreCase("paid"));
        if (costs != null && !costs.equalsIgnoreCase("free")) sentences.add("Charging costs " + costs + ".");
        else if (paid) sentences.add("A fee applies.");
        else if (fee != null) sentences.add("Charging is free.");
        if (hours != null) sentences.add(hours.equals("24/7") ? "Available 24/7." : "Open " + hours + ".");
        if (info != null) sentences.add(sentence(info));
        if (sentences.isEmpty() && existing != null) sentences.add(sentence(existing));
        if (sentences.isEmpty()) {
            String last = "";
            for (String[] m : messages) if (m[0].equals("user")) last = m[1].trim();
            sentences.add(sentence(last.isEmpty() ? "Charging location" : last));
        }
        return String.join(" ", sentences);
    }

    private static String refine(String previous, String instruction) {
        String i = instruction.toLowerCase(Locale.ROOT);
        List<String> sentences = new ArrayList<>(List.of(previous.split("(?<=[.!?])\\s+")));
        Matcher drop = Pattern.compile("(?:remove|don't mention|do not mention|without|drop)\\s+(?:the\\s+)?(.+?)[.!]?$").matcher(i);
        Matcher add = Pattern.compile("(?:add|mention|include|say)\\s+(?:that\\s+)?(.+?)[.!]?$").matcher(i);
        if (drop.find()) {
            String word = drop.group(1).trim();
            sentences.removeIf(x -> x.toLowerCase(Locale.ROOT).contains(word));
        } else if (add.find()) {
            sentences.add(sentence(instruction.substring(add.start(1)).replaceAll("[.!]$", "")));
        } else if (i.contains("short") || i.contains("concise") || i.contains("brief")) {
            sentences = new ArrayList<>(sentences.subList(0, Math.max(1, (sentences.size() + 1) / 2)));
        } else {
            sentences.add(sentence(instruction));
        }
        return String.join(" ", sentences);
    }

    private static String pick(Map<String, String> f, String... names) {
        for (String n : names) if (f.containsKey(n)) return f.get(n);
        return null;
    }

    private static String sentence(String s) {
        String t = s.trim();
        if (t.isEmpty()) return t;
        t = Character.toUpperCase(t.charAt(0)) + t.substring(1);
        return t.matches(".*[.!?]$") ? t : t + ".";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
