// Stands in for the OsmAnd cloud that the app calls (https://osmand.net/mapapi/, see
// data/api/OsmandApiService.kt), written from the app's callers. Accounts come from
// data/osmand-users.txt (e-mail, password, user id). Each user has a folder of favourites GPX
// files, one per category (favorites-<category>.gpx), seeded from
// data/osmand-favorites/<e-mail>/ and kept under the state folder, with each file's update time in
// updatetimes.properties. The web API (osmand.net/mapapi/) works by the JSESSIONID cookie that
// auth/login sets.
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class OsmandCloud implements Http.Service {

    static final String SESSION_COOKIE = "JSESSIONID";
    private static final String TYPE = "FAVOURITES";
    /** fav/add and fav/update answer this code when the caller's update time is stale. */
    private static final int ERROR_FILE_CHANGED = 106;
    private static final DateTimeFormatter TIME_TEXT =
            DateTimeFormatter.ofPattern("MMM d, yyyy, h:mm:ss a", Locale.US).withZone(ZoneOffset.UTC);

    private static final class User {
        String email, password, id;
    }

    static final class Wpt {
        String lat, lon, time, name, desc, type, address, icon, background, color, hidden;
    }

    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Path state;
    private final SecureRandom random = new SecureRandom();

    OsmandCloud(Path data, Path state) throws IOException {
        this.state = state;
        for (String line : Files.readAllLines(data.resolve("osmand-users.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            User u = new User();
            u.email = f[0].trim();
            u.password = f[1].trim();
            u.id = f[2].trim();
            usersByEmail.put(u.email.toLowerCase(Locale.ROOT), u);
            Path folder = state.resolve(u.id);
            if (!Files.isDirectory(folder)) {
                Files.createDirectories(folder);
                Path seeds = data.resolve("osmand-favorites").resolve(u.email);
                if (Files.isDirectory(seeds)) {
                    try (DirectoryStream<Path> files = Files.newDirectoryStream(seeds, "*.gpx")) {
                        for (Path seed : files) {
                            Files.copy(seed, folder.resolve(seed.getFileName().toString()));
                            touch(u, seed.getFileName().toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public synchronized Http.Resp handle(Http.Req req) throws Exception {
        if (req.segments.length < 2 || !req.segments[0].equals("mapapi")) return Http.text(404, "Not found");
        String route = req.rest(1);
        if (route.equals("auth/login") && req.method.equals("POST")) return login(req);
        User user = sessions.get(req.cookies().getOrDefault(SESSION_COOKIE, ""));
        if (user == null) return Http.json(401, Json.obj("error", "unauthorized", "message", "Please log in"));
        switch (route) {
            case "list-files":
                return listFiles(user);
            case "download-file":
                return downloadFile(user, req);
            case "fav/add":
                return favAdd(user, req);
            case "fav/update":
                return favUpdate(user, req);
            default:
                return Http.text(404, "Not found");
        }
    }

    // ── osmand.net/mapapi ──────────────────────────────────────────────────

    private Http.Resp login(Http.Req req) {
        Map<String, Object> body = req.json();
        String username = Json.str(body, "username");
        User u = username == null ? null : usersByEmail.get(username.trim().toLowerCase(Locale.ROOT));
        if (u == null) return Http.text(400, "error_email");
        if (!u.password.equals(Json.str(body, "password"))) return Http.text(400, "error_password");
        byte[] b = new byte[16];
        random.nextBytes(b);
        String session = hex(b);
        sessions.put(session, u);
        return Http.json(200, Json.obj("status", "ok", "userid", u.id))
                .header("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; Max-Age=2592000; Secure; HttpOnly");
    }

    /**
     * Only the user's .gpx favourites files are listed, with the type always FAVOURITES, whereas
     * the real OsmAnd cloud also keeps other backup types, such as tracks and settings, in the
     * same account.
     */
    private Http.Resp listFiles(User u) throws Exception {
        List<Object> files = new ArrayList<>();
        for (String name : fileNames(u)) files.add(fileInfo(u, name));
        return Http.json(200, Json.obj("totalUniqueFiles", files.size(), "totalFiles", files.size(), "uniqueFiles", files));
    }

    private Http.Resp downloadFile(User u, Http.Req req) throws IOException {
        String name = req.query.get("name");
        String type = req.query.getOrDefault("type", TYPE);
        Path file = name == null ? null : fileOf(u, name);
        // Any type other than FAVOURITES gives 404 here, while the real OsmAnd cloud serves files
        // of its other backup types as well.
        if (!TYPE.equals(type) || file == null || !Files.isRegularFile(file)) {
            return Http.json(404, Json.obj("error", "not_found", "message", "File not found: " + name));
        }
        return new Http.Resp(200, "application/gpx+xml", Files.readAllBytes(file));
    }

    private Http.Resp favAdd(User u, Http.Req req) throws Exception {
        String fileName = groupFile(req.query.get("fileName"));
        if (fileName == null) return favError(400, 100, "fileName is required");
        Path file = fileOf(u, fileName);
        if (file == null) return favError(400, 100, "Bad file name: " + fileName);
        List<Wpt> wpts;
        if (Files.isRegularFile(file)) {
            if (!sameTime(req.query.get("updatetime"), updatetime(u, fileName))) {
                return favError(400, ERROR_FILE_CHANGED, "File was changed");
            }
            wpts = read(file);
        } else {
            wpts = new ArrayList<>();
        }
        Map<String, Object> body = req.json();
        Wpt w = new Wpt();
        fill(w, body, categoryOf(fileName));
        if (w.name == null || w.name.isBlank()) return favError(400, 101, "Favorite name is required");
        if (w.lat == null || w.lon == null) return favError(400, 102, "Latitude and longitude are required");
        wpts.add(w);
        write(file, wpts);
        touch(u, fileName);
        return Http.json(200, fileInfo(u, fileName));
    }

    /** The app sends the same old and new group, so a point stays in its group (newGroupName is not read). */
    private Http.Resp favUpdate(User u, Http.Req req) throws Exception {
        String oldName = groupFile(req.query.get("oldGroupName"));
        if (oldName == null) return favError(400, 100, "oldGroupName is required");
        Path oldFile = fileOf(u, oldName);
        if (oldFile == null || !Files.isRegularFile(oldFile)) {
            return favError(404, 104, "Group not found: " + oldName);
        }
        if (!sameTime(req.query.get("oldGroupUpdatetime"), updatetime(u, oldName))) {
            return favError(400, ERROR_FILE_CHANGED, "File was changed");
        }
        List<Wpt> wpts = read(oldFile);
        int ind;
        try {
            ind = Integer.parseInt(req.query.getOrDefault("ind", ""));
        } catch (NumberFormatException e) {
            return favError(400, 100, "ind is required");
        }
        String wptName = req.query.get("wptName");
        if (ind < 0 || ind >= wpts.size() || !wpts.get(ind).name.equals(wptName)) {
            return favError(404, 105, "Favorite '" + wptName + "' not found at index " + ind);
        }
        Map<String, Object> body = req.json();
        fill(wpts.get(ind), body, categoryOf(oldName));
        write(oldFile, wpts);
        touch(u, oldName);
        return Http.json(200, Json.obj("status", "ok", "files", List.of(fileInfo(u, oldName))));
    }

    private static Http.Resp favError(int status, int code, String message) {
        return Http.json(status, Json.obj("error", Json.obj("errorCode", code, "errorMessage", message)));
    }

    /** Fields of an add or update body; update sends lat/lon as numbers, add as strings. */
    private static void fill(Wpt w, Map<String, Object> body, String category) {
        if (body.containsKey("name")) w.name = Json.str(body, "name");
        if (body.containsKey("desc")) w.desc = blankToNull(Json.str(body, "desc"));
        if (body.containsKey("address")) w.address = blankToNull(Json.str(body, "address"));
        if (body.containsKey("color")) w.color = Json.str(body, "color");
        if (body.containsKey("icon")) w.icon = Json.str(body, "icon");
        if (body.containsKey("background")) w.background = Json.str(body, "background");
        if (body.containsKey("hidden")) w.hidden = Json.str(body, "hidden");
        Double lat = Json.num(body, "lat");
        Double lon = Json.num(body, "lon");
        if (lat != null) w.lat = BigDecimal.valueOf(lat).toPlainString();
        if (lon != null) w.lon = BigDecimal.valueOf(lon).toPlainString();
        w.type = category;
        w.time = Instant.now().toString();
    }

    // ── files ──────────────────────────────────────────────────────────────

    private List<String> fileNames(User u) throws IOException {
        List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(state.resolve(u.id), "*.gpx")) {
            for (Path f : files) names.add(f.getFileName().toString());
        }
        names.sort(null);
        return names;
    }

    /** The caller's file name inside the user's folder; null for names that leave it. */
    private Path fileOf(User u, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        return state.resolve(u.id).resolve(name);
    }

    /** A group given as a category name becomes its file name. */
    private static String groupFile(String group) {
        if (group == null || group.isBlank()) return null;
        return group.endsWith(".gpx") ? group : "favorites-" + group + ".gpx";
    }

    private static String categoryOf(String fileName) {
        return fileName.replaceFirst("^favou?rites-", "").replaceFirst("\\.gpx$", "");
    }

    private Map<String, Object> fileInfo(User u, String name) throws Exception {
        Path file = fileOf(u, name);
        List<Wpt> wpts = read(file);
        Map<String, Object> cats = new TreeMap<>();
        for (Wpt w : wpts) {
            String c = w.type == null ? "" : w.type;
            cats.put(c, ((Integer) cats.getOrDefault(c, 0)) + 1);
        }
        long t = updatetime(u, name);
        long size = Files.size(file);
        return Json.obj("userid", u.id, "name", name, "type", TYPE,
                "updatetime", TIME_TEXT.format(Instant.ofEpochMilli(t)), "updatetimems", t,
                "clienttime", TIME_TEXT.format(Instant.ofEpochMilli(t)), "clienttimems", t,
                "filesize", size, "zipSize", size,
                "details", Json.obj("analysis", Json.obj("wptPoints", wpts.size(), "wptCategories", cats)));
    }

    private Properties times(User u) throws IOException {
        Properties p = new Properties();
        Path f = state.resolve(u.id).resolve("updatetimes.properties");
        if (Files.exists(f)) {
            try (var in = Files.newBufferedReader(f)) {
                p.load(in);
            }
        }
        return p;
    }

    private long updatetime(User u, String name) throws IOException {
        String v = times(u).getProperty(name);
        return v != null ? Long.parseLong(v) : Files.getLastModifiedTime(fileOf(u, name)).toMillis();
    }

    /** A change gives the file a new update time, always later than the one before. */
    private void touch(User u, String name) throws IOException {
        Properties p = times(u);
        long old = Long.parseLong(p.getProperty(name, "0"));
        long now = Math.max(System.currentTimeMillis(), old + 1);
        p.setProperty(name, Long.toString(now));
        try (var out = Files.newBufferedWriter(state.resolve(u.id).resolve("updatetimes.properties"))) {
            p.store(out, "update time (epoch ms) of each favourites file");
        }
    }

    private static boolean sameTime(String given, long stored) {
        try {
            return given != null && Long.parseLong(given.trim()) == stored;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static List<Wpt> read(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(Files.readString(file))));
        NodeList nodes = doc.getElementsByTagName("wpt");
        List<Wpt> out = new ArrayList<>();
        for (int k = 0; k < nodes.getLength(); k++) {
            Element e = (Element) nodes.item(k);
            Wpt w = new Wpt();
            w.lat = e.getAttribute("lat");
            w.lon = e.getAttribute("lon");
            w.time = child(e, "time");
            w.name = child(e, "name");
            w.desc = child(e, "desc");
            w.type = child(e, "type");
            w.address = child(e, "osmand:address");
            w.icon = child(e, "osmand:icon");
            w.background = child(e, "osmand:background");
            w.color = child(e, "osmand:color");
            w.hidden = child(e, "osmand:hidden");
            if (w.name == null) w.name = "";
            out.add(w);
        }
        return out;
    }

    private static String child(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        if (l.getLength() == 0) return null;
        return l.item(0).getTextContent();
    }

    /** Written the way the app's readers expect: <wpt lat=".." lon=".."> with name and desc first. */
    static void write(Path file, List<Wpt> wpts) throws IOException {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        b.append("<gpx version=\"1.1\" creator=\"OsmAnd cloud stub\" xmlns=\"http://www.topografix.com/GPX/1/1\"")
                .append(" xmlns:osmand=\"https://osmand.net\">\n");
        for (Wpt w : wpts) {
            b.append("  <wpt lat=\"").append(esc(w.lat)).append("\" lon=\"").append(esc(w.lon)).append("\">\n");
            el(b, "    ", "name", w.name);
            el(b, "    ", "desc", w.desc);
            el(b, "    ", "time", w.time);
            el(b, "    ", "type", w.type);
            b.append("    <extensions>\n");
            el(b, "      ", "osmand:address", w.address);
            el(b, "      ", "osmand:icon", w.icon);
            el(b, "      ", "osmand:background", w.background);
            el(b, "      ", "osmand:color", w.color);
            el(b, "      ", "osmand:hidden", w.hidden);
            b.append("    </extensions>\n");
            b.append("  </wpt>\n");
        }
        b.append("</gpx>\n");
        Files.write(file, b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void el(StringBuilder b, String indent, String tag, String value) {
        if (value == null) return;
        b.append(indent).append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append(">\n");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
