package net.caldetra.mea.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Server stand-in: what the server knows outside a single convention: the organiser's global data (read from the
 * data folder at start) and, in memory, the accounts, sessions, mail tokens, one-time codes, push
 * registrations and redeemed event codes that the app's calls create. Mails and text messages are
 * not sent: they go to the outbox (and standard output), where a person or a test reads the link
 * or code. Not thread safe: MeaServer calls it from one thread at a time.
 */
final class Store {
    static final long SESSION_IDLE_MS = 12 * 3600_000L;
    static final long TOKEN_LIFETIME_MS = 24 * 3600_000L;
    static final long CODE_LIFETIME_MS = 5 * 60_000L;
    static final long ONLINE_MS = 5 * 60_000L;
    /** The person keys that the app shows; everything else in a person record stays on the server. */
    static final String[] PERSON_KEYS = {"person_title", "person_firstname", "person_lastname", "person_photo",
            "person_thumbnail", "person_email", "person_company", "person_position", "person_desc", "person_city",
            "person_xing", "person_linkedin"};

    Clock clock;
    final File files;
    final JsonObject configuration;
    final JsonObject version;
    final JsonObject marketplace;
    final JsonArray eventCodes;
    final Map<Long, Convention> conventions = new LinkedHashMap<>();
    final Map<String, JsonObject> persons = new LinkedHashMap<>();
    final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    final List<String> outbox = new ArrayList<>();

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Challenge> challenges = new HashMap<>();
    private final Map<String, Set<Long>> unlockedGroups = new HashMap<>();
    private final Map<String, Set<Long>> unlockedConventions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastPersonId;
    /** The data_id of each person's value of a profile field ("person_id/field_id"). */
    private final Map<String, Long> dataIds = new HashMap<>();

    private static final class Session {
        String personId;
        String refreshToken;
        long lastUsed;
    }

    /** A mailed link: "setup" (registration), "password" (reset) or "change-email". */
    private static final class Token {
        String type;
        String personId;
        String email;
        long expires;
    }

    private static final class Challenge {
        String personId;
        String mobile;
        String code;
        long expires;
    }

    /** Who sends a call: a logged-in person, or a device (X-SESSION holds its uuid). */
    static final class Caller {
        final String key;
        final JsonObject person;

        Caller(String key, JsonObject person) {
            this.key = key;
            this.person = person;
        }

        String personId() {
            return person == null ? null : Json.str(person, "person_id");
        }
    }

    Store(File data, Clock clock) throws IOException {
        this.clock = clock;
        files = new File(data, "files");
        configuration = orEmpty(Json.read(new File(data, "configuration.json")));
        JsonElement localization = Json.read(new File(data, "localization.json"));
        if (localization != null && !configuration.has("localization")) {
            configuration.add("localization", localization);
        }
        version = orEmpty(Json.read(new File(data, "version.json")));
        marketplace = orEmpty(Json.read(new File(data, "marketplace.json")));
        JsonElement codes = Json.read(new File(data, "event-codes.json"));
        eventCodes = codes == null ? new JsonArray() : codes.getAsJsonArray();
        JsonElement people = Json.read(new File(data, "persons.json"));
        if (people != null) {
            for (JsonElement e : people.getAsJsonArray()) {
                addPerson(e.getAsJsonObject().deepCopy());
            }
        }
        File[] folders = new File(data, "conventions").listFiles(File::isDirectory);
        if (folders != null) {
            java.util.Arrays.sort(folders);
            for (File folder : folders) {
                Convention c = new Convention(this, folder);
                conventions.put(c.id, c);
            }
        }
    }

    private static JsonObject orEmpty(JsonElement e) {
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    private void addPerson(JsonObject p) {
        String id = Json.str(p, "person_id");
        if (id == null) {
            id = String.valueOf(++lastPersonId);
            p.addProperty("person_id", id);
        }
        try {
            lastPersonId = Math.max(lastPersonId, Long.parseLong(id));
        } catch (NumberFormatException ignored) {
            // ids of the data folder may be any text
        }
        String password = Json.str(p, "password");
        p.remove("password");
        if (password != null) {
            setPassword(p, password);
            if (!p.has("setup_complete_unix_ts")) {
                p.addProperty("setup_complete_unix_ts", now() / 1000);
            }
        }
        if (!p.has("person_unix_ts")) {
            p.addProperty("person_unix_ts", now() / 1000);
        }
        persons.put(id, p);
    }

    long now() {
        return clock.millis();
    }

    String newId() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    void send(String to, String text) {
        String message = "to " + to + ": " + text;
        outbox.add(message);
        System.out.println("[outbox] " + message);
    }

    // ---------------------------------------------------------------- callers and sessions

    Caller caller(String xSession) {
        if (xSession != null) {
            Session s = sessions.get(xSession);
            if (s != null && now() - s.lastUsed > SESSION_IDLE_MS) {
                sessions.remove(xSession);
                s = null;
            }
            if (s != null) {
                s.lastUsed = now();
                return new Caller(s.personId, persons.get(s.personId));
            }
        }
        return new Caller("device:" + xSession, null);
    }

    /** The logged-in caller; any other gets 401, which makes the app recover its session. */
    Caller user(String xSession) {
        Caller c = caller(xSession);
        if (c.person == null) {
            throw new Fail(401, "invalid session", "not logged in");
        }
        return c;
    }

    boolean online(String personId) {
        for (Session s : sessions.values()) {
            if (s.personId.equals(personId) && now() - s.lastUsed < ONLINE_MS) {
                return true;
            }
        }
        return false;
    }

    /** A new session and refresh token: {identifier, refresh_token}. */
    String[] login(String personId) {
        Session s = new Session();
        s.personId = personId;
        s.refreshToken = newId();
        s.lastUsed = now();
        String identifier = newId();
        sessions.put(identifier, s);
        return new String[]{identifier, s.refreshToken};
    }

    void logout(String identifier) {
        sessions.remove(identifier);
    }

    /** POST session: a new identifier for a known refresh token; the old session ends. */
    String recover(String refreshToken) {
        Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Session s = it.next().getValue();
            if (refreshToken != null && refreshToken.equals(s.refreshToken)) {
                it.remove();
                s.lastUsed = now();
                String identifier = newId();
                sessions.put(identifier, s);
                return identifier;
            }
        }
        throw new Fail(401, "invalid refresh token", "refresh token unknown or revoked");
    }

    private void endSessions(String personId) {
        sessions.values().removeIf(s -> s.personId.equals(personId));
    }

    // ---------------------------------------------------------------- accounts

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean passwordMatches(JsonObject p, String password) {
        String salt = Json.str(p, "salt");
        return salt != null && password != null && hash(salt, password).equals(Json.str(p, "password_hash"));
    }

    /** Sets a password after the configured rule and the history of earlier ones. */
    private void setPassword(JsonObject p, String password) {
        JsonObject security = Json.obj(configuration, "security");
        String rule = Json.str(security, "password");
        if (rule != null && !rule.isEmpty() && !Pattern.matches(rule, password)) {
            throw new Fail(424, "password rule", "password does not match the rules");
        }
        JsonArray history = Json.arr(p, "password_history");
        for (JsonElement old : history) {
            String[] saltAndHash = old.getAsString().split(" ");
            if (hash(saltAndHash[0], password).equals(saltAndHash[1])) {
                throw new Fail(424, "password reused", "password already used");
            }
        }
        String salt = newId();
        p.addProperty("salt", salt);
        p.addProperty("password_hash", hash(salt, password));
        history.add(salt + " " + hash(salt, password));
        p.add("password_history", history);
    }

    private JsonObject byLogin(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        for (JsonObject p : persons.values()) {
            if (!p.has("deleted") && (name.equalsIgnoreCase(Json.str(p, "username"))
                    || name.equalsIgnoreCase(Json.str(p, "person_email")))) {
                return p;
            }
        }
        return null;
    }

    private static void checkEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "invalid email", "not an e-mail address");
        }
    }

    private void checkFreeEmail(String email, JsonObject self) {
        JsonObject other = byLogin(email);
        if (other != null && other != self) {
            throw new Fail(409, "email exists", "e-mail address already registered");
        }
    }

    private void checkFreeUsername(String username, JsonObject self) {
        JsonObject other = byLogin(username);
        if (other != null && other != self) {
            int n = 2;
            while (byLogin(username + n) != null) {
                n++;
            }
            throw new Fail(409, "username exists", "username already taken").with("suggestion", username + n);
        }
    }

    private String mailToken(String type, JsonObject person, String email) {
        Token t = new Token();
        t.type = type;
        t.personId = Json.str(person, "person_id");
        t.email = email;
        t.expires = now() + TOKEN_LIFETIME_MS;
        String token = newId();
        tokens.put(token, t);
        return token;
    }

    private Token token(String token, String type) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null) {
            throw new Fail(404, "token not found", "token unknown");
        }
        if (t.expires < now() || !persons.containsKey(t.personId) || persons.get(t.personId).has("deleted")) {
            tokens.remove(token);
            throw new Fail(401, "token invalid", "token expired");
        }
        if (type != null && !type.equals(t.type)) {
            throw new Fail(409, "token invalid", "token is of another kind");
        }
        return t;
    }

    /** me/register: a new account without password; the setup link is mailed. */
    void register(String email) {
        checkEmail(email);
        checkFreeEmail(email, null);
        JsonObject p = new JsonObject();
        p.addProperty("person_email", email);
        addPerson(p);
        send(email, "Welcome! Finish your registration: setup/" + mailToken("setup", p, email));
    }

    /** token: the address that a mailed link belongs to. */
    String validateToken(String token, String type) {
        return token(token, type).email;
    }

    /** email: confirms a changed address. */
    String changeMail(String token) {
        Token t = token(token, "change-email");
        JsonObject p = persons.get(t.personId);
        checkFreeEmail(t.email, p);
        tokens.remove(token);
        p.addProperty("person_email", t.email);
        touch(p);
        return t.email;
    }

    void forgotUsername(String email) {
        checkEmail(email);
        JsonObject p = byLogin(email);
        if (p != null && email.equalsIgnoreCase(Json.str(p, "person_email"))) {
            String name = Json.str(p, "username");
            send(email, "Your username: " + (name == null ? email : name));
        }
    }

    void forgotPassword(String username) {
        JsonObject p = byLogin(username);
        if (p == null) {
            throw new Fail(404, "not found", "no account with this name");
        }
        String email = Json.str(p, "person_email");
        send(email, "Set a new password: password/" + mailToken("password", p, email));
    }

    /** PUT password: a new password by a reset (or registration) link. */
    void newPassword(String token, String password, String confirm) {
        Token t = token(token, null);
        if (t.type.equals("change-email")) {
            throw new Fail(401, "token invalid", "token is of another kind");
        }
        if (password == null || !password.equals(confirm)) {
            throw new Fail(400, "password mismatch", "passwords differ");
        }
        JsonObject p = persons.get(t.personId);
        setPassword(p, password);
        tokens.remove(token);
        if (!p.has("setup_complete_unix_ts")) {
            p.addProperty("setup_complete_unix_ts", now() / 1000);
        }
    }

    /**
     * me/login: the profile with a new session, or (202) a challenge when the account has a
     * mobile number for the second factor.
     */
    JsonObject login(String name, String password) {
        JsonObject p = byLogin(name);
        if (p == null || !passwordMatches(p, password)) {
            throw new Fail(401, "invalid credentials", "wrong username or password");
        }
        String mobile = Json.str(p, "mobile");
        if (mobile != null && !mobile.isBlank()) {
            String challengeId = newChallenge(p, mobile);
            String digits = mobile.replaceAll("\\D", "");
            String masked = "*** " + digits.substring(Math.max(0, digits.length() - 2));
            return Json.of("mobile", masked, "challenge_id", challengeId);
        }
        return profileResponse(p, login(Json.str(p, "person_id")));
    }

    JsonObject profileResponse(JsonObject p, String[] session) {
        return Json.of("status", "success", "identifier", session == null ? null : session[0],
                "refresh_token", session == null ? null : session[1], "password_expired", "no",
                "profile", profile(p, null));
    }

    /** Profile: the person, the account and, in a convention, the person's convention profile. */
    JsonObject profile(JsonObject p, Convention c) {
        String id = Json.str(p, "person_id");
        JsonObject out = Json.of("provider_id", null, "person_id", id, "username", Json.str(p, "username"));
        for (String key : PERSON_KEYS) {
            out.add(key, Json.el(Json.str(p, key)));
        }
        List<String> groups = new ArrayList<>();
        for (long g : groups(new Caller(id, p))) {
            groups.add(String.valueOf(g));
        }
        out.add("groups", Json.el(groups));
        out.addProperty("primary_group", groups.isEmpty() ? 0 : Long.parseLong(groups.get(0)));
        out.add("person_unix_ts", Json.el(p.get("person_unix_ts")));
        out.add("setup_complete_unix_ts", Json.el(p.get("setup_complete_unix_ts")));
        out.add("mobile", Json.el(Json.str(p, "mobile")));
        out.add("meta", meta(p, null));
        out.addProperty("person_rank", c == null ? 0 : c.rank(id));
        out.addProperty("person_score", c == null ? 0 : c.score(id));
        if (c != null) {
            JsonObject member = c.member(id);
            out.add("person_ticket", Json.el(Json.str(member, "person_ticket")));
            JsonObject profile = Json.obj(member, "profile").deepCopy();
            profile.add("person_ticket", Json.el(Json.str(member, "person_ticket")));
            out.add("profile", profile);
        }
        return out;
    }

    /** The person's answers to the organiser's profile fields, as ProfileMeta. */
    JsonArray meta(JsonObject p, Long conventionId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(p, "meta")) {
            JsonObject m = e.getAsJsonObject();
            long dataId = dataIds.computeIfAbsent(Json.str(p, "person_id") + "/" + Json.str(m, "field_id"), k -> dataIds.size() + 1L);
            out.add(Json.of("field_id", m.get("field_id"), "data_id", dataId, "convention_id", conventionId,
                    "person_id", Json.str(p, "person_id"), "data_value", m.get("data_value"),
                    "options", Json.arr(m, "options")));
        }
        return out;
    }

    /** Marks a person as changed, so that the person lists of its conventions send it again. */
    void touch(JsonObject p) {
        p.addProperty("person_unix_ts", now() / 1000);
        for (Convention c : conventions.values()) {
            c.touchMember(Json.str(p, "person_id"));
        }
    }

    /**
     * me/profile (global): edits the caller's person; without a session the body's token (from
     * the registration mail) finishes the registration and logs the new account in.
     */
    JsonObject updateProfile(Caller caller, JsonObject body) {
        JsonObject p = caller.person;
        String setupToken = null;
        if (p == null) {
            setupToken = Json.str(body, "token");
            p = persons.get(token(setupToken, "setup").personId);
            if (Json.str(body, "password") == null) {
                throw new Fail(400, "password missing", "a password is needed to finish the registration");
            }
        }
        String username = Json.str(body, "username");
        if (username != null && !username.isBlank()) {
            checkFreeUsername(username, p);
        }
        String password = Json.str(body, "password");
        if (password != null && !password.isEmpty()) {
            if (!password.equals(Json.str(body, "password_confirm"))) {
                throw new Fail(400, "password mismatch", "passwords differ");
            }
            setPassword(p, password);
        }
        if (username != null && !username.isBlank()) {
            p.addProperty("username", username);
        }
        String email = Json.str(body, "person_email");
        if (email != null && caller.person != null && !email.equalsIgnoreCase(Json.str(p, "person_email"))) {
            requestMailChange(p, email);
        }
        for (String key : new String[]{"person_title", "person_firstname", "person_lastname", "person_photo"}) {
            String value = Json.str(body, key);
            if (value != null) {
                p.addProperty(key, value);
            }
        }
        if (Json.str(body, "person_photo") != null) {
            p.addProperty("person_thumbnail", Json.str(body, "person_photo"));
        }
        if (body.has("meta") && body.get("meta").isJsonArray()) {
            p.add("meta", body.get("meta").deepCopy());
        }
        if (!p.has("setup_complete_unix_ts")) {
            p.addProperty("setup_complete_unix_ts", now() / 1000);
        }
        touch(p);
        String[] session = null;
        if (setupToken != null) {
            tokens.remove(setupToken);
            session = login(Json.str(p, "person_id"));
        }
        return profileResponse(p, session);
    }

    private void requestMailChange(JsonObject p, String email) {
        checkEmail(email);
        checkFreeEmail(email, p);
        send(email, "Confirm your new e-mail address: change-email/" + mailToken("change-email", p, email));
    }

    /** me/account: new e-mail (confirmed by mail), username or password; null keeps a value. */
    void changeAccount(Caller caller, String email, String username, String password, String currentPassword) {
        JsonObject p = caller.person;
        if (!passwordMatches(p, currentPassword)) {
            throw new Fail(401, "wrong password", "the password is wrong");
        }
        if (username != null && !username.isBlank() && !username.equals(Json.str(p, "username"))) {
            checkFreeUsername(username, p);
        }
        boolean newEmail = email != null && !email.equalsIgnoreCase(Json.str(p, "person_email"));
        if (newEmail) {
            checkEmail(email);
            checkFreeEmail(email, p);
        }
        if (password != null && !password.isEmpty()) {
            setPassword(p, password);
        }
        if (username != null && !username.isBlank()) {
            p.addProperty("username", username);
        }
        if (newEmail) {
            requestMailChange(p, email);
        }
    }

    /** me/delete-account: the account goes, the person disappears from every person list. */
    void deleteAccount(Caller caller, String password) {
        JsonObject p = caller.person;
        if (!passwordMatches(p, password)) {
            throw new Fail(401, "wrong password", "the password is wrong");
        }
        String id = Json.str(p, "person_id");
        endSessions(id);
        tokens.values().removeIf(t -> t.personId.equals(id));
        pushRegistrations.values().removeIf(r -> id.equals(Json.str(r, "person_id")));
        for (String key : new String[]{"username", "salt", "password_hash", "password_history", "mobile", "meta"}) {
            p.remove(key);
        }
        for (String key : PERSON_KEYS) {
            p.addProperty(key, "");
        }
        p.addProperty("deleted", true);
        touch(p);
    }

    // ---------------------------------------------------------------- one-time codes

    private String newChallenge(JsonObject p, String mobile) {
        Challenge c = new Challenge();
        c.personId = Json.str(p, "person_id");
        c.mobile = mobile;
        String id = newId();
        challenges.put(id, c);
        sendCode(c);
        return id;
    }

    private void sendCode(Challenge c) {
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = now() + CODE_LIFETIME_MS;
        send(c.mobile, "Your code: " + c.code);
    }

    /** otp/header-auth: a code to confirm a new mobile number of the caller. */
    String requestChallenge(Caller caller, String mobile) {
        if (mobile == null || !mobile.matches("\\+?[0-9 ()/-]{6,}")) {
            throw new Fail(400, "invalid mobile", "not a phone number");
        }
        return newChallenge(caller.person, mobile.trim());
    }

    void resendChallenge(String challengeId) {
        Challenge c = challengeId == null ? null : challenges.get(challengeId);
        if (c == null) {
            throw new Fail(404, "challenge not found", "challenge unknown");
        }
        sendCode(c);
    }

    /** PUT otp: a right code in time confirms the number and opens a session. */
    String[] redeemChallenge(String challengeId, String secret) {
        Challenge c = challengeId == null ? null : challenges.get(challengeId);
        if (c == null || !persons.containsKey(c.personId)) {
            throw new Fail(404, "challenge not found", "challenge unknown");
        }
        if (c.expires < now()) {
            throw new Fail(410, "code expired", "the code has expired");
        }
        if (!c.code.equals(secret == null ? "" : secret.trim())) {
            throw new Fail(401, "invalid code", "the code is wrong");
        }
        challenges.remove(challengeId);
        JsonObject p = persons.get(c.personId);
        p.addProperty("mobile", c.mobile);
        return login(c.personId);
    }

    // ---------------------------------------------------------------- groups, codes, conventions

    /** The caller's user groups: the account's, those of its conventions and of redeemed codes. */
    Set<Long> groups(Caller caller) {
        Set<Long> groups = new LinkedHashSet<>();
        if (caller.person != null) {
            for (JsonElement g : Json.arr(caller.person, "groups")) {
                groups.add(g.getAsLong());
            }
            for (Convention c : conventions.values()) {
                JsonObject member = c.members.get(caller.key);
                for (JsonElement g : Json.arr(Json.obj(member, "profile"), "groups")) {
                    groups.add(g.getAsLong());
                }
            }
        }
        groups.addAll(unlockedGroups.getOrDefault(caller.key, Set.of()));
        return groups;
    }

    boolean accessible(Convention c, Caller caller) {
        if (!"yes".equals(Json.str(c.convention, "convention_visible"))) {
            return false;
        }
        long group = Json.lng(c.convention, "group_id", -1);
        return group == -1 || groups(caller).contains(group)
                || unlockedConventions.getOrDefault(caller.key, Set.of()).contains(c.id);
    }

    /** The convention of a path; one that is unknown or closed to the caller is 403. */
    Convention convention(String id, Caller caller) {
        Convention c = null;
        try {
            c = conventions.get(Long.parseLong(id));
        } catch (NumberFormatException ignored) {
            // not a convention id
        }
        if (c == null || !accessible(c, caller)) {
            throw new Fail(403, "forbidden", "convention not available");
        }
        return c;
    }

    JsonArray conventionList(Caller caller) {
        JsonArray out = new JsonArray();
        for (Convention c : conventions.values()) {
            if (accessible(c, caller)) {
                out.add(c.convention);
            }
        }
        return out;
    }

    /** event-code: the groups and conventions that an organiser's code opens to the caller. */
    JsonObject redeemEventCode(Caller caller, String code) {
        for (JsonElement e : eventCodes) {
            JsonObject entry = e.getAsJsonObject();
            if (code != null && code.trim().equalsIgnoreCase(Json.str(entry, "event_code"))) {
                JsonArray groups = Json.arr(entry, "groups");
                JsonArray conventionIds = Json.arr(entry, "conventions");
                for (JsonElement g : groups) {
                    unlockedGroups.computeIfAbsent(caller.key, k -> new LinkedHashSet<>()).add(g.getAsLong());
                }
                for (JsonElement c : conventionIds) {
                    unlockedConventions.computeIfAbsent(caller.key, k -> new LinkedHashSet<>()).add(c.getAsLong());
                }
                return Json.of("groups", groups, "conventions", conventionIds);
            }
        }
        throw new Fail(404, "code not found", "event code unknown");
    }

    void registerPush(Caller caller, JsonObject registration) {
        String token = Json.str(registration, "token");
        if (token == null || token.isBlank()) {
            throw new Fail(400, "token missing", "push token missing");
        }
        JsonObject entry = registration.deepCopy();
        entry.add("person_id", Json.el(caller.personId()));
        pushRegistrations.put(token, entry);
    }

    // ---------------------------------------------------------------- marketplace

    /** Compares dotted version numbers: 2.81 against 2.9 is -1. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String marketVersionStatus(String appVersion) {
        String min = Json.str(marketplace, "min_version");
        String latest = Json.str(marketplace, "latest_version");
        if (appVersion == null || !appVersion.matches("[0-9.]+")) {
            return "up_to_date";
        }
        if (min != null && compareVersions(appVersion, min) < 0) {
            return "must_update";
        }
        return latest != null && compareVersions(appVersion, latest) < 0 ? "can_update" : "up_to_date";
    }

    /** The marketplace's instances; an empty url stands for this server. */
    JsonArray instances(List<String> codes, String selfUrl) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Json.arr(marketplace, "instances")) {
            JsonObject instance = e.getAsJsonObject();
            String code = Json.str(instance, "code");
            boolean byCode = false;
            for (String c : codes) {
                byCode |= code != null && !code.isEmpty() && code.equalsIgnoreCase(c);
            }
            if ("yes".equals(Json.str(instance, "public")) || byCode) {
                out.add(withUrl(instance, selfUrl));
            }
        }
        return out;
    }

    JsonObject redeemInstanceCode(String code, String selfUrl) {
        for (JsonElement e : Json.arr(marketplace, "instances")) {
            JsonObject instance = e.getAsJsonObject();
            String own = Json.str(instance, "code");
            if (code != null && own != null && !own.isEmpty() && own.equalsIgnoreCase(code.trim())) {
                return withUrl(instance, selfUrl);
            }
        }
        throw new Fail(404, "code not found", "no instance with this code");
    }

    private static JsonObject withUrl(JsonObject instance, String selfUrl) {
        JsonObject out = instance.deepCopy();
        String url = Json.str(out, "url");
        if (url == null || url.isEmpty()) {
            out.addProperty("url", selfUrl);
        }
        return out;
    }
}
