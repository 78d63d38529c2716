// Stands in for the app's own server (the URL typed in ServerAccountActivity), written from the
// app's callers: data/api/ServerApiService.kt and its models, data/remote/ServerApiClient.kt and
// the view models of ui/friends, ui/groups, ui/sharing, ui/suggestions and ui/server, with only
// the routes that those callers reach.
// POST auth/google takes the ID token of the Google Sign-In stand-in (stubs/android) and answers
// with an HS256 JWT and the user; every path with /api/ needs that JWT as a Bearer token. Users
// signing in for the first time are added to those of data/server-users.tsv. Lists are paginated
// as the app reads them ({data, pagination:{cursor, hasMore}}, cursor = offset). State is kept in
// memory while it runs.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every request goes through the synchronized handle, so one request at a time reads and changes
 * the in-memory maps. The handler drops any path prefix before the first auth or api segment. It
 * checks the Bearer JWT against a secret drawn at random when the server starts, so tokens issued
 * by an earlier run fail. It then routes by segment count, method and segment names. A caller may
 * see a location if they own it, or if a share names them or names a group they belong to.
 */
final class OwnServer implements Http.Service {

    private static final List<String> LOCATION_FIELDS = List.of("name", "latitude", "longitude", "description",
            "additionalInfo", "openingHours", "socketTypes", "gpoCount", "hasFee", "chargingCosts", "publicPrivate",
            "providerName", "providerWebsite", "businessName", "streetAddress", "suburb", "state", "postcode",
            "color", "icon");
    private static final Duration JWT_LIFETIME = Duration.ofDays(7);
    private static final Duration INVITE_LIFETIME = Duration.ofDays(7);

    private static final class User {
        String id, email, displayName, createdAt;
    }

    private static final class Friendship {
        String id, requesterId, addresseeId, status, createdAt, updatedAt;
    }

    private static final class Group {
        String id, ownerId, name, description, createdAt, updatedAt;
        final Map<String, String[]> members = new LinkedHashMap<>(); // userId -> {role, joinedAt}
    }

    private static final class Invite {
        String token, groupId, createdBy, createdAt;
        Instant expiresAt;
    }

    private static final class Loc {
        String id, ownerId, createdAt, updatedAt;
        int version;
        final Map<String, Object> fields = new LinkedHashMap<>();
        final List<Photo> photos = new ArrayList<>();
    }

    private static final class Photo {
        String id, locationId, fileName, contentType, createdAt;
        long size;
    }

    private static final class Share {
        String id, locationId, sharedBy, userId, groupId, createdAt;
        final Set<String> hiddenBy = new HashSet<>();
    }

    private static final class DirectLink {
        String token, locationId, createdBy, createdAt, usedBy;
        boolean singleUse;
    }

    private static final class Suggestion {
        String id, locationId, suggestedBy, status, changesJson, message, responseMsg, createdAt, respondedAt;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Friendship> friendships = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    private final Map<String, Loc> locations = new LinkedHashMap<>();
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final Map<String, DirectLink> links = new LinkedHashMap<>();
    private final Map<String, Suggestion> suggestions = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] jwtSecret = new byte[32];

    OwnServer(Path data) throws IOException {
        random.nextBytes(jwtSecret);
        for (String line : Files.readAllLines(data.resolve("server-users.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            addUser(f[0].trim(), f.length > 1 ? f[1].trim() : f[0].trim());
        }
    }

    // ── dispatch ───────────────────────────────────────────────────────────

    @Override
    public synchronized Http.Resp handle(Http.Req req) throws Exception {
        // The typed base URL may carry a path prefix: routes start at the "auth" or "api" segment.
        String[] seg = req.segments;
        int start = 0;
        while (start < seg.length && !seg[start].equals("api") && !seg[start].equals("auth")) start++;
        String[] s = Arrays.copyOfRange(seg, Math.min(start, seg.length), seg.length);
        if (s.length > 0 && s[s.length - 1].isEmpty()) s = Arrays.copyOf(s, s.length - 1);
        String m = req.method;

        if (s.length == 2 && s[0].equals("auth") && s[1].equals("google") && m.equals("POST")) return googleAuth(req);
        if (s.length == 0 || !req.path.contains("/api/")) return err(404, "Not found");

        User me = userFromJwt(req.bearer());
        if (me == null) return err(401, "Missing or invalid token");
        String a = s.length > 1 ? s[1] : "";
        String b = s.length > 2 ? s[2] : null;
        String c = s.length > 3 ? s[3] : null;
        String d = s.length > 4 ? s[4] : null;
        int n = s.length;

        switch (a) {
            case "friends":
                if (n == 2 && m.equals("GET")) return friends(me, req);
                if (n == 4 && b.equals("requests") && m.equals("GET") && (c.equals("incoming") || c.equals("outgoing"))) {
                    return friendRequests(me, req, c.equals("incoming"));
                }
                if (n == 3 && b.equals("request") && m.equals("POST")) return sendFriendRequest(me, req);
                if (n == 5 && b.equals("requests") && m.equals("PUT") && (d.equals("accept") || d.equals("decline"))) {
                    return answerFriendRequest(me, c, d.equals("accept"));
                }
                if (n == 3 && m.equals("DELETE")) return removeFriend(me, b);
                break;
            case "groups":
                if (n >= 4 && b.equals("invite")) {
                    if (n == 4 && m.equals("GET")) return inviteDetails(c);
                    if (n == 5 && d.equals("accept") && m.equals("POST")) return acceptInvite(me, c);
                    break;
                }
                if (n == 2 && m.equals("GET")) return listGroups(me, req);
                if (n == 2 && m.equals("POST")) return createGroup(me, req);
                if (n == 3 && m.equals("GET")) return getGroup(me, b);
                if (n == 3 && m.equals("DELETE")) return deleteGroup(me, b);
                if (n == 4 && c.equals("members") && m.equals("GET")) return members(me, b);
                if (n == 4 && c.equals("members") && m.equals("POST")) return addMembers(me, b, req);
                if (n == 5 && c.equals("members") && m.equals("DELETE")) return removeMember(me, b, d);
                if (n == 4 && c.equals("invite") && m.equals("POST")) return createInvite(me, b);
                break;
            case "locations":
                if (n == 2 && m.equals("GET")) return page(mine(me), req, l -> locationJson(l));
                if (n == 2 && m.equals("POST")) return createLocation(me, req);
                if (n == 3 && b.equals("shared-with-me") && m.equals("GET")) return sharedWithMe(me, req);
                if (n == 3 && m.equals("GET")) return getLocation(me, b);
                if (n == 3 && m.equals("PUT")) return updateLocation(me, b, req);
                if (n == 4 && c.equals("hide") && m.equals("POST")) return hide(me, b);
                if (n == 4 && c.equals("shares") && m.equals("GET")) return locationShares(me, b, req);
                if (n == 4 && c.equals("share") && m.equals("POST")) return share(me, b, req);
                if (n == 5 && c.equals("share") && d.equals("direct") && m.equals("POST")) return directShare(me, b, req);
                if (n == 5 && c.equals("share") && m.equals("DELETE")) return revokeShare(me, b, d);
                if (n == 4 && c.equals("photos") && m.equals("POST")) return uploadPhoto(me, b, req);
                if (n == 4 && c.equals("suggestions") && m.equals("POST")) return submitSuggestion(me, b, req);
                break;
            case "suggestions":
                if (n == 3 && m.equals("GET") && b.equals("incoming")) {
                    List<Suggestion> list = new ArrayList<>();
                    for (Suggestion x : suggestions.values()) {
                        Loc l = locations.get(x.locationId);
                        if (l != null && l.ownerId.equals(me.id)) list.add(0, x);
                    }
                    return page(list, req, this::suggestionJson);
                }
                if (n == 4 && m.equals("PUT") && (c.equals("accept") || c.equals("reject"))) return answerSuggestion(me, b, req, c.equals("accept"));
                break;
            case "share":
                if (n == 3 && m.equals("GET")) return resolveDirectShare(me, b);
                break;
            default:
                break;
        }
        return err(404, "Not found");
    }

    // ── auth ───────────────────────────────────────────────────────────────

    private Http.Resp googleAuth(Http.Req req) {
        String idToken = Json.str(req.json(), "idToken");
        Map<String, Object> claims = idToken == null ? null : googleClaims(idToken);
        if (claims == null) return err(401, "Invalid Google ID token");
        String email = Json.str(claims, "email").trim();
        User u = userByEmail(email);
        if (u == null) {
            String name = Json.str(claims, "name");
            u = addUser(email, name == null || name.isBlank() ? email.replaceFirst("@.*", "") : name);
        }
        long now = Instant.now().getEpochSecond();
        String jwt = sign(Json.obj("sub", u.id, "email", u.email, "iat", now, "exp", now + JWT_LIFETIME.getSeconds()));
        return Http.json(200, Json.obj("token", jwt, "user", user(u)));
    }

    /** The stand-in's token: header.payload.signature, payload with a Google issuer, an e-mail and a future exp. */
    private static Map<String, Object> googleClaims(String idToken) {
        // Only the payload is read here: the signature segment is never verified, no audience
        // (aud) is checked, and a token with no exp passes. Verifying a real Google ID token is
        // different: the signature is checked against Google's public keys, aud must match the
        // app's client ID, and expired tokens are rejected.
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            Map<String, Object> c = Json.object(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            String iss = Json.str(c, "iss");
            Double exp = Json.num(c, "exp");
            String email = Json.str(c, "email");
            if (!"https://accounts.google.com".equals(iss) && !"accounts.google.com".equals(iss)) return null;
            if (exp != null && exp < Instant.now().getEpochSecond()) return null;
            if (email == null || !email.contains("@")) return null;
            return c;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String sign(Map<String, Object> claims) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString(Json.write(Json.obj("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + enc.encodeToString(hmac(head + "." + body));
    }

    private User userFromJwt(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.", -1);
        if (parts.length != 3) return null;
        byte[] expected = hmac(parts[0] + "." + parts[1]);
        byte[] given;
        try {
            given = Base64.getUrlDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!java.security.MessageDigest.isEqual(expected, given)) return null;
        Map<String, Object> c = Json.object(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        Double exp = Json.num(c, "exp");
        if (exp == null || exp < Instant.now().getEpochSecond()) return null;
        return users.get(Json.str(c, "sub"));
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ── users and friends ──────────────────────────────────────────────────

    private Http.Resp friends(User me, Http.Req req) {
        List<User> list = new ArrayList<>();
        for (Friendship f : friendships.values()) {
            if (f.status.equals("accepted") && (f.requesterId.equals(me.id) || f.addresseeId.equals(me.id))) {
                list.add(users.get(f.requesterId.equals(me.id) ? f.addresseeId : f.requesterId));
            }
        }
        return page(list, req, this::user);
    }

    private Http.Resp friendRequests(User me, Http.Req req, boolean incoming) {
        List<Friendship> list = new ArrayList<>();
        for (Friendship f : friendships.values()) {
            if (f.status.equals("pending") && (incoming ? f.addresseeId : f.requesterId).equals(me.id)) list.add(f);
        }
        return page(list, req, this::friendshipJson);
    }

    private Http.Resp sendFriendRequest(User me, Http.Req req) {
        String email = Json.str(req.json(), "email");
        if (email == null || email.isBlank()) return err(400, "email is required");
        User other = userByEmail(email.trim());
        if (other == null) return err(404, "No user with that e-mail");
        if (other.id.equals(me.id)) return err(400, "You cannot befriend yourself");
        Friendship existing = friendshipBetween(me.id, other.id);
        if (existing != null && existing.status.equals("accepted")) return err(409, "Already friends");
        if (existing != null && existing.status.equals("pending")) return err(409, "A friend request is already pending");
        Friendship f = new Friendship();
        f.id = nextId("frq");
        f.requesterId = me.id;
        f.addresseeId = other.id;
        f.status = "pending";
        f.createdAt = f.updatedAt = now();
        friendships.put(f.id, f);
        return Http.json(201, friendshipJson(f));
    }

    private Http.Resp answerFriendRequest(User me, String id, boolean accept) {
        Friendship f = friendships.get(id);
        if (f == null) return err(404, "Friend request not found");
        if (!f.addresseeId.equals(me.id)) return err(403, "Only the addressee can answer a request");
        if (!f.status.equals("pending")) return err(409, "The request is " + f.status);
        f.status = accept ? "accepted" : "declined";
        f.updatedAt = now();
        return Http.json(200, friendshipJson(f));
    }

    private Http.Resp removeFriend(User me, String userId) {
        Friendship f = friendshipBetween(me.id, userId);
        if (f == null || !f.status.equals("accepted")) return err(404, "Not friends");
        friendships.remove(f.id);
        return Http.empty(204);
    }

    private Friendship friendshipBetween(String a, String b) {
        Friendship found = null;
        for (Friendship f : friendships.values()) {
            if ((f.requesterId.equals(a) && f.addresseeId.equals(b)) || (f.requesterId.equals(b) && f.addresseeId.equals(a))) {
                if (!f.status.equals("declined")) found = f;
            }
        }
        return found;
    }

    // ── groups ─────────────────────────────────────────────────────────────

    private Http.Resp listGroups(User me, Http.Req req) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) if (g.members.containsKey(me.id)) list.add(g);
        return page(list, req, g -> groupJson(g, me));
    }

    private Http.Resp createGroup(User me, Http.Req req) {
        Map<String, Object> body = req.json();
        String name = Json.str(body, "name");
        if (name == null || name.isBlank()) return err(400, "name is required");
        Group g = new Group();
        g.id = nextId("grp");
        g.ownerId = me.id;
        g.name = name.trim();
        g.description = Json.str(body, "description");
        g.createdAt = g.updatedAt = now();
        g.members.put(me.id, new String[] {"owner", g.createdAt});
        groups.put(g.id, g);
        return Http.json(201, groupJson(g, me));
    }

    private Http.Resp getGroup(User me, String id) {
        Group g = groups.get(id);
        if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        return Http.json(200, groupJson(g, me));
    }

    private Http.Resp deleteGroup(User me, String id) {
        Group g = groups.get(id);
        if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        if (!g.ownerId.equals(me.id)) return err(403, "Only the owner can delete the group");
        groups.remove(id);
        shares.values().removeIf(x -> id.equals(x.groupId));
        invites.values().removeIf(x -> x.groupId.equals(id));
        return Http.empty(204);
    }

    private Http.Resp members(User me, String id) {
        Group g = groups.get(id);
        if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : g.members.entrySet()) {
            User u = users.get(e.getKey());
            list.add(Json.obj("userId", u.id, "role", e.getValue()[0], "joinedAt", e.getValue()[1],
                    "displayName", u.displayName, "email", u.email));
        }
        return Http.json(200, list);
    }

    @SuppressWarnings("unchecked")
    private Http.Resp addMembers(User me, String id, Http.Req req) {
        Group g = groups.get(id);
        if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        if (!canManage(g, me)) return err(403, "Only the owner or an admin can add members");
        Object ids = req.json().get("userIds");
        if (!(ids instanceof List) || ((List<Object>) ids).isEmpty()) return err(400, "userIds is required");
        // The app's dialog takes a user id or an e-mail address.
        List<String> unknown = new ArrayList<>(), uids = new ArrayList<>();
        for (Object o : (List<Object>) ids) {
            String key = String.valueOf(o).trim();
            User u = users.containsKey(key) ? users.get(key) : userByEmail(key);
            if (u == null) unknown.add(key); else uids.add(u.id);
        }
        if (!unknown.isEmpty()) return err(400, "Unknown users: " + String.join(", ", unknown));
        for (String uid : uids) g.members.putIfAbsent(uid, new String[] {"member", now()});
        return Http.empty(204);
    }

    private Http.Resp removeMember(User me, String id, String userId) {
        Group g = groups.get(id);
        if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        if (!g.members.containsKey(userId)) return err(404, "Not a member");
        if (userId.equals(g.ownerId)) return err(400, "The owner cannot be removed");
        if (!userId.equals(me.id) && !canManage(g, me)) return err(403, "Only the owner or an admin can remove members");
        g.members.remove(userId);
        return Http.empty(204);
    }

    private Http.Resp createInvite(User me, String id) {
        Group g = groups.get(id);
        if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        Invite inv = new Invite();
        inv.token = token();
        inv.groupId = g.id;
        inv.createdBy = me.id;
        inv.createdAt = now();
        inv.expiresAt = Instant.now().plus(INVITE_LIFETIME);
        invites.put(inv.token, inv);
        return Http.json(201, Json.obj("url", "pevplugshare://group/" + inv.token, "token", inv.token,
                "groupId", g.id, "expiresAt", inv.expiresAt.toString()));
    }

    private Http.Resp inviteDetails(String token) {
        Invite inv = invites.get(token);
        if (inv == null || !groups.containsKey(inv.groupId)) return err(404, "Invite not found");
        if (inv.expiresAt.isBefore(Instant.now())) return err(410, "Invite expired");
        Group g = groups.get(inv.groupId);
        return Http.json(200, Json.obj("token", inv.token, "groupId", g.id, "groupName", g.name,
                "invitedBy", inv.createdBy, "expiresAt", inv.expiresAt.toString()));
    }

    private Http.Resp acceptInvite(User me, String token) {
        Invite inv = invites.get(token);
        if (inv == null || !groups.containsKey(inv.groupId)) return err(404, "Invite not found");
        if (inv.expiresAt.isBefore(Instant.now())) return err(410, "Invite expired");
        groups.get(inv.groupId).members.putIfAbsent(me.id, new String[] {"member", now()});
        return Http.empty(204);
    }

    private static boolean canManage(Group g, User me) {
        String[] m = g.members.get(me.id);
        return m != null && (m[0].equals("owner") || m[0].equals("admin"));
    }

    // ── locations ──────────────────────────────────────────────────────────

    private List<Loc> mine(User me) {
        List<Loc> list = new ArrayList<>();
        for (Loc l : locations.values()) if (l.ownerId.equals(me.id)) list.add(l);
        return list;
    }

    private Http.Resp createLocation(User me, Http.Req req) {
        Map<String, Object> body = req.json();
        Loc l = new Loc();
        for (String f : LOCATION_FIELDS) l.fields.put(f, body.get(f));
        String bad = checkLocation(l.fields);
        if (bad != null) return err(400, bad);
        l.id = nextId("loc");
        l.ownerId = me.id;
        l.version = 1;
        l.createdAt = l.updatedAt = now();
        locations.put(l.id, l);
        return Http.json(201, locationJson(l));
    }

    private Http.Resp getLocation(User me, String id) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        return Http.json(200, locationJson(l));
    }

    private Http.Resp updateLocation(User me, String id, Http.Req req) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the owner can edit a location; suggest a change instead");
        Map<String, Object> body = req.json();
        Map<String, Object> next = new LinkedHashMap<>(l.fields);
        for (String f : LOCATION_FIELDS) if (body.containsKey(f)) next.put(f, body.get(f));
        String bad = checkLocation(next);
        if (bad != null) return err(400, bad);
        l.fields.putAll(next);
        l.version++;
        l.updatedAt = now();
        return Http.json(200, locationJson(l));
    }

    private static String checkLocation(Map<String, Object> f) {
        Object name = f.get("name");
        if (!(name instanceof String) || ((String) name).isBlank()) return "name is required";
        Double lat = Json.num(f, "latitude");
        Double lon = Json.num(f, "longitude");
        if (lat == null || lon == null) return "latitude and longitude are required";
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return "latitude or longitude out of range";
        return null;
    }

    private boolean canView(User me, Loc l) {
        if (l.ownerId.equals(me.id)) return true;
        for (Share s : shares.values()) if (s.locationId.equals(l.id) && reaches(s, me)) return true;
        return false;
    }

    /** Whether a share reaches the user, directly or through a group the user is in. */
    private boolean reaches(Share s, User me) {
        if (me.id.equals(s.userId)) return true;
        Group g = s.groupId == null ? null : groups.get(s.groupId);
        return g != null && g.members.containsKey(me.id);
    }

    // ── sharing ────────────────────────────────────────────────────────────

    private Http.Resp sharedWithMe(User me, Http.Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Share s : shares.values()) {
            Loc l = locations.get(s.locationId);
            if (l == null || l.ownerId.equals(me.id) || !reaches(s, me) || s.hiddenBy.contains(me.id) || !seen.add(l.id)) continue;
            Map<String, Object> j = locationJson(l);
            j.put("shareId", s.id);
            j.put("sharedBy", s.sharedBy);
            j.put("sharedByName", users.get(s.sharedBy).displayName);
            j.put("sharedWithGroup", s.groupId);
            list.add(j);
        }
        return page(list, req, x -> x);
    }

    /** The app passes the location id of a row of the shared-with-me list (SharedWithMeActivity). */
    private Http.Resp hide(User me, String id) {
        int changed = 0;
        for (Share s : shares.values()) {
            if (s.locationId.equals(id) && reaches(s, me)) {
                s.hiddenBy.add(me.id);
                changed++;
            }
        }
        return changed == 0 ? err(404, "Share not found") : Http.empty(204);
    }

    private Http.Resp locationShares(User me, String id, Http.Req req) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the owner can list shares");
        List<Share> list = new ArrayList<>();
        for (Share s : shares.values()) if (s.locationId.equals(id)) list.add(s);
        return page(list, req, this::shareJson);
    }

    private Http.Resp share(User me, String id, Http.Req req) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the owner can share a location");
        Map<String, Object> body = req.json();
        String userId = Json.str(body, "userId");
        String groupId = Json.str(body, "groupId");
        if ((userId == null) == (groupId == null)) return err(400, "Give either userId or groupId");
        if (userId != null) {
            if (!users.containsKey(userId)) return err(404, "User not found");
            if (userId.equals(me.id)) return err(400, "You cannot share with yourself");
            Friendship f = friendshipBetween(me.id, userId);
            if (f == null || !f.status.equals("accepted")) return err(403, "You can share only with friends");
        } else {
            Group g = groups.get(groupId);
            if (g == null || !g.members.containsKey(me.id)) return err(404, "Group not found");
        }
        for (Share s : shares.values()) {
            if (s.locationId.equals(id) && java.util.Objects.equals(s.userId, userId) && java.util.Objects.equals(s.groupId, groupId)) {
                return Http.json(200, shareJson(s));
            }
        }
        Share s = new Share();
        s.id = nextId("shr");
        s.locationId = id;
        s.sharedBy = me.id;
        s.userId = userId;
        s.groupId = groupId;
        s.createdAt = now();
        shares.put(s.id, s);
        return Http.json(201, shareJson(s));
    }

    private Http.Resp revokeShare(User me, String id, String shareId) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the owner can revoke a share");
        Share s = shares.get(shareId);
        if (s == null || !s.locationId.equals(id)) return err(404, "Share not found");
        shares.remove(shareId);
        return Http.empty(204);
    }

    private Http.Resp directShare(User me, String id, Http.Req req) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the owner can make a share link");
        DirectLink link = new DirectLink();
        link.token = token();
        link.locationId = id;
        link.createdBy = me.id;
        link.createdAt = now();
        link.singleUse = Boolean.TRUE.equals(req.json().get("singleUse"));
        links.put(link.token, link);
        return Http.json(201, Json.obj("url", "pevplugshare://share/" + link.token, "token", link.token,
                "locationId", id, "singleUse", link.singleUse));
    }

    /** Opening a link shares the location with the one who opens it; a single-use link serves one user. */
    private Http.Resp resolveDirectShare(User me, String token) {
        DirectLink link = links.get(token);
        Loc l = link == null ? null : locations.get(link.locationId);
        if (l == null) return err(404, "Share link not found");
        if (link.singleUse && link.usedBy != null && !link.usedBy.equals(me.id)) return err(410, "Share link already used");
        if (!l.ownerId.equals(me.id)) {
            if (link.usedBy == null) link.usedBy = me.id;
            boolean shared = false;
            for (Share s : shares.values()) if (s.locationId.equals(l.id) && me.id.equals(s.userId)) shared = true;
            if (!shared) {
                Share s = new Share();
                s.id = nextId("shr");
                s.locationId = l.id;
                s.sharedBy = link.createdBy;
                s.userId = me.id;
                s.createdAt = now();
                shares.put(s.id, s);
            }
        }
        return Http.json(200, locationJson(l));
    }

    // ── photos ─────────────────────────────────────────────────────────────

    private Http.Resp uploadPhoto(User me, String id, Http.Req req) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the owner can add photos");
        String type = req.header("Content-Type");
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) return err(400, "multipart/form-data expected");
        String boundary = type.substring(bi + 9).replaceAll("^\"|\"$", "").replaceFirst(";.*", "");
        Object[] part = multipartPart(req.body, boundary, "photo");
        if (part == null) return err(400, "No 'photo' part");
        byte[] bytes = (byte[]) part[2];
        if (bytes.length == 0) return err(400, "Empty photo");
        Photo p = new Photo();
        p.id = nextId("pho");
        p.locationId = id;
        p.fileName = part[0] == null ? p.id + ".jpg" : (String) part[0];
        p.contentType = part[1] == null ? "application/octet-stream" : (String) part[1];
        p.size = bytes.length;
        p.createdAt = now();
        l.photos.add(p);
        return Http.json(201, photoJson(p));
    }

    /** {fileName, contentType, bytes} of the named part of a multipart body, or null. */
    private static Object[] multipartPart(byte[] body, String boundary, String name) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2; // past CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return null;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String partName = attr(head, "name");
            if (name.equals(partName)) {
                String ct = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) ct = line.substring(13).trim();
                }
                return new Object[] {attr(head, "filename"), ct, Arrays.copyOfRange(body, headEnd + 4, next)};
            }
            pos = next + 2;
        }
        return null;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ── suggestions ────────────────────────────────────────────────────────

    private Http.Resp submitSuggestion(User me, String id, Http.Req req) {
        Loc l = locations.get(id);
        if (l == null || !canView(me, l)) return err(404, "Location not found");
        if (l.ownerId.equals(me.id)) return err(400, "Edit your own location instead of suggesting a change");
        Map<String, Object> body = req.json();
        Object raw = body.get("changes");
        Map<String, Object> changes;
        try {
            changes = raw instanceof Map ? Json.object(Json.write(raw)) : Json.object(String.valueOf(raw));
        } catch (IllegalArgumentException e) {
            return err(400, "changes must be a JSON object");
        }
        changes.keySet().retainAll(LOCATION_FIELDS);
        if (changes.isEmpty()) return err(400, "No changes to suggest");
        Suggestion x = new Suggestion();
        x.id = nextId("sug");
        x.locationId = id;
        x.suggestedBy = me.id;
        x.status = "pending";
        x.changesJson = Json.write(changes);
        x.message = Json.str(body, "message");
        x.createdAt = now();
        suggestions.put(x.id, x);
        return Http.json(201, suggestionJson(x));
    }

    private Http.Resp answerSuggestion(User me, String id, Http.Req req, boolean accept) {
        Suggestion x = suggestions.get(id);
        Loc l = x == null ? null : locations.get(x.locationId);
        if (l == null) return err(404, "Suggestion not found");
        if (!l.ownerId.equals(me.id)) return err(403, "Only the location's owner can answer a suggestion");
        if (!x.status.equals("pending")) return err(409, "The suggestion is " + x.status);
        if (accept) {
            Map<String, Object> next = new LinkedHashMap<>(l.fields);
            next.putAll(Json.object(x.changesJson));
            String bad = checkLocation(next);
            if (bad != null) return err(400, bad);
            l.fields.putAll(next);
            l.version++;
            l.updatedAt = now();
        }
        x.status = accept ? "accepted" : "rejected";
        x.responseMsg = Json.str(req.json(), "message");
        x.respondedAt = now();
        return Http.json(200, suggestionJson(x));
    }

    // ── JSON shapes ────────────────────────────────────────────────────────

    private Map<String, Object> user(User u) {
        return Json.obj("id", u.id, "email", u.email, "displayName", u.displayName, "createdAt", u.createdAt);
    }

    private Map<String, Object> friendshipJson(Friendship f) {
        return Json.obj("id", f.id, "requesterId", f.requesterId, "addresseeId", f.addresseeId, "status", f.status,
                "createdAt", f.createdAt, "updatedAt", f.updatedAt,
                "requester", user(users.get(f.requesterId)), "addressee", user(users.get(f.addresseeId)));
    }

    private Map<String, Object> groupJson(Group g, User me) {
        String[] mine = g.members.get(me.id);
        return Json.obj("id", g.id, "ownerId", g.ownerId, "name", g.name, "description", g.description,
                "createdAt", g.createdAt, "updatedAt", g.updatedAt, "memberCount", g.members.size(),
                "myRole", mine == null ? null : mine[0]);
    }

    private Map<String, Object> locationJson(Loc l) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", l.id);
        j.put("ownerId", l.ownerId);
        j.putAll(l.fields);
        j.put("version", l.version);
        j.put("createdAt", l.createdAt);
        j.put("updatedAt", l.updatedAt);
        List<Object> ps = new ArrayList<>();
        for (Photo p : l.photos) ps.add(photoJson(p));
        j.put("photos", ps);
        return j;
    }

    private Map<String, Object> photoJson(Photo p) {
        return Json.obj("id", p.id, "locationId", p.locationId, "fileName", p.fileName,
                "contentType", p.contentType, "size", p.size, "createdAt", p.createdAt);
    }

    private Map<String, Object> shareJson(Share s) {
        return Json.obj("id", s.id, "locationId", s.locationId, "sharedBy", s.sharedBy,
                "sharedWithUser", s.userId, "sharedWithGroup", s.groupId, "createdAt", s.createdAt);
    }

    private Map<String, Object> suggestionJson(Suggestion x) {
        return Json.obj("id", x.id, "locationId", x.locationId, "suggestedBy", x.suggestedBy, "status", x.status,
                "changesJson", x.changesJson, "message", x.message, "responseMsg", x.responseMsg,
                "createdAt", x.createdAt, "respondedAt", x.respondedAt);
    }

    // ── helpers ────────────────────────────────────────────────────────────

    private <T> Http.Resp page(List<T> items, Http.Req req, java.util.function.Function<T, Object> toJson) {
        int offset = 0, limit = 20;
        try {
            if (req.query.containsKey("cursor")) offset = Math.max(0, Integer.parseInt(req.query.get("cursor")));
            if (req.query.containsKey("limit")) limit = Math.max(1, Math.min(100, Integer.parseInt(req.query.get("limit"))));
        } catch (NumberFormatException e) {
            return err(400, "Bad cursor or limit");
        }
        List<Object> data = new ArrayList<>();
        for (int k = offset; k < Math.min(items.size(), offset + limit); k++) data.add(toJson.apply(items.get(k)));
        boolean more = offset + limit < items.size();
        return Http.json(200, Json.obj("data", data,
                "pagination", Json.obj("cursor", more ? Integer.toString(offset + limit) : null, "hasMore", more)));
    }

    private User addUser(String email, String displayName) {
        User u = new User();
        u.id = nextId("usr");
        u.email = email;
        u.displayName = displayName;
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    private User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private String nextId(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix + "_" + n;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String now() {
        return Instant.now().toString();
    }

    private static Http.Resp err(int status, String message) {
        return Http.json(status, Json.obj("error", message));
    }
}
