/*
 * Keeps one convention's state in memory: the constructor reads the organiser's JSON files, taking
 * an empty object, array or weather string where Json.read gives null, and seeds members and wall
 * posts. State for each caller is keyed by Store.Caller.key, and Store supplies the clock and the
 * persons. A single counter numbers new notifications, messages, posts, reminders and
 * appointments, and it starts at the highest notification id read. versionPersons and
 * versionOffline rise when members are added or touched, or when a block's booking_status changes.
 * Points are given only through award, once per caller, rule and target, and only while
 * features.ranking is true.
 */
package net.caldetra.mea.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server stand-in, one convention: the organiser's data from its folder (see README) and what the app's calls do
 * in it: members and their convention profiles, user data, chats, ratings, questions, votes,
 * quiz answers, bookings, scans, leads, location visits, wall-of-ideas posts, notification read
 * state, ad counts and gamification scores.
 */
final class Convention {
    final long id;
    final JsonObject convention;
    final JsonObject configuration;
    final JsonObject offline;
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    long versionPersons = 1;
    long versionOffline = 1;

    private final Store store;
    private final JsonObject quiz;
    private final JsonObject streams;
    private final JsonElement twitter;
    private final String weather;
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<Long, Map<String, String>> notificationReads = new HashMap<>();
    private final Map<String, UserData> userData = new HashMap<>();
    private final Map<Long, Map<String, Integer>> ratings = new HashMap<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Set<String> votes = new HashSet<>();
    private final Map<String, Map<Long, JsonObject>> quizAnswers = new HashMap<>();
    private final Map<String, Set<String>> bookings = new HashMap<>();
    private final Map<String, Set<String>> scans = new HashMap<>();
    private final Map<String, JsonObject> leads = new LinkedHashMap<>();
    private final Map<Long, List<JsonObject>> posts = new HashMap<>();
    private final Map<Long, int[]> adCounts = new HashMap<>();
    private final Map<String, Integer> scores = new HashMap<>();
    private final Set<String> awarded = new HashSet<>();
    private long lastId;

    /** The user data of one caller in this convention. */
    private static final class UserData {
        final Set<String> blocks = new LinkedHashSet<>();
        final Set<String> exhibitors = new LinkedHashSet<>();
        final Set<String> persons = new LinkedHashSet<>();
        final Set<String> news = new LinkedHashSet<>();
        final Set<String> visits = new LinkedHashSet<>();
        final Map<Long, JsonObject> notes = new LinkedHashMap<>();
        final Map<Long, JsonObject> reminders = new LinkedHashMap<>();
        final Map<Long, JsonObject> appointments = new LinkedHashMap<>();
        Long modified;
    }

    Convention(Store store, File folder) throws IOException {
        this.store = store;
        convention = Json.read(new File(folder, "convention.json")).getAsJsonObject();
        id = Json.lng(convention, "convention_id", -1);
        configuration = object(Json.read(new File(folder, "configuration.json")));
        offline = object(Json.read(new File(folder, "offline.json")));
        quiz = object(Json.read(new File(folder, "quiz.json")));
        streams = object(Json.read(new File(folder, "streams.json")));
        JsonElement tweets = Json.read(new File(folder, "twitter.json"));
        twitter = tweets == null ? new JsonArray() : tweets;
        File weatherFile = new File(folder, "weather.json");
        weather = weatherFile.isFile() ? new String(Files.readAllBytes(weatherFile.toPath()), StandardCharsets.UTF_8) : "";
        JsonElement news = Json.read(new File(folder, "notifications.json"));
        if (news != null) {
            for (JsonElement e : news.getAsJsonArray()) {
                notifications.add(e.getAsJsonObject());
                lastId = Math.max(lastId, Json.lng(e.getAsJsonObject(), "notification_id", 0));
            }
        }
        JsonElement people = Json.read(new File(folder, "members.json"));
        if (people != null) {
            for (JsonElement e : people.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject member = newMember(Json.str(m, "person_id"));
                member.add("person_ticket", Json.el(Json.str(m, "person_ticket")));
                JsonObject profile = Json.obj(member, "profile");
                profile.addProperty("setup_complete_unix_ts", store.now() / 1000);
                JsonObject given = Json.obj(m, "profile");
                if (given != null) {
                    for (String key : given.keySet()) {
                        profile.add(key, given.get(key).deepCopy());
                    }
                }
            }
        }
        JsonElement walls = Json.read(new File(folder, "wall-of-ideas.json"));
        if (walls != null) {
            for (Map.Entry<String, JsonElement> wall : walls.getAsJsonObject().entrySet()) {
                for (JsonElement e : wall.getValue().getAsJsonArray()) {
                    JsonObject seed = e.getAsJsonObject();
                    JsonObject post = newPost(Long.parseLong(wall.getKey()), Json.str(seed, "text"), null, null, null);
                    post.add("cms_author", Json.el(Json.str(seed, "cms_author")));
                    post.add("link", Json.el(Json.str(seed, "link")));
                }
            }
        }
    }

    private static JsonObject object(JsonElement e) {
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    private long now() {
        return store.now();
    }

    private long seconds() {
        return store.now() / 1000;
    }

    private long nextId() {
        return ++lastId;
    }

    /** An entry of an offline array by its id, or 404. */
    JsonObject find(String array, String key, String value) {
        for (JsonElement e : Json.arr(offline, array)) {
            if (value != null && value.equals(Json.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "not found", array + " " + value + " not found");
    }

    private JsonObject feature(String name) {
        return Json.obj(configuration, name);
    }

    private UserData data(Store.Caller caller) {
        return userData.computeIfAbsent(caller.key, k -> new UserData());
    }

    private void changed(Store.Caller caller) {
        data(caller).modified = seconds();
    }

    /**
     * The served configuration: the global one, overlaid key by key with the convention's own,
     * and the convention entry that the app reads.
     */
    String configurationText() {
        JsonObject out = store.configuration.deepCopy();
        for (Map.Entry<String, JsonElement> e : configuration.entrySet()) {
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        out.add("convention", convention);
        return out.toString();
    }

    // ---------------------------------------------------------------- members and persons

    private JsonObject newMember(String personId) {
        JsonObject profile = Json.of("person_chat", "no", "person_email_flag", "no", "person_tracking", "no",
                "person_photo_flag", "no", "visible", "no", "checkin", "no", "last_checkin_unix_ts", null,
                "setup_complete_unix_ts", null, "person_unix_ts", seconds(), "exhibitor_id", null,
                "has_tags", new JsonArray(), "search_tags", new JsonArray(), "groups", new JsonArray());
        JsonObject member = Json.of("person_id", personId, "person_ticket", null, "modified", now(), "profile", profile);
        members.put(personId, member);
        versionPersons++;
        return member;
    }

    /** The person's membership; a person entering the convention for the first time joins it. */
    JsonObject member(String personId) {
        JsonObject member = members.get(personId);
        return member != null ? member : newMember(personId);
    }

    void touchMember(String personId) {
        JsonObject member = members.get(personId);
        if (member != null) {
            member.addProperty("modified", now());
            Json.obj(member, "profile").addProperty("person_unix_ts", seconds());
            versionPersons++;
        }
    }

    /** me/profile/{c} POST: the caller's convention settings; the first save ends its setup. */
    void updateMember(Store.Caller caller, JsonObject body) {
        JsonObject profile = Json.obj(member(caller.key), "profile");
        for (String key : new String[]{"person_email_flag", "person_chat", "person_tracking", "person_photo_flag",
                "visible", "has_tags", "search_tags"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                profile.add(key, body.get(key).deepCopy());
            }
        }
        if (profile.get("setup_complete_unix_ts").isJsonNull()) {
            profile.addProperty("setup_complete_unix_ts", seconds());
        }
        store.touch(caller.person);
    }

    /** native-persons: the members (all, or those changed since a time in seconds). */
    String persons(Store.Caller caller, Long since) {
        JsonArray data = new JsonArray();
        JsonArray meta = new JsonArray();
        for (JsonObject member : members.values()) {
            String personId = Json.str(member, "person_id");
            JsonObject p = store.persons.get(personId);
            if (p == null || since != null && Json.lng(member, "modified", 0) < since * 1000) {
                continue;
            }
            JsonObject profile = Json.obj(member, "profile");
            JsonObject entry = Json.of("person_id", personId);
            for (String key : Store.PERSON_KEYS) {
                String value = Json.str(p, key);
                entry.addProperty(key, value == null ? "" : value);
            }
            if (caller.person == null || !"yes".equals(Json.str(profile, "person_email_flag"))) {
                entry.addProperty("person_email", "");
            }
            entry.addProperty("person_deleted", p.has("deleted") ? "yes" : "no");
            entry.add("person_unix_ts", p.get("person_unix_ts"));
            entry.add("setup_complete_unix_ts", Json.el(p.get("setup_complete_unix_ts")));
            entry.add("person_ticket", Json.el(Json.str(member, "person_ticket")));
            entry.addProperty("belongs_to_convention", true);
            entry.add("profile", profile);
            data.add(entry);
            if (!p.has("deleted")) {
                meta.addAll(store.meta(p, id));
            }
        }
        return Json.of("timestamp", String.valueOf(seconds()), "data", data, "meta", meta).toString();
    }

    /** version/{c}: the versions that tell the app what to fetch again. */
    JsonObject versions(Store.Caller caller) {
        Long chat = null;
        for (JsonObject m : messages) {
            if (caller.key.equals(Json.str(m, "from_id")) || caller.key.equals(Json.str(m, "to_id"))) {
                chat = Json.lng(m, "unix_ts", 0);
            }
        }
        UserData mine = userData.get(caller.key);
        return Json.of("version_persons", versionPersons, "version_offline", versionOffline, "version_config", 1,
                "android_version", Json.str(store.version, "android_version"),
                "android_link", Json.str(store.version, "android_link"),
                "chat_unix_ts", chat, "user_data_unix_ts", mine == null ? null : mine.modified);
    }

    // ---------------------------------------------------------------- gamification

    int score(String personId) {
        return scores.getOrDefault(personId, 0);
    }

    int rank(String personId) {
        int own = score(personId);
        if (own == 0) {
            return 0;
        }
        int rank = 1;
        for (int other : scores.values()) {
            rank += other > own ? 1 : 0;
        }
        return rank;
    }

    private JsonObject rankingProfile(String personId, boolean first) {
        return Json.of("person_id", personId, "convention_id", id, "person_score", score(personId),
                "person_rank", rank(personId), "first_gamification_points", first);
    }

    /**
     * Gives the caller the points of a ranking rule (the configuration's "ranking" value, or the
     * points given) once per rule and target; the answer's RankingProfile, null for guests.
     */
    private JsonObject award(Store.Caller caller, String rule, String target, Integer points) {
        if (caller.person == null) {
            return null;
        }
        boolean first = false;
        JsonObject features = feature("features");
        if (features != null && features.has("ranking") && features.get("ranking").getAsBoolean()
                && awarded.add(caller.key + "|" + rule + "|" + target)) {
            int add = points != null ? points : (int) Json.lng(feature("ranking"), rule, 1);
            int before = score(caller.key);
            if (add > 0) {
                scores.put(caller.key, before + add);
                first = before == 0;
            }
            if (first) {
                notifications.add(Json.of("notification_id", nextId(), "unix_ts", seconds(), "type", "system",
                        "title", null, "message", null, "deleted", "no", "key", "gamification",
                        "meta", String.valueOf(add), "convention_id", id, "recipient", caller.key));
            }
        }
        return rankingProfile(caller.key, first);
    }

    private static JsonObject success(JsonObject profile) {
        JsonObject out = Json.of("status", "success");
        if (profile != null) {
            out.add("profile", profile);
        }
        return out;
    }

    /** ranking: everyone with points, best first. */
    JsonArray leaderboard() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : entries) {
            out.add(Json.of("person_id", e.getKey(),
                    "profile", Json.of("person_rank", rank(e.getKey()), "person_score", e.getValue())));
        }
        return out;
    }

    // ---------------------------------------------------------------- notifications

    JsonObject notifications(Store.Caller caller) {
        fireReminders(caller);
        Set<Long> groups = store.groups(caller);
        JsonArray out = new JsonArray();
        for (JsonObject n : notifications) {
            String recipient = Json.str(n, "recipient");
            boolean forCaller = recipient == null ? Json.arr(n, "groups").size() == 0 || intersects(Json.arr(n, "groups"), groups)
                    : recipient.equals(caller.key);
            if (forCaller) {
                JsonObject copy = n.deepCopy();
                copy.remove("recipient");
                long nid = Json.lng(n, "notification_id", -1);
                copy.add("read_ts", Json.el(notificationReads.getOrDefault(nid, Map.of()).get(caller.key)));
                out.add(copy);
            }
        }
        return Json.of("unix_ts", seconds(), "convention_id", id, "notifications", out);
    }

    /**
     * The caller's block reminders that are due (remind_span minutes before the block starts, in
     * the convention's time zone) become, once each, a reminder notification for the caller that
     * links to the block's agenda entry.
     */
    private void fireReminders(Store.Caller caller) {
        String zone = Json.str(convention, "timezone");
        ZoneId zoneId = zone == null ? ZoneId.of("UTC") : ZoneId.of(zone);
        for (JsonObject r : data(caller).reminders.values()) {
            String blockId = Json.str(r, "block_id");
            if (blockId == null || !"no".equals(Json.str(r, "sent"))) {
                continue;
            }
            JsonObject block = find("blocks", "block_id", blockId);
            JsonObject day = find("days", "day_id", Json.str(block, "day_id"));
            long start = LocalDateTime.parse(Json.str(day, "day_date") + "T" + Json.str(block, "block_start"))
                    .atZone(zoneId).toEpochSecond();
            if (seconds() >= start - 60 * Json.lng(r, "remind_span", 0)) {
                r.addProperty("sent", "yes");
                String name = Json.str(find("events", "event_id", Json.str(block, "event_id")), "event_name");
                notifications.add(Json.of("notification_id", nextId(), "unix_ts", seconds(), "type", "reminder",
                        "title", name, "message", name + " starts at " + Json.str(block, "block_start").substring(0, 5),
                        "deleted", "no", "reference_id", blockId, "key", null, "meta", "block",
                        "link", "com.example.eventapp://" + id + "/agenda/" + blockId, "convention_id", id, "recipient", caller.key));
            }
        }
    }

    private static boolean intersects(JsonArray ids, Set<Long> groups) {
        for (JsonElement e : ids) {
            if (groups.contains(e.getAsLong())) {
                return true;
            }
        }
        return false;
    }

    void readNotifications(Store.Caller caller, JsonArray ids) {
        for (JsonElement e : ids) {
            notificationReads.computeIfAbsent(e.getAsLong(), k -> new HashMap<>())
                    .putIfAbsent(caller.key, String.valueOf(seconds()));
        }
    }

    // ---------------------------------------------------------------- chat

    private JsonObject chatJson(JsonObject m, String me) {
        String partnerId = me.equals(Json.str(m, "from_id")) ? Json.str(m, "to_id") : Json.str(m, "from_id");
        JsonObject partner = store.persons.getOrDefault(partnerId, new JsonObject());
        JsonObject out = m.deepCopy();
        out.add("person_firstname", Json.el(Json.str(partner, "person_firstname")));
        out.add("person_lastname", Json.el(Json.str(partner, "person_lastname")));
        out.addProperty("partner", partnerId);
        out.addProperty("timestamp", time(Json.lng(m, "unix_ts", 0)));
        Long read = m.get("read_unix_ts").isJsonNull() ? null : m.get("read_unix_ts").getAsLong();
        out.add("read_timestamp", Json.el(read == null ? null : time(read)));
        return out;
    }

    private String time(long unixSeconds) {
        String zone = Json.str(convention, "timezone");
        ZoneId zoneId = zone == null ? ZoneId.of("UTC") : ZoneId.of(zone);
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(zoneId).format(Instant.ofEpochSecond(unixSeconds));
    }

    private boolean between(JsonObject m, String a, String b) {
        String from = Json.str(m, "from_id");
        String to = Json.str(m, "to_id");
        return a.equals(from) && (b == null || b.equals(to)) || a.equals(to) && (b == null || b.equals(from));
    }

    /** me/messages/{c}: the last message with each partner. */
    JsonArray chatOverview(Store.Caller caller) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : messages) {
            if (between(m, caller.key, null)) {
                JsonObject json = chatJson(m, caller.key);
                last.remove(Json.str(json, "partner"));
                last.put(Json.str(json, "partner"), json);
            }
        }
        return Json.el(new ArrayList<>(last.values())).getAsJsonArray();
    }

    JsonArray chat(Store.Caller caller, String partnerId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            if (between(m, caller.key, partnerId)) {
                out.add(chatJson(m, caller.key));
            }
        }
        return out;
    }

    /** A message to a member who allows chats. */
    long sendChat(Store.Caller caller, String partnerId, String text) {
        JsonObject partner = store.persons.get(partnerId);
        if (partner == null || partner.has("deleted") || !members.containsKey(partnerId)) {
            throw new Fail(404, "not found", "chat partner unknown");
        }
        if (!"yes".equals(Json.str(Json.obj(members.get(partnerId), "profile"), "person_chat"))) {
            throw new Fail(400, "chat disabled", "partner disabled chat");
        }
        if (text == null || text.isBlank()) {
            throw new Fail(400, "empty message", "text missing");
        }
        long messageId = nextId();
        messages.add(Json.of("message_id", messageId, "convention_id", id, "from_id", caller.key, "to_id", partnerId,
                "text", text, "unix_ts", seconds(), "read_unix_ts", null));
        return messageId;
    }

    /** me/syncchat: marks messages to the caller read, by id or all of one partner. */
    void syncChat(Store.Caller caller, JsonElement body) {
        Set<String> ids = new HashSet<>();
        String partner = null;
        if (body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else {
            partner = Json.str(body.getAsJsonObject(), "partner_id");
        }
        for (JsonObject m : messages) {
            boolean mine = caller.key.equals(Json.str(m, "to_id")) && m.get("read_unix_ts").isJsonNull();
            if (mine && (ids.contains(Json.str(m, "message_id")) || partner != null && partner.equals(Json.str(m, "from_id")))) {
                m.addProperty("read_unix_ts", seconds());
            }
        }
    }

    // ---------------------------------------------------------------- events: ratings, questions, media

    JsonObject rating(Store.Caller caller, String eventId) {
        find("events", "event_id", eventId);
        Map<String, Integer> byUser = ratings.getOrDefault(Long.parseLong(eventId), Map.of());
        double sum = 0;
        for (int r : byUser.values()) {
            sum += r;
        }
        return Json.of("avg", byUser.isEmpty() ? null : sum / byUser.size(), "count", byUser.size(),
                "own", byUser.getOrDefault(caller.key, 0));
    }

    JsonObject rate(Store.Caller caller, long eventId, int rating) {
        find("events", "event_id", String.valueOf(eventId));
        if (rating < 1 || rating > 5) {
            throw new Fail(400, "invalid rating", "rating must be 1 to 5");
        }
        ratings.computeIfAbsent(eventId, k -> new HashMap<>()).put(caller.key, rating);
        changed(caller);
        return success(award(caller, "rate_event", String.valueOf(eventId), null));
    }

    JsonObject ask(Store.Caller caller, JsonObject body) {
        String eventId = Json.str(body, "id");
        find("events", "event_id", eventId);
        String question = Json.str(body, "question");
        if (question == null || question.isBlank()) {
            throw new Fail(400, "empty question", "question missing");
        }
        questions.add(Json.of("event_id", eventId, "questioner", Json.str(body, "questioner"), "question", question,
                "person_id", caller.personId(), "unix_ts", seconds()));
        return success(award(caller, "question", eventId, null));
    }

    /** livestream, vod and webex of a block, from streams.json. */
    JsonObject stream(String kind, String blockId) {
        JsonObject media = Json.obj(Json.obj(streams, blockId), kind);
        if (media == null) {
            throw new Fail(404, "not found", "no " + kind + " for block " + blockId);
        }
        JsonObject out = media.deepCopy();
        if (!kind.equals("webex") && !out.has("expires")) {
            out.addProperty("expires", seconds() + 3600);
        }
        return out;
    }

    String weather() {
        return weather;
    }

    JsonElement twitter() {
        return twitter;
    }

    // ---------------------------------------------------------------- votings

    private String participation(JsonObject voting, long votingId, Long eventId) {
        return "once".equals(Json.str(voting, "voting_participation")) ? votingId + "" : votingId + "/" + eventId;
    }

    private JsonObject openVoting(Store.Caller caller, long votingId, Long eventId) {
        JsonObject voting = find("votings", "voting_id", String.valueOf(votingId));
        long start = Json.lng(voting, "start_time_unix_ts", -1);
        long end = Json.lng(voting, "end_time_unix_ts", -1);
        if (start > 0 && seconds() < start || end > 0 && seconds() > end) {
            throw new Fail(410, "voting closed", "voting is not open");
        }
        if (votes.contains(caller.key + "|" + participation(voting, votingId, eventId))) {
            throw new Fail(409, "already voted", "already voted");
        }
        return voting;
    }

    /** votings GET: the voting with its questions and options, 409 once the caller voted. */
    JsonObject voting(Store.Caller caller, long votingId, Long eventId) {
        JsonObject voting = openVoting(caller, votingId, eventId);
        JsonArray questionList = new JsonArray();
        JsonArray options = new JsonArray();
        Set<String> questionIds = new HashSet<>();
        for (JsonElement q : Json.arr(offline, "voting_questions")) {
            if (String.valueOf(votingId).equals(Json.str(q.getAsJsonObject(), "voting_id"))) {
                questionList.add(q);
                questionIds.add(Json.str(q.getAsJsonObject(), "question_id"));
            }
        }
        for (JsonElement o : Json.arr(offline, "voting_options")) {
            if (questionIds.contains(Json.str(o.getAsJsonObject(), "question_id"))) {
                options.add(o);
            }
        }
        JsonArray votings = new JsonArray();
        votings.add(voting);
        return Json.of("votings", votings, "voting_questions", questionList, "voting_options", options);
    }

    /** votings POST: counts the answers once per caller (and event, unless "once"). */
    JsonObject vote(Store.Caller caller, JsonObject body) {
        long votingId = Json.lng(body, "voting_id", -1);
        Long eventId = body.has("event_id") && !body.get("event_id").isJsonNull() ? Json.lng(body, "event_id", -1) : null;
        JsonObject voting = openVoting(caller, votingId, eventId);
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : Json.arr(body, "voting")) {
            JsonObject a = e.getAsJsonObject();
            String answer = Json.str(a, "input") != null ? Json.str(a, "answer") + ": " + Json.str(a, "input") : Json.str(a, "answer");
            answers.put(Json.str(a, "question_id"), answer);
        }
        for (JsonElement q : Json.arr(offline, "voting_questions")) {
            JsonObject question = q.getAsJsonObject();
            String qid = Json.str(question, "question_id");
            if (String.valueOf(votingId).equals(Json.str(question, "voting_id"))
                    && "yes".equals(Json.str(question, "answer_required"))
                    && (answers.get(qid) == null || answers.get(qid).isBlank())) {
                throw new Fail(400, "answer missing", "question " + qid + " needs an answer");
            }
        }
        votes.add(caller.key + "|" + participation(voting, votingId, eventId));
        return success(award(caller, "voting", participation(voting, votingId, eventId), null));
    }

    // ---------------------------------------------------------------- quiz

    private JsonArray quizQuestions(long quizId) {
        find("quiz", "quiz_id", String.valueOf(quizId));
        return Json.arr(quiz, String.valueOf(quizId));
    }

    private static JsonObject option(JsonObject question, String optionId) {
        for (JsonElement o : Json.arr(question, "options")) {
            if (Json.str(o.getAsJsonObject(), "option_id").equals(optionId)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject correctOption(JsonObject question) {
        for (JsonElement o : Json.arr(question, "options")) {
            JsonElement correct = o.getAsJsonObject().get("correct");
            if (correct != null && correct.getAsBoolean()) {
                return o.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** quiz GET: the caller's next question, position and results so far. */
    JsonObject quiz(Store.Caller caller, long quizId) {
        JsonArray list = quizQuestions(quizId);
        Map<Long, JsonObject> answered = quizAnswers.getOrDefault(caller.key, Map.of());
        JsonArray results = new JsonArray();
        JsonObject next = null;
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject();
            JsonObject answer = answered.get(Json.lng(q, "question_id", -1));
            JsonObject questionOut = Json.of("question_id", q.get("question_id"), "question_name", q.get("question_name"));
            if (answer == null) {
                next = next == null ? q : next;
                continue;
            }
            JsonObject yours = option(q, Json.str(answer, "option_id"));
            JsonObject right = correctOption(q);
            results.add(Json.of("question", questionOut, "answer", Json.of("correct", answer.get("correct"),
                    "your_option_id", Json.str(answer, "option_id"),
                    "your_option_name", yours == null ? "" : Json.str(yours, "option_name"),
                    "correct_option_id", Json.str(right, "option_id"), "correct_option_name", Json.str(right, "option_name"))));
        }
        JsonArray options = new JsonArray();
        JsonObject question = new JsonObject();
        if (next != null) {
            question = Json.of("question_id", next.get("question_id"), "question_name", next.get("question_name"));
            for (JsonElement o : Json.arr(next, "options")) {
                options.add(Json.of("option_id", Json.str(o.getAsJsonObject(), "option_id"),
                        "option_name", Json.str(o.getAsJsonObject(), "option_name")));
            }
        }
        return Json.of("quiz_id", quizId, "question", question, "options", options,
                "current_position", next == null ? list.size() : results.size() + 1, "max_position", list.size(),
                "finished", next == null, "results", results);
    }

    /** quiz POST: one answer per question; a right one earns the quiz's points. */
    JsonObject answerQuiz(Store.Caller caller, long quizId, JsonObject body) {
        long questionId = Json.lng(body, "question_id", -1);
        JsonObject question = null;
        for (JsonElement e : quizQuestions(quizId)) {
            if (Json.lng(e.getAsJsonObject(), "question_id", -2) == questionId) {
                question = e.getAsJsonObject();
            }
        }
        if (question == null) {
            throw new Fail(404, "not found", "question " + questionId + " not in quiz " + quizId);
        }
        Map<Long, JsonObject> answered = quizAnswers.computeIfAbsent(caller.key, k -> new HashMap<>());
        if (answered.containsKey(questionId)) {
            throw new Fail(409, "already answered", "question already answered");
        }
        String optionId = Json.str(body, "option_id");
        if (option(question, optionId) == null) {
            throw new Fail(400, "invalid option", "option not in question");
        }
        String correctId = Json.str(correctOption(question), "option_id");
        boolean correct = optionId.equals(correctId);
        answered.put(questionId, Json.of("quiz_id", quizId, "option_id", optionId, "correct", correct));
        changed(caller);
        if (correct) {
            long points = Json.lng(find("quiz", "quiz_id", String.valueOf(quizId)), "quiz_question_gamification_points", 0);
            award(caller, "quiz", String.valueOf(questionId), (int) points);
        }
        return Json.of("status", "success", "correct", correct, "your_option_id", optionId, "correct_option_id", correctId);
    }

    // ---------------------------------------------------------------- bookings

    private Set<String> booked(String blockId) {
        return bookings.computeIfAbsent(blockId, k -> new LinkedHashSet<>());
    }

    private static String end(JsonObject block) {
        String end = Json.str(block, "block_end");
        return end == null || end.isEmpty() || end.equals("null") ? "24:00:00" : end;
    }

    /** booking POST: 409 when booking is off or another booked block overlaps, 424 when full. */
    void book(Store.Caller caller, String blockId) {
        JsonObject block = find("blocks", "block_id", blockId);
        String kind = Json.str(block, "booking");
        if (!"contingent".equals(kind) && !"unlimited".equals(kind)) {
            throw new Fail(409, "booking disabled", "booking disabled");
        }
        Set<String> users = booked(blockId);
        if (users.contains(caller.key)) {
            return;
        }
        for (Map.Entry<String, Set<String>> other : bookings.entrySet()) {
            if (!other.getValue().contains(caller.key)) {
                continue;
            }
            JsonObject b = find("blocks", "block_id", other.getKey());
            if (Json.str(b, "day_id").equals(Json.str(block, "day_id"))
                    && Json.str(b, "block_start").compareTo(end(block)) < 0
                    && Json.str(block, "block_start").compareTo(end(b)) < 0) {
                throw new Fail(409, "booking conflict", "booking at the same time");
            }
        }
        long capacity = Json.lng(block, "booking_capacity", -1);
        if ("contingent".equals(kind) && capacity >= 0 && users.size() >= capacity) {
            throw new Fail(424, "block full", "block is booked out");
        }
        users.add(caller.key);
        updateFull(block);
        changed(caller);
    }

    void cancelBooking(Store.Caller caller, String blockId) {
        JsonObject block = find("blocks", "block_id", blockId);
        if (booked(blockId).remove(caller.key)) {
            updateFull(block);
            changed(caller);
        }
    }

    /** Keeps the block's booking_status of the offline data in step with its bookings. */
    private void updateFull(JsonObject block) {
        long capacity = Json.lng(block, "booking_capacity", -1);
        boolean full = "contingent".equals(Json.str(block, "booking")) && capacity >= 0
                && booked(Json.str(block, "block_id")).size() >= capacity;
        String status = full ? "full" : "free";
        if (!status.equals(Json.str(block, "booking_status"))) {
            block.addProperty("booking_status", status);
            versionOffline++;
        }
    }

    // ---------------------------------------------------------------- scans, leads, visits, ads

    JsonObject scan(Store.Caller caller, String personId) {
        JsonObject p = store.persons.get(personId);
        if (p == null || p.has("deleted") || personId.equals(caller.key)) {
            throw new Fail(404, "not found", "person unknown");
        }
        scans.computeIfAbsent(caller.key, k -> new LinkedHashSet<>()).add(personId);
        return success(award(caller, "scan", personId, null));
    }

    void lead(Store.Caller caller, JsonObject body) {
        String personId = Json.str(body, "person_id");
        if (personId == null || !store.persons.containsKey(personId)) {
            throw new Fail(404, "not found", "person unknown");
        }
        String key = caller.key + "|" + personId;
        boolean force = body.has("force_insert") && body.get("force_insert").getAsBoolean();
        if (leads.containsKey(key) && !force) {
            throw new Fail(409, "lead exists", "lead already exists");
        }
        JsonObject lead = Json.of("owner", caller.key, "person_id", personId, "unix_ts", seconds(),
                "lead_questions", Json.arr(body, "lead_questions"));
        leads.put(key, lead);
    }

    List<String> leads() {
        List<String> out = new ArrayList<>();
        leads.values().forEach(lead -> out.add(lead.toString()));
        return out;
    }

    JsonObject visit(Store.Caller caller, JsonArray visits) {
        JsonObject profile = null;
        for (JsonElement e : visits) {
            String locationId = Json.str(e.getAsJsonObject(), "location_id");
            JsonObject location = find("locations", "location_id", locationId);
            data(caller).visits.add(locationId);
            JsonObject p = award(caller, "location", locationId, (int) Json.lng(location, "location_gamification_points", 0));
            profile = p != null ? p : profile;
        }
        changed(caller);
        return success(profile);
    }

    void trackAd(JsonObject body) {
        String adId = Json.str(body, "ad_id");
        find("ads_fullscreen", "ad_id", adId);
        int[] counts = adCounts.computeIfAbsent(Long.parseLong(adId), k -> new int[2]);
        counts[0]++;
        if ("on_ad".equals(Json.str(body, "ad_fullscreen_click"))) {
            counts[1]++;
        }
    }

    /** How often an ad was tracked: {all, taps on the ad}. */
    int[] adCount(long adId) {
        return adCounts.getOrDefault(adId, new int[2]).clone();
    }

    /** The location ids that callers have sent visits for. */
    Set<String> visitedLocations() {
        Set<String> visited = new LinkedHashSet<>();
        for (UserData d : userData.values()) {
            visited.addAll(d.visits);
        }
        return visited;
    }

    // ---------------------------------------------------------------- wall of ideas

    private JsonObject newPost(long wallId, String text, String image, String personId, Long parentId) {
        JsonObject post = Json.of("post_id", nextId(), "wall_id", wallId, "convention_id", id, "text", text,
                "image", image, "image_height", null, "image_width", null, "image_preview", null, "unix_ts", seconds(),
                "is_published", true, "cms_author", null, "cms_author_picture", null, "link", null,
                "root_id", null, "parent_id", parentId, "person_id", personId, "liked_by", new JsonArray());
        posts.computeIfAbsent(wallId, k -> new ArrayList<>()).add(post);
        return post;
    }

    private JsonObject postById(long wallId, long postId) {
        for (JsonObject p : posts.getOrDefault(wallId, List.of())) {
            if (Json.lng(p, "post_id", -1) == postId) {
                return p;
            }
        }
        throw new Fail(404, "not found", "post unknown");
    }

    JsonArray posts(Store.Caller caller, long wallId) {
        JsonObject wall = find("walls_of_ideas", "wall_id", String.valueOf(wallId));
        boolean likeList = "yes".equals(Json.str(wall, "wall_like_list"));
        JsonArray out = new JsonArray();
        for (JsonObject p : posts.getOrDefault(wallId, List.of())) {
            JsonObject copy = p.deepCopy();
            JsonArray likedBy = (JsonArray) copy.remove("liked_by");
            int comments = 0;
            for (JsonObject other : posts.get(wallId)) {
                comments += Json.lng(p, "post_id", -1) == Json.lng(other, "root_id", -2) ? 1 : 0;
            }
            copy.addProperty("likes", likedBy.size());
            copy.addProperty("comments_count", comments);
            copy.addProperty("likeable", !likedBy.contains(Json.el(caller.key)));
            copy.add("like_list", likeList ? likedBy : new JsonArray());
            out.add(copy);
        }
        return out;
    }

    JsonObject post(Store.Caller caller, long wallId, JsonObject body) {
        find("walls_of_ideas", "wall_id", String.valueOf(wallId));
        String text = Json.str(body, "text");
        String image = Json.str(body, "image");
        if ((text == null || text.isBlank()) && image == null) {
            throw new Fail(400, "empty post", "text missing");
        }
        Long parentId = body.has("parent_id") && !body.get("parent_id").isJsonNull() ? Json.lng(body, "parent_id", -1) : null;
        Long rootId = null;
        if (parentId != null) {
            JsonObject parent = postById(wallId, parentId);
            rootId = parent.get("root_id").isJsonNull() ? parentId : parent.get("root_id").getAsLong();
        }
        String author = "yes".equals(Json.str(body, "anonym")) ? null : caller.personId();
        JsonObject post = newPost(wallId, text, image, author, parentId);
        post.add("root_id", Json.el(rootId));
        JsonObject profile = award(caller, "wall_of_idea_post", Json.str(post, "post_id"), null);
        JsonObject out = Json.of("post_id", post.get("post_id"), "is_published", true);
        if (profile != null) {
            out.add("profile", profile);
        }
        return out;
    }

    /** A like, or taking it back when the caller liked the post already. */
    JsonObject like(Store.Caller caller, long wallId, String postId) {
        JsonObject post;
        try {
            post = postById(wallId, Long.parseLong(postId));
        } catch (NumberFormatException e) {
            throw new Fail(404, "not found", "post unknown");
        }
        JsonArray likedBy = post.getAsJsonArray("liked_by");
        if (!likedBy.remove(Json.el(caller.key))) {
            likedBy.add(caller.key);
            return success(award(caller, "wall_of_idea_like", postId, null));
        }
        return success(null);
    }

    // ---------------------------------------------------------------- user data

    /** user-data GET and the answer of POST. */
    JsonObject userData(Store.Caller caller, boolean firstPoints) {
        UserData d = data(caller);
        JsonArray bookingIds = new JsonArray();
        for (Map.Entry<String, Set<String>> b : bookings.entrySet()) {
            if (b.getValue().contains(caller.key)) {
                bookingIds.add(b.getKey());
            }
        }
        JsonArray ratingList = new JsonArray();
        for (Map.Entry<Long, Map<String, Integer>> r : ratings.entrySet()) {
            Integer own = r.getValue().get(caller.key);
            if (own != null) {
                ratingList.add(Json.of("event_id", r.getKey(), "er_rating", own));
            }
        }
        JsonArray quizList = new JsonArray();
        Set<Long> quizIds = new LinkedHashSet<>();
        for (JsonObject a : quizAnswers.getOrDefault(caller.key, Map.of()).values()) {
            quizIds.add(Json.lng(a, "quiz_id", -1));
        }
        for (long quizId : quizIds) {
            quizList.add(quiz(caller, quizId));
        }
        JsonObject data = Json.of("blocks", d.blocks, "bookings", bookingIds, "exhibitor_favorites", d.exhibitors,
                "person_favorites", d.persons, "read_news", d.news, "location_visits", d.visits,
                "notes", new ArrayList<>(d.notes.values()), "reminders", new ArrayList<>(d.reminders.values()),
                "appointments", new ArrayList<>(d.appointments.values()), "ratings", ratingList, "quiz", quizList);
        return Json.of("unix_ts", d.modified == null ? seconds() : d.modified, "person_id", caller.key,
                "convention_id", id, "data", data, "profile", rankingProfile(caller.key, firstPoints));
    }

    private static boolean adds(JsonObject change) {
        return !"remove".equals(Json.str(change, "action"));
    }

    private static void apply(Set<String> set, JsonArray changes, String key) {
        for (JsonElement e : changes) {
            String value = Json.str(e.getAsJsonObject(), key);
            if (adds(e.getAsJsonObject())) {
                set.add(value);
            } else {
                set.remove(value);
            }
        }
    }

    /** user-data POST: applies the app's add/remove/update lists. */
    JsonObject updateUserData(Store.Caller caller, JsonObject body) {
        UserData d = data(caller);
        boolean first = false;
        apply(d.blocks, Json.arr(body, "blocks"), "block_id");
        apply(d.exhibitors, Json.arr(body, "exhibitor_favorites"), "exhibitor_id");
        for (JsonElement e : Json.arr(body, "person_favorites")) {
            String personId = Json.str(e.getAsJsonObject(), "person_id");
            if (adds(e.getAsJsonObject())) {
                d.persons.add(personId);
                JsonObject p = award(caller, "member_favorites", personId, null);
                first |= p != null && p.get("first_gamification_points").getAsBoolean();
            } else {
                d.persons.remove(personId);
            }
        }
        for (JsonElement e : Json.arr(body, "read_news")) {
            d.news.add(e.getAsString());
        }
        for (JsonElement e : Json.arr(body, "notes")) {
            JsonObject n = e.getAsJsonObject();
            long eventId = Json.lng(n, "event_id", -1);
            if (adds(n)) {
                long modified = Json.lng(n, "modified_unix_ts", seconds());
                d.notes.put(eventId, Json.of("event_id", eventId, "modified", time(modified), "text", Json.str(n, "text"),
                        "modified_unix_ts", modified));
            } else {
                d.notes.remove(eventId);
            }
        }
        for (JsonElement e : Json.arr(body, "ratings")) {
            JsonObject r = e.getAsJsonObject();
            long eventId = Json.lng(r, "event_id", -1);
            int value = (int) Json.lng(r, "er_rating", 0);
            if (value >= 1 && value <= 5) {
                ratings.computeIfAbsent(eventId, k -> new HashMap<>()).put(caller.key, value);
                JsonObject p = award(caller, "rate_event", String.valueOf(eventId), null);
                first |= p != null && p.get("first_gamification_points").getAsBoolean();
            }
        }
        for (JsonElement e : Json.arr(body, "reminders")) {
            JsonObject r = e.getAsJsonObject();
            String blockId = Json.str(r, "individual_appointments_id") == null ? Json.str(r, "block_id") : null;
            String appointmentId = Json.str(r, "individual_appointments_id");
            d.reminders.values().removeIf(old -> blockId != null && blockId.equals(Json.str(old, "block_id"))
                    || appointmentId != null && appointmentId.equals(Json.str(old, "individual_appointments_id")));
            if (adds(r)) {
                long reminderId = nextId();
                d.reminders.put(reminderId, Json.of("reminder_id", reminderId, "person_id", caller.key, "convention_id", id,
                        "block_id", blockId == null ? null : Long.parseLong(blockId),
                        "individual_appointments_id", appointmentId == null ? null : Long.parseLong(appointmentId),
                        "remind_span", r.get("remind_span"), "sent", "no"));
            }
        }
        for (JsonElement e : Json.arr(body, "appointments")) {
            JsonObject a = e.getAsJsonObject();
            String action = Json.str(a, "action");
            Long appointmentId = a.has("appointment_id") && !a.get("appointment_id").isJsonNull()
                    ? Json.lng(a, "appointment_id", -1) : null;
            if ("remove".equals(action)) {
                if (appointmentId != null) {
                    d.appointments.remove(appointmentId);
                }
                continue;
            }
            if (appointmentId == null || !d.appointments.containsKey(appointmentId)) {
                appointmentId = nextId();
            }
            d.appointments.put(appointmentId, Json.of("appointment_id", appointmentId, "day_id", a.get("day_id"),
                    "title", Json.str(a, "title"), "text", Json.str(a, "text"), "start", Json.str(a, "start"),
                    "end", Json.str(a, "end"), "modified_unix_ts", Json.str(a, "modified_unix_ts")));
        }
        changed(caller);
        return userData(caller, first);
    }
}
