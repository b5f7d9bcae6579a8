/*
 * Every request goes through handle, which holds the server's one lock while it routes. Paths
 * below the CMS prefix go to cms, paths below the marketplace prefix go to market, and any other
 * path is served as a file under the store's files folder; cms hands me/ calls to me and the
 * listed per-convention calls to conventionCall. handle writes the returned value as the body: an
 * Accepted becomes a 202, byte arrays go out as they are, a Fail becomes its status and JSON body,
 * and any other runtime exception becomes a 500. start must run before any request or inspection
 * method, since they all read store.
 */
package net.caldetra.mea.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app's own servers, which can't be had: the CMS below
 * "/conference/api/" (MeaApi) and the marketplace below "/api/" (MarketplaceApi), both on one
 * port of this machine, on the JDK's HTTP server. It answers every call with the paths, methods,
 * headers and JSON that the app sends and reads, and does the work in memory; what only an
 * organiser provides comes from the data folder given at start (see stubs/server/README.md).
 * Other GET paths serve the data folder's files/ (images, documents) below the CMS URL.
 *
 * Start: java -cp <classes>:gson.jar net.caldetra.mea.server.MeaServer --port 8080 --data stubs/server/data
 * In tests: int port = server.start(0, dataFolder); ... server.stop();
 */
public final class MeaServer {
    private static final String CMS = "/conference/api/";
    private static final String MARKET = "/api/";
    private static final List<String> CONVENTION_CALLS = List.of("notification-center", "user-data", "livestream",
            "vod", "webex", "votings", "location-visit", "eventrating", "eventquestion", "personscan", "quiz", "booking",
            "ad-tracking", "wall-of-ideas");

    private HttpServer http;
    private Store store;
    private Clock clock = Clock.systemUTC();
    private boolean verbose = Boolean.getBoolean("mea.server.log");

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String data = "stubs/server/data";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--data") && i + 1 < args.length) {
                data = args[++i];
            } else {
                System.err.println("usage: MeaServer [--port <n>] [--data <folder>]");
                System.exit(2);
            }
        }
        MeaServer server = new MeaServer();
        server.verbose = true;
        int bound = server.start(port, new File(data));
        System.out.println("MEA server on http://127.0.0.1:" + bound + " (CMS URL and marketplace URL of the app)");
    }

    /** Loads the data folder and listens on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port, File dataFolder) throws IOException {
        store = new Store(dataFolder, clock);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The time the server goes by (code and token expiry, timestamps). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
        if (store != null) {
            store.clock = clock;
        }
    }

    /** The mails and text messages sent so far ("to <address>: <text>"), oldest first. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(store.outbox);
    }

    /** The location ids of a convention that visits were sent for, by any caller. */
    public synchronized Set<String> locationVisits(long conventionId) {
        return store.conventions.get(conventionId).visitedLocations();
    }

    /** The leads of a convention, as JSON (owner, person_id, lead_questions), oldest first. */
    public synchronized List<String> leads(long conventionId) {
        return store.conventions.get(conventionId).leads();
    }

    /** How often a full-screen ad of a convention was tracked: {all, taps on the ad}. */
    public synchronized int[] adTracking(long conventionId, long adId) {
        return store.conventions.get(conventionId).adCount(adId);
    }

    /** The devices' push registrations (token, convention_id, person_id), as JSON, oldest first. */
    public synchronized List<String> pushRegistrations() {
        List<String> out = new ArrayList<>();
        store.pushRegistrations.values().forEach(r -> out.add(r.toString()));
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: method, path segments (without "header-auth"), headers and body. */
    private static final class Req {
        final HttpExchange exchange;
        final String method;
        final String[] path;
        final String body;

        Req(HttpExchange exchange, String rest) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            List<String> segments = new ArrayList<>();
            // Empty and "header-auth" segments are dropped, so "votings/7/header-auth/3" becomes
            // [votings, 7, 3] and at(2) gives "3".
            for (String s : rest.split("/")) {
                if (!s.isEmpty() && !s.equals("header-auth")) {
                    segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
                }
            }
            path = segments.toArray(new String[0]);
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String session() {
            return header("X-SESSION");
        }

        String at(int i) {
            if (i >= path.length) {
                throw new Fail(404, "not found", "path too short");
            }
            return path[i];
        }

        long id(int i) {
            try {
                return Long.parseLong(at(i));
            } catch (NumberFormatException e) {
                throw new Fail(400, "bad request", "not a number: " + at(i));
            }
        }

        JsonObject json() {
            JsonElement e = Json.parse(body);
            if (!e.isJsonObject()) {
                throw new Fail(400, "bad request", "JSON object expected");
            }
            return e.getAsJsonObject();
        }

        String form(String name) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        boolean is(String m) {
            return method.equals(m);
        }
    }

    /** A 202 answer (login that needs the second factor). */
    private static final class Accepted {
        final JsonObject body;

        Accepted(JsonObject body) {
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String uri = exchange.getRequestURI().getRawPath();
        try {
            Object answer;
            synchronized (this) {
                if (uri.startsWith(CMS)) {
                    answer = cms(new Req(exchange, uri.substring(CMS.length())));
                } else if (uri.startsWith(MARKET)) {
                    answer = market(new Req(exchange, uri.substring(MARKET.length())));
                } else {
                    File file = file(uri);
                    answer = Files.readAllBytes(file.toPath());
                    String probed = Files.probeContentType(file.toPath());
                    type = probed == null ? "application/octet-stream" : probed;
                }
            }
            if (answer instanceof Accepted) {
                code = 202;
                answer = ((Accepted) answer).body;
            }
            out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            code = f.code;
            out = f.body.size() == 0 ? new byte[0] : f.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = Json.of("error", "server error", "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + code);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the JDK server that there is no body, so a Fail built from a status
        // alone goes out with no content, and write(out) then writes zero bytes.
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private File file(String uri) {
        String path = URLDecoder.decode(uri, StandardCharsets.UTF_8);
        File file = new File(store.files, path);
        try {
            // The decoded path is resolved against the files folder, and only a regular file below
            // it is served. A path such as "/../x" that resolves outside the folder, a directory
            // or a missing file each answers 404.
            if (!file.getCanonicalPath().startsWith(store.files.getCanonicalPath() + File.separator) || !file.isFile()) {
                throw new Fail(404, "not found", "no such file");
            }
        } catch (IOException e) {
            throw new Fail(404, "not found", "no such file");
        }
        return file;
    }

    private static Fail noCall(Req r) {
        return new Fail(404, "not found", "no call " + r.method + " " + String.join("/", r.path));
    }

    /**
     * The configuration with its localization in the language that the app asks for (X-LANGUAGE):
     * that language, when the data holds it, is the one marked is_default.
     */
    private static String inLanguage(String configuration, String language) {
        JsonObject out = Json.parse(configuration).getAsJsonObject();
        JsonObject localization = out.getAsJsonObject("localization");
        if (language == null || localization == null || !localization.has(language.toUpperCase())) {
            return configuration;
        }
        for (String key : localization.keySet()) {
            localization.getAsJsonObject(key).addProperty("is_default", key.equalsIgnoreCase(language));
        }
        return out.toString();
    }

    private static JsonObject ok() {
        return Json.of("status", "success");
    }

    // ---------------------------------------------------------------- CMS (MeaApi)

    private Object cms(Req r) {
        Store s = store;
        Store.Caller caller = s.caller(r.session());
        switch (r.at(0)) {
            case "version":
                if (r.path.length == 1) {
                    return Json.of("version_persons", 1, "version_offline", 1, "version_config", 1,
                            "android_version", Json.str(s.version, "android_version"),
                            "android_link", Json.str(s.version, "android_link"),
                            "chat_unix_ts", null, "user_data_unix_ts", null);
                }
                return s.convention(r.at(1), caller).versions(caller);
            case "configuration":
                return inLanguage(r.path.length == 1 ? s.configuration.toString() : s.convention(r.at(1), caller).configurationText(), r.header("X-LANGUAGE"));
            case "convention":
                return s.conventionList(caller);
            case "offline":
                // the CMS gives the gallery's pictures as full URLs, which the app loads as they are
                return s.convention(r.at(1), caller).offline.toString()
                        .replaceAll("\"(photo_pic|photo_thumb)\":\"/", "\"$1\":\"http://" + r.header("Host") + "/");
            case "native-persons":
                return s.convention(r.at(1), caller).persons(caller, r.path.length > 2 ? r.id(2) : null);
            case "ranking":
                return s.convention(r.at(1), caller).leaderboard();
            case "twitter":
                return s.convention(r.at(1), caller).twitter();
            case "weather":
                return s.convention(r.at(1), caller).weather();
            case "person-status":
                s.convention(r.at(1), caller);
                return Json.of("status", s.online(r.at(2)) ? "online" : "offline");
            case "event-code":
                return s.redeemEventCode(caller, Json.str(r.json(), "event_code"));
            case "push":
                if (r.is("DELETE")) {
                    s.pushRegistrations.remove(r.at(1));
                    return ok();
                }
                s.registerPush(caller, r.json());
                return Json.of("success", true);
            case "session":
                return Json.of("identifier", s.recover(r.form("refresh_token")));
            case "token": {
                JsonObject body = r.json();
                return Json.of("mail", s.validateToken(Json.str(body, "token"), Json.str(body, "type")));
            }
            case "email":
                return Json.of("mail", s.changeMail(Json.str(r.json(), "token")));
            case "forget-username":
                s.forgotUsername(Json.str(r.json(), "email"));
                return ok();
            case "password": {
                JsonObject body = r.json();
                if (r.is("PUT")) {
                    try {
                        s.newPassword(Json.str(body, "token"), Json.str(body, "password"), Json.str(body, "password_confirm"));
                    } catch (Fail f) {
                        // The app reads any error body of this call as the password rules' answer
                        // (424): the token's failures and the others go with their status alone.
                        throw f.code == 424 ? f : new Fail(f.code);
                    }
                } else {
                    s.forgotPassword(Json.str(body, "username"));
                }
                return ok();
            }
            case "otp":
                if (r.path.length > 1 && r.at(1).equals("resend")) {
                    s.resendChallenge(Json.str(r.json(), "challenge_id"));
                    return ok();
                }
                if (r.is("PUT")) {
                    JsonObject body = r.json();
                    String[] session = s.redeemChallenge(Json.str(body, "challenge_id"), Json.str(body, "secret"));
                    return Json.of("identifier", session[0], "refresh_token", session[1]);
                }
                return Json.of("challenge_id", s.requestChallenge(s.user(r.session()), Json.str(r.json(), "mobile")));
            case "me":
                return me(r, caller);
            case "lead": {
                Store.Caller user = s.user(r.session());
                s.convention(r.at(2), user).lead(user, r.json());
                return ok();
            }
            default:
                if (!CONVENTION_CALLS.contains(r.at(0))) {
                    throw noCall(r);
                }
                return conventionCall(r, s.convention(r.at(1), caller), caller);
        }
    }

    private Object me(Req r, Store.Caller caller) {
        Store s = store;
        switch (r.at(1)) {
            case "login": {
                JsonObject answer = s.login(r.form("username"), r.form("password"));
                return answer.has("challenge_id") ? new Accepted(answer) : answer;
            }
            case "logout":
                s.logout(r.session());
                return ok();
            case "register":
                s.register(r.form("person_email"));
                return ok();
            case "account": {
                JsonObject body = r.json();
                s.changeAccount(s.user(r.session()), Json.str(body, "email"), Json.str(body, "username"),
                        Json.str(body, "password"), Json.str(body, "current_password"));
                return ok();
            }
            case "delete-account":
                s.deleteAccount(s.user(r.session()), Json.str(r.json(), "password"));
                return ok();
            case "profile":
                if (r.path.length == 2) {
                    return r.is("POST") ? s.updateProfile(caller, r.json()) : s.profile(s.user(r.session()).person, null);
                } else {
                    Store.Caller user = s.user(r.session());
                    Convention c = s.convention(r.at(2), user);
                    if (r.is("POST")) {
                        // The convention request carries the global one (names, meta fields) too.
                        s.updateProfile(user, r.json());
                        c.updateMember(user, r.json());
                        JsonObject answer = s.profileResponse(user.person, null);
                        answer.add("profile", s.profile(user.person, c));
                        return answer;
                    }
                    return s.profile(user.person, c);
                }
            case "messages": {
                Store.Caller user = s.user(r.session());
                Convention c = s.convention(r.at(2), user);
                if (r.path.length == 3) {
                    return c.chatOverview(user);
                }
                return r.is("POST") ? Json.of("message_id", c.sendChat(user, r.at(3), r.form("text"))) : c.chat(user, r.at(3));
            }
            case "syncchat": {
                Store.Caller user = s.user(r.session());
                s.convention(r.at(2), user).syncChat(user, Json.parse(r.body));
                return ok();
            }
            default:
                throw noCall(r);
        }
    }

    /** Calls of the form <name>/{convention}/header-auth[/...]. */
    private Object conventionCall(Req r, Convention c, Store.Caller caller) {
        Store s = store;
        switch (r.at(0)) {
            case "notification-center":
                if (r.is("POST")) {
                    c.readNotifications(caller, Json.arr(r.json(), "notifications"));
                    return ok();
                }
                return c.notifications(caller);
            case "user-data": {
                Store.Caller user = s.user(r.session());
                return r.is("POST") ? c.updateUserData(user, r.json()) : c.userData(user, false);
            }
            case "livestream":
            case "vod":
            case "webex":
                return c.stream(r.at(0), r.at(2));
            case "votings":
                if (r.is("POST")) {
                    return c.vote(caller, r.json());
                }
                return c.voting(caller, r.id(2), r.path.length > 3 ? r.id(3) : null);
            case "location-visit": {
                JsonElement body = Json.parse(r.body);
                if (!body.isJsonArray()) {
                    throw new Fail(400, "bad request", "JSON array expected");
                }
                return c.visit(caller, body.getAsJsonArray());
            }
            case "eventrating":
                if (r.is("POST")) {
                    JsonObject body = r.json();
                    return c.rate(caller, Json.lng(body, "event", -1), (int) Json.lng(body, "rating", 0));
                }
                return c.rating(caller, r.at(2));
            case "eventquestion":
                return c.ask(caller, r.json());
            case "personscan":
                return c.scan(s.user(r.session()), Json.str(r.json(), "scanned_person"));
            case "quiz":
                return r.is("POST") ? c.answerQuiz(caller, r.id(2), r.json()) : c.quiz(caller, r.id(2));
            case "booking":
                if (r.is("DELETE")) {
                    c.cancelBooking(s.user(r.session()), r.at(2));
                } else {
                    c.book(s.user(r.session()), Json.str(r.json(), "block_id"));
                }
                return ok();
            case "ad-tracking":
                c.trackAd(r.json());
                return ok();
            case "wall-of-ideas":
                if (r.is("POST")) {
                    return c.post(caller, r.id(2), r.json());
                } else if (r.is("PUT")) {
                    return c.like(caller, r.id(2), Json.str(r.json(), "post_id"));
                }
                return c.posts(caller, r.id(2));
            default:
                throw noCall(r);
        }
    }

    // ---------------------------------------------------------------- marketplace (MarketplaceApi)

    private Object market(Req r) {
        String self = "http://" + r.header("Host");
        switch (r.at(0)) {
            case "version":
                return Json.of("status", store.marketVersionStatus(r.header("X-VERSION")));
            case "instance": {
                List<String> codes = new ArrayList<>();
                for (JsonElement e : Json.arr(r.json(), "codes")) {
                    codes.add(e.getAsString());
                }
                return store.instances(codes, self);
            }
            case "redeem":
                return store.redeemInstanceCode(Json.str(r.json(), "code"), self);
            default:
                throw noCall(r);
        }
    }
}
