// Stand-in for the app's REST API (net/RESTWebService) with its users, course data and rules (part of StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Every endpoint of net/RESTWebService under {@code /api/1}. Answers are {@code {"response": T}};
 * a DTO answer that failed carries {@code "errors": [{"code", "message"}]} inside T (codes: 200-399
 * general, 400-599 auth, 600 payment error, 601 not enough cash, 602 not purchasable). A call without
 * a known {@code Auth-Token} (other than login, country check and need_update) gets HTTP 401.
 * Users and their progress live in memory; the course comes from data/*.json.
 */
class Api {

    static final int ERR_GENERAL = 300;
    static final int ERR_ALREADY_USED = 301;
    static final int ERR_NOT_FOUND = 302;
    static final int ERR_AUTH = 401;
    static final int ERR_PAYMENT = 600;
    static final int ERR_NOT_ENOUGH_CASH = 601;
    static final int ERR_NOT_PURCHASABLE = 602;

    /** Expression-test types the server builds from expressions; a generated test id encodes its type. */
    static final int[] GENERATED_TYPES = {16, 18, 14, 12, 17, 10, 7};
    static final int GENERATED_BASE = 900000;
    /** The monster lesson of island L has the id MONSTER_BASE + L (the app posts its result to /evaluate/lesson/{id}). */
    static final int MONSTER_BASE = 800000;

    private final StubServer server;
    private final JsonObject course;
    private final JsonObject settings;
    private final Map<Integer, JsonObject> lessons = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> expressions = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tests = new LinkedHashMap<>();
    private final Map<Integer, Integer> testLesson = new HashMap<>();
    private final Map<Integer, JsonObject> assets = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> thematics = new LinkedHashMap<>();
    private final Map<Integer, Integer> lessonThematic = new HashMap<>();
    private final Map<Integer, Integer> thematicLevel = new HashMap<>();
    private final Map<Integer, Tradable> tradables = new LinkedHashMap<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private int nextUserId = 1;
    private int nextNotificationId = 1;
    private final List<Route> routes = new ArrayList<>();

    Api(StubServer server) throws Exception {
        this.server = server;
        this.course = load("course.json").getAsJsonObject();
        this.settings = load("settings.json").getAsJsonObject();
        for (JsonElement e : load("expressions.json").getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            expressions.put(x.get("id").getAsInt(), x);
            indexAsset(x.get("image"));
            indexAsset(x.get("audio"));
        }
        for (JsonElement e : load("lessons.json").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            int id = l.get("id").getAsInt();
            lessons.put(id, l);
            for (String list : new String[]{"tests", "expression_tests"}) {
                if (l.has(list)) {
                    for (JsonElement t : l.getAsJsonArray(list)) {
                        JsonObject test = t.getAsJsonObject();
                        if (!test.has("text")) {
                            test.addProperty("text", ""); // every test carries its text, empty when it has none
                        }
                        tests.put(test.get("id").getAsInt(), test);
                        testLesson.put(test.get("id").getAsInt(), id);
                        indexAsset(test.get("audio"));
                        indexAsset(test.get("video"));
                        indexAsset(test.get("image"));
                    }
                }
            }
            for (String list : new String[]{"assets", "audio_assets"}) {
                if (l.has(list)) {
                    for (JsonElement a : l.getAsJsonArray(list)) {
                        indexAsset(a);
                    }
                }
            }
            addTradable(l.get("pricing"), "lesson", id, false);
            addTradable(l.get("correct_answer_pricing"), "correct_answer", id, true);
            addTradable(l.get("test_grammar_pricing"), "test_grammar", id, false);
        }
        for (JsonElement e : course.getAsJsonArray("islands")) {
            JsonObject island = e.getAsJsonObject();
            for (JsonElement t : island.getAsJsonArray("thematics")) {
                JsonObject th = t.getAsJsonObject();
                int id = th.get("id").getAsInt();
                thematics.put(id, th);
                thematicLevel.put(id, island.get("level").getAsInt());
                for (JsonElement l : th.getAsJsonArray("lessons")) {
                    lessonThematic.put(l.getAsInt(), id);
                }
                addTradable(th.get("pricing"), "thematic", id, false);
            }
        }
        for (JsonElement e : course.getAsJsonArray("grammars")) {
            addTradable(e.getAsJsonObject().get("pricing"), "grammar", e.getAsJsonObject().get("id").getAsInt(), false);
        }
        for (JsonElement e : course.getAsJsonArray("expression_tags")) {
            addTradable(e.getAsJsonObject().get("pricing"), "category", e.getAsJsonObject().get("id").getAsInt(), false);
        }
        addTradable(course.get("expression_learner_pricing"), "learner", 0, false);
        for (JsonElement e : settings.getAsJsonArray("seed_users")) {
            JsonObject s = e.getAsJsonObject();
            User u = newUser("seed", s.get("name").getAsString());
            u.registrationStatus = "registered";
            u.tutorialSuccess = true;
            u.points = s.get("points").getAsInt();
            u.coins = 100;
            for (Map.Entry<String, JsonElement> st : s.getAsJsonObject("stars").entrySet()) {
                u.stars.put(Integer.parseInt(st.getKey()), st.getValue().getAsInt());
                u.bestResult.put(Integer.parseInt(st.getKey()), st.getValue().getAsInt() * 2);
            }
            if (s.has("email")) {
                u.email = s.get("email").getAsString();
            }
        }
        routes();
    }

    private JsonElement load(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File(server.dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${BASE}", server.base));
    }

    private void indexAsset(JsonElement a) {
        if (a != null && a.isJsonObject() && a.getAsJsonObject().has("id")) {
            assets.put(a.getAsJsonObject().get("id").getAsInt(), a.getAsJsonObject());
        }
    }

    private void addTradable(JsonElement pricing, String kind, int ref, boolean consumable) {
        if (pricing != null && pricing.isJsonObject()) {
            Tradable t = new Tradable();
            t.id = pricing.getAsJsonObject().get("tradable_content_id").getAsInt();
            t.price = pricing.getAsJsonObject().get("price").getAsInt();
            t.kind = kind;
            t.ref = ref;
            t.consumable = consumable;
            tradables.put(t.id, t);
        }
    }

    static class Tradable {
        int id;
        int price;
        String kind;
        int ref;
        boolean consumable;
    }

    // ------------------------------------------------------------------ users

    static class User {
        int id;
        String name;
        String token;
        String provider;
        String device;
        String registrationStatus = "trial";
        String email = "";
        int languageId = 1;
        String languageCode = "en";
        String country = "";
        String facebookId;
        String googleId;
        boolean tutorialSuccess;
        int coins;
        int points;
        int timeInApp;
        boolean adFree;
        boolean surveyDone;
        int discount;
        String invitationCode;
        Date registered = new Date();
        final Map<String, Integer> skills = new LinkedHashMap<>();
        final Map<Integer, Integer> stars = new LinkedHashMap<>();
        final Map<Integer, Integer> bestResult = new LinkedHashMap<>();
        final Set<Integer> seen = new HashSet<>();
        final Map<String, String> options = new LinkedHashMap<>();
        final Set<Integer> unlocked = new HashSet<>();
        /** The highest island a won monster lesson opened (0: none). */
        int monsterIsland;
        final Set<String> coupons = new HashSet<>();
        final Map<String, Boolean> videoTokens = new HashMap<>();
        final Set<Integer> following = new LinkedHashSet<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final Map<Integer, String> exprStatus = new HashMap<>();
        final List<JsonObject> actions = new ArrayList<>();
        final Set<String> collectedAchievements = new HashSet<>();
        final List<JsonObject> contacts = new ArrayList<>();
        final Map<String, Integer> xpByDay = new HashMap<>();
        final Map<String, Integer> timeByDay = new HashMap<>();
        String giftDay;
        String challengeDay;
        String countDay;
        String ceoDay;
        final List<Integer> challengeIds = new ArrayList<>();
        final Set<Integer> claimed = new HashSet<>();
        final Map<String, Integer> today = new HashMap<>();
        final Set<String> completedChallengeDays = new HashSet<>();
        final Set<String> activeDays = new HashSet<>();
    }

    private User newUser(String provider, String name) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.provider = provider;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.invitationCode = "INV" + (1000 + u.id);
        for (String s : new String[]{"listening", "reading", "speaking", "vocabulary", "writing"}) {
            u.skills.put(s, 0);
        }
        users.put(u.id, u);
        tokens.put(u.token, u);
        return u;
    }

    int userIdForToken(String token) {
        User u = token == null ? null : tokens.get(token);
        return u == null ? 0 : u.id;
    }

    private void notify(User u, int type, String subject, String message, String icon, Integer achievedLevel) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNotificationId++);
        n.addProperty("icon", icon);
        n.addProperty("subject", subject);
        n.addProperty("message", message);
        n.addProperty("ok_text", "OK");
        n.addProperty("cancel_text", "");
        n.addProperty("notification_type", String.valueOf(type));
        n.addProperty("notification_group_type", 0);
        n.addProperty("profile_image_url", server.base + "/static/img/professor.png");
        if (achievedLevel != null) {
            n.addProperty("achieved_level", achievedLevel);
        }
        n.addProperty("read", false);
        u.notifications.add(n);
    }

    /** The tutorial A/B group of every user: test users (B) skip the tutorial, the others (A) take it. */
    private boolean tutorialTestUsers = true;

    synchronized void setTutorialTestUsers(boolean testUsers) {
        tutorialTestUsers = testUsers;
    }

    /** The lowest app version need_update accepts (from data/settings.json until set). */
    synchronized void setMinAppVersion(String version) {
        settings.addProperty("min_app_version", version);
    }

    /** Per user: what the app's calls changed on the server. */
    synchronized JsonObject recorded() {
        JsonObject all = new JsonObject();
        for (User u : users.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", u.name);
            o.addProperty("token", u.token);
            o.addProperty("provider", u.provider);
            o.addProperty("registration_status", u.registrationStatus);
            o.addProperty("email", u.email);
            o.addProperty("language_id", u.languageId);
            o.addProperty("tutorial_success", u.tutorialSuccess);
            o.addProperty("coins", u.coins);
            o.addProperty("points", u.points);
            o.addProperty("time_in_app", u.timeInApp);
            o.add("stars", toJson(u.stars));
            o.add("options", toJson(u.options));
            o.add("unlocked", toJson(u.unlocked));
            o.addProperty("monster_island", u.monsterIsland);
            o.add("coupons", toJson(u.coupons));
            o.add("following", toJson(u.following));
            o.add("expression_status", toJson(u.exprStatus));
            o.add("skills", toJson(u.skills));
            o.add("claimed_challenges", toJson(u.claimed));
            o.addProperty("gift_day", u.giftDay);
            o.addProperty("survey_done", u.surveyDone);
            JsonArray actions = new JsonArray();
            for (JsonObject a : u.actions) {
                actions.add(a);
            }
            o.add("actions", actions);
            JsonArray notes = new JsonArray();
            for (JsonObject n : u.notifications) {
                notes.add(n);
            }
            o.add("notifications", notes);
            all.add(String.valueOf(u.id), o);
        }
        return all;
    }

    private static JsonElement toJson(Object o) {
        return new com.google.gson.Gson().toJsonTree(o);
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        JsonElement run(Req req, Matcher m, User u) throws Exception;
    }

    static class Route {
        String method;
        Pattern pattern;
        boolean auth;
        Handler handler;
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void on(String method, String regex, boolean auth, Handler h) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile("^" + regex + "$");
        r.auth = auth;
        r.handler = h;
        routes.add(r);
    }

    synchronized Reply handle(Req req, String path) throws Exception {
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Matcher cert = Pattern.compile("^/certificates/(\\w+)\\.html$").matcher(path);
        if (cert.matches() && "GET".equals(req.method)) {
            return certificatePage(cert.group(1));
        }
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(req.method)) {
                continue;
            }
            String token = req.header("auth-token");
            User u = token == null ? null : tokens.get(token);
            if (r.auth && u == null) {
                return Reply.json(401, envelope(errors(ERR_AUTH, "Authentication required: unknown or missing Auth-Token")));
            }
            if (u != null) {
                u.activeDays.add(day(0));
            }
            JsonElement payload;
            try {
                payload = r.handler.run(req, m, u);
            } catch (ApiError e) {
                payload = errors(e.code, e.getMessage());
            }
            return Reply.json(200, envelope(payload));
        }
        return Reply.json(pathKnown ? 405 : 404, envelope(errors(ERR_NOT_FOUND, "No endpoint " + req.method + " " + path)));
    }

    private static JsonObject envelope(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.add("response", payload == null ? JsonNull.INSTANCE : payload);
        return o;
    }

    private static JsonObject errors(int code, String message) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        list.add(e);
        o.add("errors", list);
        return o;
    }

    private void routes() {
        // ---- login and account
        on("POST", "/users/login", false, (req, m, u) -> login(req, u));
        on("GET", "/users/country_check", false, (req, m, u) -> {
            String country = u != null && !u.country.isEmpty() ? u.country : req.header("accept-language");
            country = country == null ? "" : country.replaceAll("[-_].*", "").toLowerCase();
            boolean eu = false;
            for (JsonElement c : settings.getAsJsonArray("eu_countries")) {
                eu |= c.getAsString().equalsIgnoreCase(country);
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_european_country", eu);
            return o;
        });
        on("POST", "/users/need_update", false, (req, m, u) -> {
            JsonObject o = new JsonObject();
            o.addProperty("update_required", compareVersions(req.header("app-version"), settings.get("min_app_version").getAsString()) < 0);
            return o;
        });
        on("GET", "/users/profile", true, (req, m, u) -> profileJson(u, "true".equals(req.queryParam("league"))));
        on("POST", "/users/profile", true, (req, m, u) -> {
            Map<String, String> parts = req.parts();
            if (parts.containsKey("language_id")) {
                // The app sends the language code (LanguagesActivity) under this name; a numeric id is taken too.
                String given = parts.get("language_id").trim();
                int id = given.matches("\\d+") ? Integer.parseInt(given) : -1;
                for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("languages").entrySet()) {
                    if (e.getValue().getAsJsonObject().get("code").getAsString().equals(given)) {
                        id = Integer.parseInt(e.getKey());
                    }
                }
                JsonObject lang = settings.getAsJsonObject("languages").getAsJsonObject(String.valueOf(id));
                if (lang == null) {
                    throw new ApiError(ERR_GENERAL, "Unknown language " + id);
                }
                u.languageId = id;
                u.languageCode = lang.get("code").getAsString();
            }
            if (parts.containsKey("email")) {
                String email = parts.get("email").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new ApiError(ERR_GENERAL, "Invalid e-mail address");
                }
                u.email = email;
            }
            if (parts.containsKey("tutorial_success")) {
                u.tutorialSuccess = Boolean.parseBoolean(parts.get("tutorial_success").trim());
            }
            return profileJson(u, false);
        });
        on("GET", "/users/(\\d+)/profile", true, (req, m, u) -> {
            User friend = users.get(Integer.parseInt(m.group(1)));
            if (friend == null) {
                throw new ApiError(ERR_NOT_FOUND, "No such user");
            }
            JsonObject p = profileJson(friend, false);
            p.getAsJsonObject("user").addProperty("followed", u.following.contains(friend.id));
            p.getAsJsonObject("user").remove("token");
            return p;
        });
        on("POST", "/users/user_action", true, (req, m, u) -> {
            Map<String, String> parts = req.parts();
            int type = Integer.parseInt(parts.get("action_type").trim());
            long value = Long.parseLong(parts.get("value").trim());
            JsonObject a = new JsonObject();
            a.addProperty("action_type", type);
            a.addProperty("value", value);
            a.addProperty("date", now());
            u.actions.add(a);
            if (type == 3) {
                u.timeInApp += (int) value;
                Integer secs = u.timeByDay.get(day(0));
                u.timeByDay.put(day(0), (secs == null ? 0 : secs) + (int) value);
                count(u, "practice_some_time", (int) value);
            } else if (type == 18) {
                count(u, "solve_daily_lessons", 1);
            } else if (type == 13) {
                count(u, "open_shop", 1);
            } else if (type == 14) {
                count(u, "open_profile", 1);
            } else if (type == 6 || type == 7) {
                count(u, "invite_friend", 1);
            }
            return userJson(u);
        });
        on("GET", "/users/settings", true, (req, m, u) -> optionsJson(u));
        on("POST", "/users/settings", true, (req, m, u) -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonObject option = body.getAsJsonObject("option");
            if (option == null) {
                throw new ApiError(ERR_GENERAL, "Body must be {\"option\":{name:value}}");
            }
            for (Map.Entry<String, JsonElement> e : option.entrySet()) {
                String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                // The shop's free coins: the first like on Facebook and follow on Twitter are rewarded once.
                if ((e.getKey().equals("facebook_liked") || e.getKey().equals("twitter_followed"))
                        && "true".equals(value) && !"true".equals(u.options.get(e.getKey()))) {
                    u.coins += reward(e.getKey());
                }
                u.options.put(e.getKey(), value);
            }
            return optionsJson(u);
        });
        on("POST", "/users/survey", true, (req, m, u) -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonArray answers = body.getAsJsonArray("survey_answers");
            if (answers == null || answers.size() == 0) {
                throw new ApiError(ERR_GENERAL, "No survey answers");
            }
            if (!u.surveyDone) {
                u.surveyDone = true;
                u.options.put("survey_complete", "true");
                u.coins += reward("survey");
                count(u, "fill_survey", 1);
            }
            return userJson(u);
        });
        on("POST", "/users/collect_achievement", true, (req, m, u) -> {
            int gained = 0;
            for (JsonElement e : settings.getAsJsonArray("achievements")) {
                JsonObject a = e.getAsJsonObject();
                if (achievementPercent(u, a) >= 100 && u.collectedAchievements.add(a.get("name").getAsString())) {
                    gained += a.get("reward").getAsInt();
                }
            }
            if (gained == 0) {
                throw new ApiError(ERR_GENERAL, "No completed achievement to collect");
            }
            u.coins += gained;
            return userJson(u);
        });
        on("POST", "/users/collect_free_daily_coin", true, (req, m, u) -> {
            if (day(0).equals(u.giftDay)) {
                throw new ApiError(ERR_ALREADY_USED, "Today's gift is already collected");
            }
            if (giftDayNumber(u) > settings.get("gift_days").getAsInt()) {
                throw new ApiError(ERR_GENERAL, "The gift period is over");
            }
            u.giftDay = day(0);
            u.coins += reward("daily_gift");
            return profileJson(u, false);
        });
        on("POST", "/users/redeem_coupon", true, (req, m, u) -> redeem(u, req.parts().get("coupon_code")));
        on("POST", "/users/share_certification", true, (req, m, u) -> {
            String key = req.queryParam("certification_key");
            boolean ok = false;
            for (JsonElement e : course.getAsJsonArray("islands")) {
                int level = e.getAsJsonObject().get("level").getAsInt();
                ok |= islandCompleted(u, level) && certificateHash(u, level).equals(key);
            }
            if (!ok) {
                throw new ApiError(ERR_NOT_FOUND, "No certificate with this key");
            }
            JsonObject a = new JsonObject();
            a.addProperty("action_type", "share_certification");
            a.addProperty("certification_key", key);
            a.addProperty("date", now());
            u.actions.add(a);
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            return o;
        });
        on("POST", "/users/upload_contacts", true, (req, m, u) -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            boolean invite = "true".equals(req.queryParam("invite"));
            boolean inviteAll = "true".equals(req.queryParam("invite_all"));
            int found = 0;
            int invited = 0;
            if (body.has("contacts")) {
                for (JsonElement c : body.getAsJsonArray("contacts")) {
                    JsonObject contact = c.getAsJsonObject();
                    u.contacts.add(contact);
                    User match = byEmail(contact.has("email") ? contact.get("email").getAsString() : null);
                    if (match != null) {
                        found++;
                    } else if (invite || inviteAll) {
                        contact.addProperty("invited", true);
                        invited++;
                    }
                }
            }
            if (invited > 0) {
                count(u, "invite_friend", invited);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result_code", invited > 0 ? 1 : 0);
            o.addProperty("result_title", invited > 0 ? "Invitations sent" : "Contacts uploaded");
            o.addProperty("result_message", found + " of your contacts already learn here, " + invited + " invited.");
            o.add("user", userJson(u));
            return o;
        });

        // ---- friends
        on("POST", "/users/followers/(\\d+)", true, (req, m, u) -> {
            User other = users.get(Integer.parseInt(m.group(1)));
            if (other == null || other == u) {
                throw new ApiError(ERR_NOT_FOUND, "No such user to follow");
            }
            if (u.following.add(other.id)) {
                count(u, "follow_your_friend", 1);
            }
            JsonObject o = new JsonObject();
            o.addProperty("followed", true);
            o.add("user", publicUser(other, u));
            return o;
        });
        on("GET", "/users/followers", true, (req, m, u) -> {
            JsonArray list = new JsonArray();
            for (User other : users.values()) {
                if (other.following.contains(u.id)) {
                    list.add(publicUser(other, u));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("invited_all_contacts", !u.contacts.isEmpty() && allInvited(u));
            o.add("followers", list);
            return o;
        });
        on("POST", "/users/student_group/remove/(\\d+)", true, (req, m, u) -> {
            if (!u.following.remove(Integer.parseInt(m.group(1)))) {
                throw new ApiError(ERR_NOT_FOUND, "Not in your student group");
            }
            JsonObject o = new JsonObject();
            o.add("friends", friendsJson(u, null));
            return o;
        });
        on("GET", "/contents/lesson/(\\d+)/friends", true, (req, m, u) -> {
            JsonObject o = new JsonObject();
            o.add("friends", friendsJson(u, Integer.parseInt(m.group(1))));
            return o;
        });

        // ---- notifications
        on("GET", "/users/notification", true, (req, m, u) -> {
            for (JsonObject n : u.notifications) {
                if (!n.get("read").getAsBoolean()) {
                    return n;
                }
            }
            throw new ApiError(ERR_NOT_FOUND, "No unread notification");
        });
        on("GET", "/users/notification/(\\d+)", true, (req, m, u) -> notification(u, Integer.parseInt(m.group(1))));
        on("GET", "/users/notification/(\\d+)/make_read", true, (req, m, u) -> {
            JsonObject n = notification(u, Integer.parseInt(m.group(1)));
            n.addProperty("read", true);
            return n;
        });

        // ---- payments
        on("POST", "/payments/buy_item/(\\d+)", true, (req, m, u) -> buy(u, Integer.parseInt(m.group(1))));
        on("GET", "/payments/tradable_content/pricing/(\\d+)", true, (req, m, u) -> {
            Tradable t = tradables.get(Integer.parseInt(m.group(1)));
            if (t == null) {
                throw new ApiError(ERR_NOT_PURCHASABLE, "No such tradable content");
            }
            return pricing(t.id, t.price);
        });
        on("POST", "/payments/start_reward_video", true, (req, m, u) -> {
            String token = videoToken(req);
            if (u.videoTokens.containsKey(token)) {
                throw new ApiError(ERR_ALREADY_USED, "This video token was already started");
            }
            if (watchedToday(u) >= settings.get("videos_per_day").getAsInt()) {
                throw new ApiError(ERR_GENERAL, "No more reward videos today");
            }
            u.videoTokens.put(token, false);
            return profileJson(u, false);
        });
        on("POST", "/payments/end_reward_video", true, (req, m, u) -> {
            String token = videoToken(req);
            Boolean ended = u.videoTokens.get(token);
            if (ended == null) {
                throw new ApiError(ERR_GENERAL, "This video was never started");
            }
            if (ended) {
                throw new ApiError(ERR_ALREADY_USED, "The reward for this video was already given");
            }
            u.videoTokens.put(token, true);
            u.coins += reward("video");
            count(u, "watch_an_add_video_in_shop", 1);
            JsonObject a = new JsonObject();
            a.addProperty("action_type", "reward_video");
            a.addProperty("date", now());
            u.actions.add(a);
            return profileJson(u, false);
        });
        on("POST", "/payments/buy_virtual_cash", true, (req, m, u) -> {
            Map<String, String> parts = req.parts();
            if (parts.get("payment_token") == null || parts.get("platform") == null) {
                throw new ApiError(ERR_PAYMENT, "Missing payment token");
            }
            // The store's verification is the payment check: only a purchase the store holds as
            // paid (test code only, stubserver.StoreRecord) is credited, and only once.
            JsonObject purchase;
            try {
                purchase = JsonParser.parseString(parts.get("payment_token")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(ERR_PAYMENT, "Unreadable payment token");
            }
            String token = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : "";
            String paid = server.storePurchases.get(token);
            if (paid == null || !JsonParser.parseString(paid).equals(purchase)) {
                throw new ApiError(ERR_PAYMENT, "The store could not confirm this purchase");
            }
            if (!server.creditedPurchases.add(token)) {
                throw new ApiError(ERR_NOT_PURCHASABLE, "This purchase was already credited");
            }
            String productId = purchase.get("productId").getAsString();
            JsonObject item = null;
            for (JsonElement e : settings.getAsJsonArray("shop_items")) {
                if (productId.equals(e.getAsJsonObject().get("id").getAsString())) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new ApiError(ERR_NOT_PURCHASABLE, "No such product: " + productId);
            }
            if ("ad_free".equals(productId)) {
                u.adFree = true;
            } else {
                u.coins += item.get("coin").getAsInt();
            }
            JsonObject a = new JsonObject();
            a.addProperty("action_type", "buy_virtual_cash");
            a.addProperty("product", productId);
            a.addProperty("date", now());
            u.actions.add(a);
            JsonObject o = new JsonObject();
            o.add("user", userJson(u));
            o.addProperty("name", productId);
            o.addProperty("category", "ad_free".equals(productId) ? "ad_free" : "xc");
            o.addProperty("price", parts.get("price") != null ? Double.parseDouble(parts.get("price")) : 0);
            o.addProperty("currency", parts.get("currency"));
            o.addProperty("transaction_id", purchase.has("orderId") ? purchase.get("orderId").getAsString() : token);
            return o;
        });
        on("GET", "/payments/shop_items", true, (req, m, u) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : settings.getAsJsonArray("shop_items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (u.discount > 0 && item.has("coin") && item.get("price").getAsDouble() > 0) {
                    item.addProperty("discount", u.discount);
                    item.addProperty("active_coupon", true);
                    item.addProperty("price", Math.round(item.get("price").getAsDouble() * (100 - u.discount)) / 100.0);
                }
                if ("watch_ads".equals(item.get("id").getAsString())) {
                    item.addProperty("obtainedCoins", reward("video") * watchedToday(u));
                }
                if ("ad_free".equals(item.get("id").getAsString()) && u.adFree) {
                    item.addProperty("isDisabled", true);
                }
                items.add(item);
            }
            return items;
        });

        // ---- course
        on("GET", "/contents/lesson/daily_english", true, (req, m, u) -> dailyLessons(u, req.queryParam("page")));
        on("GET", "/contents/lesson/(\\d+)", true, (req, m, u) -> {
            int id = Integer.parseInt(m.group(1));
            JsonObject l = lesson(id);
            String status = lessonPayment(u, id);
            if ("locked".equals(status)) {
                throw new ApiError(ERR_NOT_PURCHASABLE, "This lesson is locked");
            }
            JsonObject out = lessonJson(u, l, !"purchasable".equals(status));
            u.seen.add(id);
            return out;
        });
        on("GET", "/contents/lesson/(\\d+)/expression_exercise", true, (req, m, u) -> {
            JsonObject l = lesson(Integer.parseInt(m.group(1)));
            List<Integer> ids = ids(l.getAsJsonArray("expression_ids"));
            if (ids.size() < 2) {
                throw new ApiError(ERR_NOT_FOUND, "This lesson has no expressions to practise");
            }
            JsonObject out = generatedLesson(u, "lesson_expression_exercise", l.get("name").getAsString(), ids, l.get("id").getAsInt());
            out.addProperty("id", l.get("id").getAsInt());
            return out;
        });
        on("GET", "/contents/thematics/(\\d+)", true, (req, m, u) -> {
            JsonObject th = thematics.get(Integer.parseInt(m.group(1)));
            if (th == null) {
                throw new ApiError(ERR_NOT_FOUND, "No such thematic");
            }
            return thematicJson(u, th);
        });
        on("GET", "/contents/thematics/level/(\\d+)", true, (req, m, u) -> islandJson(u, Integer.parseInt(m.group(1))));
        on("GET", "/contents/islands/progression", true, (req, m, u) -> mapJson(u));
        on("GET", "/users/island_progression_list", true, (req, m, u) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : course.getAsJsonArray("islands")) {
                list.add(islandProgression(u, e.getAsJsonObject()));
            }
            return list;
        });
        on("GET", "/users/island_progression_item", true, (req, m, u) -> {
            int level = Integer.parseInt(req.queryParam("level"));
            JsonObject island = island(level);
            if (!islandCompleted(u, level)) {
                throw new ApiError(ERR_GENERAL, "This island is not completed yet");
            }
            JsonObject o = certificate(u, island);
            o.addProperty("island_name", island.get("name").getAsString());
            o.addProperty("island_level", level);
            return o;
        });
        on("GET", "/contents/grammars_skeleton", true, (req, m, u) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : course.getAsJsonArray("grammars")) {
                list.add(grammarJson(u, e.getAsJsonObject(), true));
            }
            return list;
        });
        on("GET", "/contents/grammars/(\\d+)", true, (req, m, u) -> {
            int level = Integer.parseInt(m.group(1));
            for (JsonElement e : course.getAsJsonArray("grammars")) {
                if (e.getAsJsonObject().get("level").getAsInt() == level) {
                    return grammarJson(u, e.getAsJsonObject(), false);
                }
            }
            throw new ApiError(ERR_NOT_FOUND, "No grammar for level " + level);
        });
        on("POST", "/contents/grammars_by_lesson_ids", true, (req, m, u) -> {
            JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            JsonArray list = new JsonArray();
            JsonArray wanted = body.has("lesson_ids") ? body.getAsJsonArray("lesson_ids") : new JsonArray();
            for (JsonElement e : course.getAsJsonArray("grammars")) {
                for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lessons")) {
                    if (wanted.contains(l)) {
                        JsonObject lj = lessonJson(u, lesson(l.getAsInt()), false);
                        lj.addProperty("payment_status", grammarPayment(u, e.getAsJsonObject()));
                        list.add(lj);
                    }
                }
            }
            return list;
        });
        on("GET", "/contents/exercise/(\\d+)", true, (req, m, u) -> {
            int level = Integer.parseInt(m.group(1));
            List<Integer> pool = testsOfIsland(level, false);
            if (pool.isEmpty()) {
                throw new ApiError(ERR_NOT_FOUND, "No exercises on level " + level);
            }
            Collections.shuffle(pool, new Random());
            JsonObject out = testLesson(u, "exercise", "Practice", pool.subList(0, Math.min(settings.get("exercise_tests").getAsInt(), pool.size())));
            out.addProperty("level", level);
            return out;
        });
        on("GET", "/contents/monster/(\\d+)", true, (req, m, u) -> {
            // The monster that opens island {level} (the app asks with a locked island): the monster of the
            // island before it, fought with that island's exercises; its lesson level is that island's, and a
            // win takes the app to level + 1.
            int level = Integer.parseInt(m.group(1)) - 1;
            JsonObject island = island(level);
            List<Integer> pool = testsOfIsland(level, true);
            if (pool.isEmpty()) {
                throw new ApiError(ERR_NOT_FOUND, "No exercises on level " + level);
            }
            JsonObject out = testLesson(u, "monster", island.get("monster").getAsString(), pool);
            out.addProperty("id", MONSTER_BASE + level);
            out.addProperty("level", level);
            JsonObject info = new JsonObject();
            info.addProperty("collected_stars", islandStars(u, level));
            info.addProperty("collectable_stars", islandMaxStars(level));
            info.addProperty("free_monster_stars", settings.get("free_monster_stars").getAsInt());
            out.add("monster_info", info);
            return out;
        });
        on("GET", "/contents/debug/test", true, (req, m, u) -> {
            Set<Integer> types = new HashSet<>();
            List<String> typeIds = req.query.get("test_type_ids[]");
            if (typeIds != null) {
                for (String t : typeIds) {
                    types.add(Integer.parseInt(t));
                }
            }
            int number = req.queryParam("tests_number") == null ? 10 : Integer.parseInt(req.queryParam("tests_number"));
            List<Integer> picked = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> t : tests.entrySet()) {
                if ((types.isEmpty() || types.contains(t.getValue().get("test_type").getAsInt())) && picked.size() < number) {
                    picked.add(t.getKey());
                }
            }
            return testLesson(u, "exercise", "Debug tests", picked);
        });
        on("GET", "/contents/asset/(\\d+)", true, (req, m, u) -> {
            JsonObject a = assets.get(Integer.parseInt(m.group(1)));
            if (a == null) {
                throw new ApiError(ERR_NOT_FOUND, "No such asset");
            }
            return a;
        });

        // ---- expressions
        on("GET", "/contents/expression_tags", true, (req, m, u) -> {
            JsonObject o = new JsonObject();
            JsonArray cats = new JsonArray();
            int all = 0;
            for (JsonElement e : course.getAsJsonArray("expression_tags")) {
                JsonObject c = categoryJson(u, e.getAsJsonObject(), 0, 0);
                all += c.get("all_expressions_count").getAsInt();
                cats.add(c);
            }
            o.add("categories", cats);
            Tradable learner = tradableOf("learner", 0);
            if (learner != null && !u.unlocked.contains(learner.id)) {
                o.add("pricing", pricing(learner.id, learner.price));
            }
            o.addProperty("all_expression_count", all);
            return o;
        });
        on("GET", "/contents/expressions/(\\d+)", true, (req, m, u) -> {
            int limit = req.queryParam("limit") == null ? 15 : Integer.parseInt(req.queryParam("limit"));
            return categoryJson(u, category(Integer.parseInt(m.group(1))), 0, limit);
        });
        on("GET", "/contents/expressions/(\\d+)/all", true, (req, m, u) -> {
            // Pages count from 0 in slices of expression_page_size; the first 15 (?limit=15) are page 0.
            int page = req.queryParam("page") == null ? 0 : Integer.parseInt(req.queryParam("page"));
            int size = settings.get("expression_page_size").getAsInt();
            return categoryJson(u, category(Integer.parseInt(m.group(1))), Math.max(0, page) * size, size);
        });
        on("GET", "/contents/expression/(\\d+)", true, (req, m, u) -> expressionJson(u, expression(Integer.parseInt(m.group(1)))));
        on("GET", "/contents/expression_test", true, (req, m, u) -> {
            List<Integer> ids = new ArrayList<>();
            for (Integer id : expressions.keySet()) {
                if (u.exprStatus.containsKey(id)) {
                    ids.add(id);
                }
            }
            if (ids.size() < 4) {
                ids = new ArrayList<>(expressions.keySet());
            }
            return generatedLesson(u, "expression_exercise", "Expression test", pick(ids, 6), null);
        });
        on("GET", "/contents/expression_test/(\\d+)", true, (req, m, u) -> {
            JsonObject c = category(Integer.parseInt(m.group(1)));
            if ("purchasable".equals(categoryPayment(u, c))) {
                throw new ApiError(ERR_NOT_PURCHASABLE, "This category is not bought yet");
            }
            JsonObject out = generatedLesson(u, "expression_exercise", c.get("name").getAsString(), pick(ids(c.getAsJsonArray("expressions")), 6), null);
            out.addProperty("tag_name", c.get("name").getAsString());
            return out;
        });

        // ---- evaluation
        on("POST", "/evaluate/lesson/(\\d+)", true, (req, m, u) -> {
            int id = Integer.parseInt(m.group(1));
            return evaluate(u, id > MONSTER_BASE ? "monster" : "lesson", id, body(req));
        });
        on("POST", "/evaluate/lesson/(\\d+)/expression_exercise", true, (req, m, u) -> evaluate(u, "lesson_expression_exercise", Integer.parseInt(m.group(1)), body(req)));
        on("POST", "/evaluate/exercise", true, (req, m, u) -> evaluate(u, "exercise", null, body(req)));
        on("POST", "/evaluate/expression_test", true, (req, m, u) -> evaluate(u, "expression_test", null, body(req)));

        // ---- daily challenges
        on("GET", "/daily_challenges", true, (req, m, u) -> challengesJson(u, "true".equals(req.queryParam("skip"))));
        on("POST", "/daily_challenges/start", true, (req, m, u) -> {
            startChallenges(u);
            return challengesJson(u, true);
        });
        on("POST", "/daily_challenges/(\\d+)/collect", true, (req, m, u) -> {
            int id = Integer.parseInt(m.group(1));
            if (!day(0).equals(u.challengeDay) || !u.challengeIds.contains(id)) {
                throw new ApiError(ERR_NOT_FOUND, "This challenge is not running today");
            }
            JsonObject c = challenge(id);
            if (challengeProgress(u, c) < 1f) {
                throw new ApiError(ERR_GENERAL, "This challenge is not completed yet");
            }
            if (!u.claimed.add(id)) {
                throw new ApiError(ERR_ALREADY_USED, "The reward was already collected");
            }
            u.coins += c.get("reward").getAsInt();
            if (u.claimed.containsAll(u.challengeIds)) {
                u.completedChallengeDays.add(day(0));
            }
            return challengesJson(u, true);
        });
    }

    // ------------------------------------------------------------------ login

    private JsonElement login(Req req, User current) {
        Map<String, String> p = req.parts();
        String provider = p.get("provider");
        if (provider == null) {
            throw new ApiError(ERR_AUTH, "provider is required");
        }
        String device = p.get("advertising_token");
        String country = p.get("country_code");
        User u;
        if ("facebook".equals(provider) || "google".equals(provider)) {
            String accessToken = p.get("access_token");
            if (accessToken == null || accessToken.trim().isEmpty()) {
                throw new ApiError(ERR_AUTH, "access_token is required for " + provider);
            }
            String identity = accessToken.trim();
            u = null;
            for (User other : users.values()) {
                if (identity.equals("facebook".equals(provider) ? other.facebookId : other.googleId)) {
                    u = other;
                }
            }
            if (u == null) {
                // A first social login upgrades the account the device is using, if any.
                u = current != null ? current : newUser(provider, "facebook".equals(provider) ? "Facebook User" : "Google User");
                if (current == null) {
                    welcome(u);
                }
            }
            if ("facebook".equals(provider)) {
                u.facebookId = identity;
            } else {
                u.googleId = identity;
            }
            u.registrationStatus = "registered";
            u.provider = provider;
            if (p.containsKey("tutorial_success") && Boolean.parseBoolean(p.get("tutorial_success").trim())) {
                u.tutorialSuccess = true;
            }
        } else if ("trial".equals(provider) || "none".equals(provider)) {
            u = current;
            if (u == null && device != null && !device.isEmpty()) {
                for (User other : users.values()) {
                    if (device.equals(other.device) && provider.equals(other.provider)) {
                        u = other;
                    }
                }
            }
            if (u == null) {
                u = newUser(provider, "none".equals(provider) ? "Guest" : "Trial User");
                u.registrationStatus = "none".equals(provider) ? "not_registered" : "trial";
                welcome(u);
            }
            if ("trial".equals(provider) && !"registered".equals(u.registrationStatus)) {
                // A trial login (the tutorial skipped) turns the device's tutorial user into a trial user.
                u.registrationStatus = "trial";
                u.provider = provider;
            }
        } else {
            throw new ApiError(ERR_AUTH, "Unknown provider " + provider);
        }
        if (p.containsKey("tutorial_skip") && Boolean.parseBoolean(p.get("tutorial_skip").trim())) {
            u.tutorialSuccess = true;
        }
        if (device != null) {
            u.device = device;
        }
        if (country != null && !country.isEmpty()) {
            u.country = country.replaceAll("[-_].*", "").toLowerCase();
        }
        return userJson(u);
    }

    private void welcome(User u) {
        u.coins += reward("registration");
        notify(u, 24, "Welcome!", "You got " + reward("registration") + " coins to start with.", "coin_pakk4", null);
    }

    // ------------------------------------------------------------------ JSON builders

    private JsonObject userJson(User u) {
        JsonObject o = publicUser(u, u);
        o.addProperty("token", u.token);
        o.addProperty("email", u.email);
        o.addProperty("registration_status", u.registrationStatus);
        o.addProperty("registration_date", new SimpleDateFormat("yyyy-MM-dd").format(u.registered));
        o.addProperty("language_id", u.languageId);
        o.addProperty("language_code", u.languageCode);
        o.addProperty("tutorial_success", u.tutorialSuccess);
        o.addProperty("virtual_cash", u.coins);
        o.addProperty("invitation_code", u.invitationCode);
        o.addProperty("login_recommending", !"registered".equals(u.registrationStatus) && u.points > 0);
        o.addProperty("ad_free", u.adFree);
        o.addProperty("has_discount", u.discount > 0);
        o.addProperty("is_able_to_watch_video", watchedToday(u) < settings.get("videos_per_day").getAsInt());
        if (u.facebookId != null) {
            o.addProperty("facebook_id", u.facebookId);
        }
        if (u.googleId != null) {
            o.addProperty("google_plus_id", u.googleId);
        }
        o.add("user_settings", optionsJson(u));
        o.addProperty("current_island", currentIsland(u));
        JsonObject ab = new JsonObject();
        ab.addProperty("is_test_user", true);
        ab.addProperty("free_xc", reward("daily_gift"));
        ab.addProperty("actual_day", giftDayNumber(u));
        ab.addProperty("max_day", settings.get("gift_days").getAsInt());
        ab.addProperty("reward_collected", day(0).equals(u.giftDay));
        o.add("ab_info", ab);
        JsonObject tutorialAb = ab.deepCopy();
        tutorialAb.addProperty("is_test_user", tutorialTestUsers);
        o.add("tutorial_ab_info", tutorialAb);
        int achievementLevel = 0;
        JsonArray current = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("achievements")) {
            JsonObject a = e.getAsJsonObject();
            if (u.collectedAchievements.contains(a.get("name").getAsString())) {
                achievementLevel++;
            } else {
                current.add(achievementJson(u, a));
            }
        }
        o.addProperty("current_achivement_level", achievementLevel);
        o.add("current_achivements", current);
        JsonArray contacts = new JsonArray();
        for (JsonObject c : u.contacts) {
            contacts.add(c);
        }
        o.add("contacts", contacts);
        return o;
    }

    /** The parts of a user anyone may see (FriendDTO / UserDTO of others). */
    private JsonObject publicUser(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("profile_image_url", server.base + "/static/img/avatar_" + u.id + ".png");
        o.addProperty("points", u.points);
        o.addProperty("score", u.points);
        o.addProperty("level_number", levelOf(u.points));
        o.add("level", levelJson(u.points, u.points));
        o.add("skill_point", skillsJson(u));
        o.addProperty("current_stars", totalStars(u));
        o.addProperty("active_expressions_count", countStatus(u, true));
        o.addProperty("passive_expressions_count", countStatus(u, false));
        o.addProperty("followed", viewer != null && viewer.following.contains(u.id));
        if (!u.country.isEmpty()) {
            o.addProperty("country_id", u.country.hashCode() & 0xff);
        }
        return o;
    }

    private JsonObject optionsJson(User u) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : u.options.entrySet()) {
            JsonObject opt = new JsonObject();
            opt.addProperty("name", e.getKey());
            opt.addProperty("value", "true".equalsIgnoreCase(e.getValue()) || "1".equals(e.getValue()));
            list.add(opt);
        }
        o.add("options", list);
        return o;
    }

    private JsonObject profileJson(User u, boolean league) {
        JsonObject o = new JsonObject();
        o.addProperty("max_stars", allMaxStars());
        o.addProperty("current_stars", totalStars(u));
        o.add("user", userJson(u));
        JsonObject results = new JsonObject();
        results.addProperty("active_expression_count", countStatus(u, true));
        results.addProperty("passive_expression_count", countStatus(u, false));
        results.addProperty("daily_challenges_level", u.completedChallengeDays.size());
        int perfect = 0;
        for (int s : u.stars.values()) {
            perfect += s == 3 ? 1 : 0;
        }
        results.addProperty("perfect_lessons_count", perfect);
        results.addProperty("collected_stars", totalStars(u));
        results.addProperty("student_group_count", u.following.size());
        results.addProperty("current_streak_count", streak(u, true));
        results.addProperty("longest_streak_count", streak(u, false));
        results.addProperty("time_in_app_count", u.timeInApp);
        o.add("my_results", results);
        o.add("friends", friendsJson(u, null));
        User challenger = null;
        for (User other : users.values()) {
            if (other != u && other.points > u.points && (challenger == null || other.points < challenger.points)) {
                challenger = other;
            }
        }
        if (challenger != null) {
            o.add("challanger_user", publicUser(challenger, u));
        }
        JsonArray achievements = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("achievements")) {
            achievements.add(achievementJson(u, e.getAsJsonObject()));
        }
        o.add("achievements", achievements);
        JsonArray stats = new JsonArray();
        // The time spent on each of the last five days: the profile's chart has five bars.
        for (int i = 4; i >= 0; i--) {
            JsonObject bar = new JsonObject();
            bar.addProperty("date", day(-i));
            Integer secs = u.timeByDay.get(day(-i));
            bar.addProperty("value", secs == null ? 0 : secs);
            stats.add(bar);
        }
        o.add("statistics", stats);
        JsonArray contacts = new JsonArray();
        for (JsonObject c : u.contacts) {
            contacts.add(c);
        }
        o.add("contacts", contacts);
        if (league) {
            List<User> ranked = new ArrayList<>(users.values());
            Collections.sort(ranked, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return b.points != a.points ? b.points - a.points : a.id - b.id;
                }
            });
            JsonObject l = new JsonObject();
            JsonArray top = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject pu = publicUser(ranked.get(i), u);
                pu.addProperty("placement", i + 1);
                if (i < 10) {
                    top.add(pu);
                }
                if (ranked.get(i) == u) {
                    o.getAsJsonObject("user").addProperty("placement", i + 1);
                    l.add("user", pu);
                }
            }
            l.add("top_users", top);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            if (end.getTimeInMillis() < System.currentTimeMillis()) {
                end.add(Calendar.WEEK_OF_YEAR, 1);
            }
            l.addProperty("competition_ends", (int) ((end.getTimeInMillis() - System.currentTimeMillis()) / 1000));
            JsonArray champions = new JsonArray();
            // The podium of last week's three best (the stand-in keeps no weekly history: the best now).
            for (int i = 0; i < 3 && i < ranked.size(); i++) {
                champions.add(publicUser(ranked.get(i), u));
            }
            l.add("previous_champions", champions);
            o.add("league", l);
        }
        return o;
    }

    private JsonObject achievementJson(User u, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("name", a.get("name").getAsString());
        o.addProperty("icon", a.get("icon").getAsString());
        o.addProperty("percentage", Math.min(100, achievementPercent(u, a)));
        o.addProperty("reward", a.get("reward").getAsInt());
        return o;
    }

    private int achievementPercent(User u, JsonObject a) {
        String metric = a.get("metric").getAsString();
        int value = "stars".equals(metric) ? totalStars(u) : "lessons".equals(metric) ? u.stars.size()
                : "expressions".equals(metric) ? countStatus(u, true) + countStatus(u, false)
                : "friends".equals(metric) ? u.following.size() : u.points;
        return value * 100 / Math.max(1, a.get("target").getAsInt());
    }

    private JsonArray friendsJson(User u, Integer lessonId) {
        JsonArray list = new JsonArray();
        for (int id : u.following) {
            User f = users.get(id);
            if (f == null || (lessonId != null && !f.stars.containsKey(lessonId))) {
                continue;
            }
            JsonObject o = publicUser(f, u);
            if (lessonId != null) {
                o.addProperty("stars", f.stars.get(lessonId));
                o.addProperty("best_result", f.bestResult.containsKey(lessonId) ? f.bestResult.get(lessonId) : 0);
                o.addProperty("tests_number", lesson(lessonId).has("tests") ? lesson(lessonId).getAsJsonArray("tests").size() : 0);
            } else {
                o.addProperty("stars", totalStars(f));
            }
            list.add(o);
        }
        return list;
    }

    private JsonObject levelJson(int points, int oldPoints) {
        JsonObject o = new JsonObject();
        int level = levelOf(points);
        int old = levelOf(oldPoints);
        o.addProperty("level", level);
        // The level and rank before this change: 0 and none when they did not change.
        o.addProperty("old_level", old != level ? old : 0);
        o.add("rank", rankJson(level));
        if (!rankJson(old).equals(rankJson(level))) {
            o.add("old_rank", rankJson(old));
        }
        o.addProperty("points", points);
        o.addProperty("current_level_points", threshold(level));
        o.addProperty("next_level_points", threshold(level + 1));
        return o;
    }

    private JsonObject rankJson(int level) {
        JsonObject best = null;
        for (JsonElement e : settings.getAsJsonArray("ranks")) {
            if (e.getAsJsonObject().get("from_level").getAsInt() <= level) {
                best = e.getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", best.get("name").getAsString());
        o.addProperty("medal", best.get("medal").getAsString());
        o.addProperty("level", best.get("rank_level").getAsString());
        return o;
    }

    /** Level n needs 50·n·(n−1) points: 0, 100, 300, 600, 1000 … */
    static int threshold(int level) {
        return 50 * level * (level - 1);
    }

    static int levelOf(int points) {
        int level = 1;
        while (threshold(level + 1) <= points) {
            level++;
        }
        return level;
    }

    private JsonObject skillsJson(User u) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> s : u.skills.entrySet()) {
            JsonObject l = new JsonObject();
            l.addProperty("level", levelOf(s.getValue() * 10));
            l.addProperty("points", s.getValue());
            l.addProperty("current_level_points", threshold(levelOf(s.getValue() * 10)) / 10);
            l.addProperty("next_level_points", threshold(levelOf(s.getValue() * 10) + 1) / 10);
            o.add(s.getKey(), l);
        }
        return o;
    }

    private static JsonObject pricing(int id, int price) {
        JsonObject o = new JsonObject();
        o.addProperty("price", price);
        o.addProperty("tradable_content_id", id);
        return o;
    }

    // ------------------------------------------------------------------ course structure

    private JsonObject lesson(int id) {
        JsonObject l = lessons.get(id);
        if (l == null) {
            throw new ApiError(ERR_NOT_FOUND, "No such lesson " + id);
        }
        return l;
    }

    private JsonObject expression(int id) {
        JsonObject x = expressions.get(id);
        if (x == null) {
            throw new ApiError(ERR_NOT_FOUND, "No such expression " + id);
        }
        return x;
    }

    private JsonObject island(int level) {
        for (JsonElement e : course.getAsJsonArray("islands")) {
            if (e.getAsJsonObject().get("level").getAsInt() == level) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "No island on level " + level);
    }

    private JsonObject category(int id) {
        for (JsonElement e : course.getAsJsonArray("expression_tags")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "No expression category " + id);
    }

    private JsonObject challenge(int id) {
        for (JsonElement e : settings.getAsJsonArray("challenges")) {
            if (e.getAsJsonObject().get("challenge_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "No challenge " + id);
    }

    private Tradable tradableOf(String kind, int ref) {
        for (Tradable t : tradables.values()) {
            if (t.kind.equals(kind) && t.ref == ref) {
                return t;
            }
        }
        return null;
    }

    private static List<Integer> ids(JsonArray array) {
        List<Integer> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsInt());
            }
        }
        return list;
    }

    private int islandMaxStars(int level) {
        int max = 0;
        for (JsonElement t : island(level).getAsJsonArray("thematics")) {
            max += t.getAsJsonObject().getAsJsonArray("lessons").size() * 3;
        }
        return max;
    }

    private int islandStars(User u, int level) {
        int stars = 0;
        for (JsonElement t : island(level).getAsJsonArray("thematics")) {
            for (JsonElement l : t.getAsJsonObject().getAsJsonArray("lessons")) {
                Integer s = u.stars.get(l.getAsInt());
                stars += s == null ? 0 : s;
            }
        }
        return stars;
    }

    private int allMaxStars() {
        int max = 0;
        for (JsonElement e : course.getAsJsonArray("islands")) {
            max += islandMaxStars(e.getAsJsonObject().get("level").getAsInt());
        }
        return max;
    }

    private static int totalStars(User u) {
        int s = 0;
        for (int v : u.stars.values()) {
            s += v;
        }
        return s;
    }

    /** An island counts as completed once the user holds the share of its stars set in settings. */
    private boolean islandCompleted(User u, int level) {
        int max = islandMaxStars(level);
        return max > 0 && islandStars(u, level) * 100 >= max * settings.get("island_completion_percent").getAsInt();
    }

    /** The highest island open to the user: the first one plus one for each completed island before it, or the one a won monster opened. */
    private int currentIsland(User u) {
        int level = 1;
        for (JsonElement e : course.getAsJsonArray("islands")) {
            int l = e.getAsJsonObject().get("level").getAsInt();
            if (l == level && (islandCompleted(u, l) || l < u.monsterIsland) && l < course.getAsJsonArray("islands").size()) {
                level = l + 1;
            }
        }
        return level;
    }

    private String thematicPayment(User u, int thematicId) {
        if (thematicLevel.get(thematicId) > currentIsland(u)) {
            return "locked";
        }
        Tradable t = tradableOf("thematic", thematicId);
        return t != null && !u.unlocked.contains(t.id) ? "purchasable" : "available";
    }

    private String lessonPayment(User u, int lessonId) {
        Integer th = lessonThematic.get(lessonId);
        if (th != null) {
            String status = thematicPayment(u, th);
            if (!"available".equals(status)) {
                // A lesson of an unbought thematic with no price of its own opens only with the thematic (buy-all).
                return "purchasable".equals(status) && tradableOf("lesson", lessonId) == null ? "locked" : status;
            }
        }
        for (JsonElement g : course.getAsJsonArray("grammars")) {
            if (g.getAsJsonObject().getAsJsonArray("lessons").contains(new JsonPrimitive(lessonId))) {
                return grammarPayment(u, g.getAsJsonObject());
            }
        }
        Tradable t = tradableOf("lesson", lessonId);
        return t != null && !u.unlocked.contains(t.id) ? "purchasable" : "available";
    }

    private String grammarPayment(User u, JsonObject grammar) {
        // A bought grammar (the list's buy-all) is open whatever the island level.
        Tradable t = tradableOf("grammar", grammar.get("id").getAsInt());
        if (t != null && u.unlocked.contains(t.id)) {
            return "available";
        }
        if (grammar.get("level").getAsInt() > currentIsland(u)) {
            return "locked";
        }
        return t != null ? "purchasable" : "available";
    }

    private String categoryPayment(User u, JsonObject category) {
        Tradable t = tradableOf("category", category.get("id").getAsInt());
        Tradable learner = tradableOf("learner", 0);
        if (learner != null && u.unlocked.contains(learner.id)) {
            return "available";
        }
        return t != null && !u.unlocked.contains(t.id) ? "purchasable" : "available";
    }

    /** LessonDTO for the user; {@code full} adds the content pages, tests and expressions. */
    private JsonObject lessonJson(User u, JsonObject l, boolean full) {
        JsonObject o = new JsonObject();
        int id = l.get("id").getAsInt();
        for (Map.Entry<String, JsonElement> e : l.entrySet()) {
            String k = e.getKey();
            if (k.equals("expression_ids") || k.equals("audio_assets") || k.equals("correct_answer_pricing") || k.equals("test_grammar_pricing")) {
                continue;
            }
            if (!full && (k.equals("contents") || k.equals("assets") || k.equals("tests") || k.equals("expression_tests"))) {
                continue;
            }
            o.add(k, e.getValue().deepCopy());
        }
        List<Integer> exprIds = ids(l.getAsJsonArray("expression_ids"));
        if (full) {
            JsonArray xs = new JsonArray();
            for (int x : exprIds) {
                xs.add(expressionJson(u, expression(x)));
            }
            o.add("expressions", xs);
            Tradable ca = tradableOf("correct_answer", id);
            if (ca != null) {
                o.add("correct_answer_pricing", pricing(ca.id, ca.price));
            }
            Tradable tg = tradableOf("test_grammar", id);
            if (tg != null && !u.unlocked.contains(tg.id)) {
                o.add("test_grammar_pricing", pricing(tg.id, tg.price));
            }
            JsonArray refs = new JsonArray();
            if (l.has("grammar_references")) {
                for (JsonElement r : l.getAsJsonArray("grammar_references")) {
                    JsonObject ref = r.getAsJsonObject().deepCopy();
                    int lessonId = ref.get("lesson_id").getAsInt();
                    ref.addProperty("unlocked", "available".equals(lessonPayment(u, lessonId)));
                    Tradable t = tradableOf("grammar", grammarOfLesson(lessonId));
                    if (t != null) {
                        ref.add("pricing", pricing(t.id, t.price));
                    }
                    refs.add(ref);
                }
            }
            o.add("grammar_references", refs);
        }
        o.addProperty("expressions_number", exprIds.size());
        o.addProperty("tests_number", l.has("tests") ? l.getAsJsonArray("tests").size() : 0);
        o.addProperty("stars", u.stars.containsKey(id) ? u.stars.get(id) : 0);
        int best = u.bestResult.containsKey(id) ? u.bestResult.get(id) : 0;
        o.addProperty("best_result", best);
        o.addProperty("success_tests_count", best);
        int testsNumber = o.get("tests_number").getAsInt();
        o.addProperty("best_result_percentage", testsNumber == 0 ? (u.stars.containsKey(id) ? 100 : 0) : best * 100 / testsNumber);
        o.addProperty("seen_before", u.seen.contains(id));
        o.addProperty("payment_status", lessonPayment(u, id));
        Tradable t = tradableOf("lesson", id);
        if (t != null) {
            o.add("pricing", pricing(t.id, t.price));
        }
        o.addProperty("status", u.stars.containsKey(id) ? "completed" : u.seen.contains(id) ? "started" : "new");
        JsonArray friends = friendsJson(u, id);
        JsonObject alliable = new JsonObject();
        alliable.addProperty("count", friends.size());
        alliable.add("friends", friends);
        o.add("alliable_friends", alliable);
        return o;
    }

    private int grammarOfLesson(int lessonId) {
        for (JsonElement g : course.getAsJsonArray("grammars")) {
            if (g.getAsJsonObject().getAsJsonArray("lessons").contains(new JsonPrimitive(lessonId))) {
                return g.getAsJsonObject().get("id").getAsInt();
            }
        }
        return -1;
    }

    private JsonObject expressionJson(User u, JsonObject x) {
        JsonObject o = x.deepCopy();
        String status = u.exprStatus.get(x.get("id").getAsInt());
        o.addProperty("status", status == null ? "none" : status);
        return o;
    }

    private JsonObject thematicJson(User u, JsonObject th) {
        JsonObject o = new JsonObject();
        int id = th.get("id").getAsInt();
        o.addProperty("id", id);
        o.addProperty("name", th.get("name").getAsString());
        o.addProperty("icon", th.get("icon").getAsString());
        o.addProperty("thematic_type", th.has("thematic_type") ? th.get("thematic_type").getAsString() : "lesson");
        o.addProperty("payment_status", thematicPayment(u, id));
        Tradable t = tradableOf("thematic", id);
        if (t != null) {
            o.add("pricing", pricing(t.id, t.price));
        }
        JsonArray list = new JsonArray();
        int solved = 0;
        int stars = 0;
        for (JsonElement l : th.getAsJsonArray("lessons")) {
            list.add(lessonJson(u, lesson(l.getAsInt()), false));
            Integer s = u.stars.get(l.getAsInt());
            solved += s != null && s > 0 ? 1 : 0;
            stars += s == null ? 0 : s;
        }
        o.add("lessons", list);
        o.addProperty("lessons_count", list.size());
        o.addProperty("available_lessons_count", "locked".equals(thematicPayment(u, id)) ? 0 : list.size());
        o.addProperty("solved_lessons_count", solved);
        o.addProperty("percentage", list.size() == 0 ? 0f : solved * 100f / list.size());
        o.addProperty("max_stars", list.size() * 3);
        o.addProperty("current_stars", stars);
        return o;
    }

    private JsonObject islandJson(User u, int level) {
        JsonObject island = island(level);
        JsonObject o = new JsonObject();
        o.addProperty("id", level);
        o.addProperty("max_stars", islandMaxStars(level));
        o.addProperty("current_stars", islandStars(u, level));
        int unseen = 0;
        for (int id : ids(course.getAsJsonArray("daily_lessons"))) {
            unseen += u.seen.contains(id) ? 0 : 1;
        }
        o.addProperty("new_daily_lessons_number", unseen);
        JsonArray list = new JsonArray();
        for (JsonElement t : island.getAsJsonArray("thematics")) {
            list.add(thematicJson(u, t.getAsJsonObject()));
        }
        o.add("thematics", list);
        o.add("user", userJson(u));
        return o;
    }

    private JsonObject mapJson(User u) {
        JsonObject o = new JsonObject();
        int current = currentIsland(u);
        JsonArray list = new JsonArray();
        // the tutorial's island 0 (no lessons of its own) heads the map, always open
        JsonObject tutorial = new JsonObject();
        tutorial.addProperty("id", 0);
        tutorial.addProperty("name", "island_0");
        tutorial.addProperty("available", true);
        list.add(tutorial);
        for (JsonElement e : course.getAsJsonArray("islands")) {
            JsonObject island = e.getAsJsonObject();
            int level = island.get("level").getAsInt();
            // the map names each island by its key ("island_<level>"); the app shows its own name for it
            if (level == current) {
                o.addProperty("current_island_name", "island_" + level);
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", level);
            m.addProperty("name", "island_" + level);
            int max = islandMaxStars(level);
            int stars = islandStars(u, level);
            m.addProperty("percentage", max == 0 ? 0 : stars * 100 / max);
            m.addProperty("available", level <= current);
            m.addProperty("current_stars", stars);
            m.addProperty("max_stars", max);
            list.add(m);
        }
        o.add("island_progressions", list);
        o.addProperty("coins", u.coins);
        o.addProperty("max_stars", allMaxStars());
        o.addProperty("current_stars", totalStars(u));
        return o;
    }

    private JsonObject islandProgression(User u, JsonObject island) {
        int level = island.get("level").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", level);
        o.addProperty("island_name", island.get("name").getAsString());
        o.addProperty("island_level", level);
        o.addProperty("island_completed", islandCompleted(u, level));
        o.addProperty("earned_stars", islandStars(u, level));
        o.addProperty("max_stars", islandMaxStars(level));
        return o;
    }

    private String certificateHash(User u, int level) {
        return Media.sha1("certificate|" + u.id + "|" + level);
    }

    /** IslandCompletedDTO / IslandProgressionItemDTO fields of a completed island's certificate. */
    private JsonObject certificate(User u, JsonObject island) {
        int level = island.get("level").getAsInt();
        String hash = certificateHash(u, level);
        JsonObject o = new JsonObject();
        o.addProperty("id", level);
        o.addProperty("certification_html", certificateHtml(u, island));
        o.addProperty("certificate_preview", server.base + "/static/img/certificate_" + level + ".png");
        o.addProperty("certificate_description", u.name + " completed " + island.get("name").getAsString() + " with "
                + islandStars(u, level) + " of " + islandMaxStars(level) + " stars.");
        o.addProperty("share_message", "I have completed " + island.get("name").getAsString() + "!");
        o.addProperty("user_island_hash", hash);
        return o;
    }

    /** The certificate itself as a page (the app shows certification_html as HTML). */
    private String certificateHtml(User u, JsonObject island) {
        int level = island.get("level").getAsInt();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Certificate</title></head><body>"
                + "<h1>Certificate</h1><p>" + escape(u.name) + "</p><p>" + escape(island.get("name").getAsString())
                + "</p><p>" + islandStars(u, level) + " / " + islandMaxStars(level) + " stars</p></body></html>";
    }

    private Reply certificatePage(String hash) {
        for (User u : users.values()) {
            for (JsonElement e : course.getAsJsonArray("islands")) {
                int level = e.getAsJsonObject().get("level").getAsInt();
                if (certificateHash(u, level).equals(hash) && islandCompleted(u, level)) {
                    return new Reply(200, "text/html; charset=utf-8", certificateHtml(u, e.getAsJsonObject()).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return Reply.text(404, "no such certificate");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JsonObject grammarJson(User u, JsonObject g, boolean skeleton) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsInt());
        o.addProperty("name", g.get("name").getAsString());
        o.addProperty("level", g.get("level").getAsInt());
        String status = grammarPayment(u, g);
        o.addProperty("payment_status", status);
        Tradable t = tradableOf("grammar", g.get("id").getAsInt());
        if (t != null) {
            o.add("pricing", pricing(t.id, t.price));
        }
        JsonArray list = new JsonArray();
        for (JsonElement l : g.getAsJsonArray("lessons")) {
            JsonObject lj;
            if (skeleton) {
                JsonObject src = lesson(l.getAsInt());
                lj = new JsonObject();
                lj.addProperty("id", src.get("id").getAsInt());
                lj.addProperty("name", src.get("name").getAsString());
                lj.addProperty("lesson_type", src.get("lesson_type").getAsString());
                lj.addProperty("icon", src.get("icon").getAsString());
                lj.addProperty("payment_status", status);
                lj.addProperty("level", g.get("level").getAsInt());
                lj.addProperty("stars", u.stars.containsKey(l.getAsInt()) ? u.stars.get(l.getAsInt()) : 0);
                lj.addProperty("isSkeleton", true);
            } else {
                lj = lessonJson(u, lesson(l.getAsInt()), false);
            }
            list.add(lj);
        }
        o.add("lessons", list);
        o.addProperty("isSkeleton", skeleton);
        o.addProperty("lessons_count", list.size());
        o.addProperty("available_lessons_count", "available".equals(status) ? list.size() : 0);
        return o;
    }

    private JsonObject categoryJson(User u, JsonObject c, int offset, int limit) {
        JsonObject o = new JsonObject();
        int id = c.get("id").getAsInt();
        List<Integer> ids = ids(c.getAsJsonArray("expressions"));
        o.addProperty("id", id);
        o.addProperty("name", c.get("name").getAsString());
        o.addProperty("icon", c.get("icon").getAsString());
        String status = categoryPayment(u, c);
        o.addProperty("payment_status", status);
        Tradable t = tradableOf("category", id);
        if (t != null) {
            o.add("pricing", pricing(t.id, t.price));
        }
        int active = 0;
        int passive = 0;
        for (int x : ids) {
            String s = u.exprStatus.get(x);
            active += "active".equals(s) ? 1 : 0;
            passive += s != null && s.startsWith("passive") ? 1 : 0;
        }
        o.addProperty("active_count", active);
        o.addProperty("passive_count", passive);
        o.addProperty("expressions_count", active + passive);
        o.addProperty("all_expressions_count", ids.size());
        JsonArray list = new JsonArray();
        int end = limit <= 0 ? offset : Math.min(ids.size(), offset + limit);
        for (int i = offset; i < end; i++) {
            list.add(expressionJson(u, expression(ids.get(i))));
        }
        o.add("expressions", list);
        // next is the page of /all/ that follows what was sent (pages of expression_page_size from 0).
        int size = settings.get("expression_page_size").getAsInt();
        o.addProperty("next", limit > 0 && end < ids.size() ? String.valueOf(end / size) : "");
        return o;
    }

    private JsonObject dailyLessons(User u, String pageText) {
        int page = pageText == null ? 0 : Integer.parseInt(pageText);
        int size = settings.get("daily_page_size").getAsInt();
        List<Integer> ids = ids(course.getAsJsonArray("daily_lessons"));
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(ids.size(), (page + 1) * size); i++) {
            JsonObject l = lessonJson(u, lesson(ids.get(i)), false);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -i);
            l.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
            list.add(l);
        }
        JsonObject o = new JsonObject();
        o.add("lessons", list);
        o.addProperty("next", (page + 1) * size < ids.size() ? String.valueOf(page + 1) : "");
        return o;
    }

    // ------------------------------------------------------------------ built lessons

    private List<Integer> testsOfIsland(int level, boolean all) {
        List<Integer> pool = new ArrayList<>();
        for (JsonElement t : island(level).getAsJsonArray("thematics")) {
            for (JsonElement l : t.getAsJsonObject().getAsJsonArray("lessons")) {
                JsonObject lesson = lesson(l.getAsInt());
                if (lesson.has("tests")) {
                    for (JsonElement test : lesson.getAsJsonArray("tests")) {
                        pool.add(test.getAsJsonObject().get("id").getAsInt());
                    }
                }
            }
        }
        return pool;
    }

    /** A lesson of already written tests (random exercise, monster, debug), all in one part. */
    private JsonObject testLesson(User u, String type, String name, List<Integer> testIds) {
        JsonObject o = new JsonObject();
        o.addProperty("id", 0);
        o.addProperty("name", name);
        o.addProperty("icon", "lesson_icon_exercise");
        o.addProperty("lesson_type", type);
        JsonArray list = new JsonArray();
        // the most skill points the tests give: one in the skill of each test's type (as evaluate scores them)
        JsonObject skillsByType = settings.getAsJsonObject("skills_by_type");
        JsonObject rewards = new JsonObject();
        for (String skill : u.skills.keySet()) {
            rewards.addProperty(skill, 0);
        }
        for (int id : testIds) {
            JsonObject t = tests.get(id).deepCopy();
            t.addProperty("page", 0);
            list.add(t);
            String testType = t.get("test_type").getAsString();
            String skill = skillsByType.has(testType) ? skillsByType.get(testType).getAsString() : "vocabulary";
            rewards.addProperty(skill, rewards.get(skill).getAsInt() + 1);
        }
        o.add("skill_rewards", rewards);
        o.add("tests", list);
        o.addProperty("tests_number", list.size());
        o.add("expressions", new JsonArray());
        o.add("contents", new JsonArray());
        o.add("assets", new JsonArray());
        o.addProperty("payment_status", "available");
        return o;
    }

    /** A lesson of expression tests the server writes from the expressions (types 16, 18, 14, 12, 17, 10, 7). */
    private JsonObject generatedLesson(User u, String type, String name, List<Integer> exprIds, Integer lessonId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", lessonId == null ? 0 : lessonId);
        o.addProperty("name", name);
        o.addProperty("icon", "lesson_icon_expression");
        o.addProperty("lesson_type", type);
        JsonArray list = new JsonArray();
        List<Integer> all = new ArrayList<>(expressions.keySet());
        for (int i = 0; i < exprIds.size(); i++) {
            int typeIndex = i % GENERATED_TYPES.length;
            list.add(generatedTest(u, exprIds.get(i), typeIndex, exprIds, all));
        }
        o.add("expression_tests", list);
        o.add("tests", new JsonArray());
        JsonArray xs = new JsonArray();
        for (int x : exprIds) {
            xs.add(expressionJson(u, expression(x)));
        }
        o.addProperty("expressions_number", exprIds.size());
        o.add("contents", new JsonArray());
        o.add("assets", new JsonArray());
        o.addProperty("payment_status", "available");
        return o;
    }

    private JsonObject generatedTest(User u, int exprId, int typeIndex, List<Integer> group, List<Integer> all) {
        int type = GENERATED_TYPES[typeIndex];
        JsonObject x = expression(exprId);
        JsonObject t = new JsonObject();
        t.addProperty("id", GENERATED_BASE + exprId * 20 + typeIndex);
        t.addProperty("test_type", type);
        t.addProperty("page", 0);
        t.addProperty("title", x.get("expression").getAsString());
        t.addProperty("instruction", "expression_test_" + type);
        t.add("expression", expressionJson(u, x));
        List<Integer> others = new ArrayList<>(all);
        others.remove(Integer.valueOf(exprId));
        Collections.shuffle(others, new Random(exprId * 31L + typeIndex));
        JsonArray options = new JsonArray();
        if (type == 12 || type == 17) {
            List<Integer> pair = new ArrayList<>();
            pair.add(exprId);
            pair.addAll(others.subList(0, 5)); // six pairs: the exercise's grid has twelve cards
            for (int i = 0; i < pair.size(); i++) {
                options.add(option(u, pair.get(i), i, true));
            }
        } else if (type == 10) {
            options.add(option(u, exprId, 0, true));
            JsonObject wrong = option(u, exprId, 1, false);
            wrong.getAsJsonObject("expression").add("image", expression(others.get(0)).get("image"));
            options.add(wrong);
            options.add(option(u, others.get(1), 2, true));
        } else if (type != 7) {
            int correctAt = (exprId + typeIndex) % 4;
            int o = 0;
            for (int i = 0; i < 4; i++) {
                options.add(option(u, i == correctAt ? exprId : others.get(o++), i, i == correctAt));
            }
        }
        t.add("test_options", options);
        return t;
    }

    private JsonObject option(User u, int exprId, int order, boolean correct) {
        JsonObject x = expression(exprId);
        JsonObject o = new JsonObject();
        o.addProperty("id", exprId * 10 + order);
        o.addProperty("order", order);
        o.addProperty("text", x.get("expression").getAsString());
        o.addProperty("correct", correct);
        o.add("expression", expressionJson(u, x));
        o.add("audio", x.get("audio"));
        return o;
    }

    private static <T> List<T> pick(List<T> list, int n) {
        List<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy, new Random());
        return copy.subList(0, Math.min(n, copy.size()));
    }

    // ------------------------------------------------------------------ evaluation

    private static JsonObject body(Req req) {
        return JsonParser.parseString(req.bodyText()).getAsJsonObject();
    }

    /**
     * Scores a posted LessonResult: stars from the share of right answers (90 % → 3, 70 % → 2,
     * 40 % → 1), 10 XP per right test and 5 per right expression, one skill point per right test in
     * the skill of its type, coins for new stars (lessons) or right answers (exercises), expression
     * statuses one step up or down.
     */
    private JsonObject evaluate(User u, String kind, Integer lessonId, JsonObject result) {
        JsonObject l = lessonId == null || "monster".equals(kind) ? null : lesson(lessonId);
        if (l != null && "locked".equals(lessonPayment(u, lessonId))) {
            throw new ApiError(ERR_NOT_PURCHASABLE, "This lesson is locked");
        }
        JsonObject testResults = result.has("test_results") && result.get("test_results").isJsonObject()
                ? result.getAsJsonObject("test_results") : new JsonObject();
        JsonObject exprResults = result.has("expression_results") && result.get("expression_results").isJsonObject()
                ? result.getAsJsonObject("expression_results") : new JsonObject();
        List<Integer> success = ids(exprResults.getAsJsonArray("success"));
        List<Integer> failure = ids(exprResults.getAsJsonArray("failure"));
        int total = 0;
        int right = 0;
        Map<String, Integer> skillGain = new LinkedHashMap<>();
        for (String s : u.skills.keySet()) {
            skillGain.put(s, 0);
        }
        JsonObject skillsByType = settings.getAsJsonObject("skills_by_type");
        for (Map.Entry<String, JsonElement> e : testResults.entrySet()) {
            int testId = Integer.parseInt(e.getKey());
            int type = testType(testId);
            if (type < 0) {
                continue;
            }
            total++;
            if (e.getValue().getAsBoolean()) {
                right++;
                String skill = skillsByType.has(String.valueOf(type)) ? skillsByType.get(String.valueOf(type)).getAsString() : "vocabulary";
                skillGain.put(skill, skillGain.get(skill) + 1);
            }
        }
        for (int id : success) {
            if (expressions.containsKey(id)) {
                total++;
                right++;
                skillGain.put("vocabulary", skillGain.get("vocabulary") + 1);
            }
        }
        for (int id : failure) {
            total += expressions.containsKey(id) ? 1 : 0;
        }
        if (total == 0) {
            throw new ApiError(ERR_GENERAL, "The result holds no known test or expression");
        }
        int percent = right * 100 / total;
        int stars = percent >= 90 ? 3 : percent >= 70 ? 2 : percent >= 40 ? 1 : 0;
        int oldPoints = u.points;
        int oldLevel = levelOf(oldPoints);
        boolean wasCompleted = false;
        int level = l != null && lessonThematic.containsKey(lessonId) ? thematicLevel.get(lessonThematic.get(lessonId)) : 0;
        if (level > 0) {
            wasCompleted = islandCompleted(u, level);
        }
        int earnedCoins;
        int bestStars = stars;
        if ("lesson".equals(kind)) {
            int oldStars = u.stars.containsKey(lessonId) ? u.stars.get(lessonId) : 0;
            bestStars = Math.max(oldStars, stars);
            if (!u.stars.containsKey(lessonId) || stars > oldStars) {
                u.stars.put(lessonId, bestStars);
            }
            int oldBest = u.bestResult.containsKey(lessonId) ? u.bestResult.get(lessonId) : 0;
            u.bestResult.put(lessonId, Math.max(oldBest, right));
            earnedCoins = (bestStars - oldStars) * reward("per_star");
            String type = l.get("lesson_type").getAsString();
            String solved = "daily_english".equals(type) ? "solve_daily_lessons" : "grammar".equals(type) ? "solve_grammar_lessons" : "solve_thematic_lessons";
            count(u, solved, 1);
            if (stars == 3) {
                count(u, solved + "_perfectly", 1);
            }
            count(u, "collect_stars", Math.max(0, bestStars - oldStars));
        } else if ("monster".equals(kind)) {
            // a monster beaten with 3 stars opens the island after its own
            earnedCoins = right / 2;
            if (stars == 3) {
                u.monsterIsland = Math.max(u.monsterIsland, lessonId - MONSTER_BASE + 1);
            }
        } else {
            earnedCoins = right / 2;
            count(u, "exercise".equals(kind) ? "do_exercise_test"
                    : result.has("expression_tag_id") && !result.get("expression_tag_id").isJsonNull() ? "solve_an_expression_category_test"
                    : "solve_expression_learner_tests", 1);
        }
        int xp = 0;
        for (Map.Entry<String, JsonElement> e : testResults.entrySet()) {
            xp += testType(Integer.parseInt(e.getKey())) >= 0 && e.getValue().getAsBoolean() ? 10 : 0;
        }
        xp += success.size() * 5;
        u.points += xp;
        u.coins += earnedCoins;
        Integer todayXp = u.xpByDay.get(day(0));
        u.xpByDay.put(day(0), (todayXp == null ? 0 : todayXp) + xp);
        for (Map.Entry<String, Integer> g : skillGain.entrySet()) {
            u.skills.put(g.getKey(), u.skills.get(g.getKey()) + g.getValue());
        }
        JsonArray changed = new JsonArray();
        for (int id : success) {
            if (expressions.containsKey(id)) {
                u.exprStatus.put(id, stepStatus(u.exprStatus.get(id), true));
                changed.add(expressionJson(u, expression(id)));
            }
        }
        for (int id : failure) {
            if (expressions.containsKey(id)) {
                u.exprStatus.put(id, stepStatus(u.exprStatus.get(id), false));
                changed.add(expressionJson(u, expression(id)));
            }
        }
        count(u, "collect_active_vocabs_with_expression_test", success.size());
        if (levelOf(u.points) > oldLevel) {
            notify(u, 3, "Level up!", "You reached level " + levelOf(u.points) + ".", "hud_info_xp", levelOf(u.points));
        }

        JsonObject o = new JsonObject();
        o.addProperty("id", lessonId == null ? 0 : lessonId);
        o.addProperty("stars", stars);
        o.addProperty("best_stars", bestStars);
        JsonObject user = userJson(u);
        user.add("level", levelJson(u.points, oldPoints));
        o.add("user", user);
        JsonObject gains = new JsonObject();
        for (Map.Entry<String, Integer> g : skillGain.entrySet()) {
            gains.addProperty(g.getKey(), g.getValue());
        }
        o.add("incrase_skill_points", gains);
        o.addProperty("earned_coins", earnedCoins);
        JsonObject counts = new JsonObject();
        counts.addProperty("active", countStatus(u, true));
        counts.addProperty("passive", countStatus(u, false));
        o.add("expressions_count", counts);
        o.add("expressions", changed);
        o.addProperty("level_points_increased", xp);
        o.add("friends", lessonId == null ? new JsonArray() : friendsJson(u, lessonId));
        if (level > 0 && !wasCompleted && islandCompleted(u, level)) {
            o.add("island_completed", certificate(u, island(level)));
        }
        o.addProperty("minimum_level_reached", stars >= 1);
        return o;
    }

    private int testType(int testId) {
        JsonObject t = tests.get(testId);
        if (t != null) {
            return t.get("test_type").getAsInt();
        }
        if (testId >= GENERATED_BASE && expressions.containsKey((testId - GENERATED_BASE) / 20)
                && (testId - GENERATED_BASE) % 20 < GENERATED_TYPES.length) {
            return GENERATED_TYPES[(testId - GENERATED_BASE) % 20];
        }
        return -1;
    }

    static final String[] STATUS_STEPS = {"none", "passive_low", "passive_mid", "passive_advanced", "passive_high", "active"};

    static String stepStatus(String status, boolean up) {
        int i = 0;
        for (int k = 0; k < STATUS_STEPS.length; k++) {
            if (STATUS_STEPS[k].equals(status)) {
                i = k;
            }
        }
        i = up ? Math.min(STATUS_STEPS.length - 1, i + 1) : Math.max(1, i - 1);
        return STATUS_STEPS[i];
    }

    private static int countStatus(User u, boolean active) {
        int n = 0;
        for (String s : u.exprStatus.values()) {
            n += active ? ("active".equals(s) ? 1 : 0) : (s.startsWith("passive") ? 1 : 0);
        }
        return n;
    }

    // ------------------------------------------------------------------ payments

    private JsonObject buy(User u, int tradableId) {
        Tradable t = tradables.get(tradableId);
        if (t == null) {
            throw new ApiError(ERR_NOT_PURCHASABLE, "This content cannot be bought");
        }
        if (!t.consumable && u.unlocked.contains(t.id)) {
            throw new ApiError(ERR_NOT_PURCHASABLE, "You already own this content");
        }
        if (("thematic".equals(t.kind) && "locked".equals(thematicPayment(u, t.ref)))
                || ("lesson".equals(t.kind) && "locked".equals(lessonPayment(u, t.ref)))) {
            throw new ApiError(ERR_NOT_PURCHASABLE, "This content is locked on your level");
        }
        if (u.coins < t.price) {
            throw new ApiError(ERR_NOT_ENOUGH_CASH, "Not enough coins: " + t.price + " needed, " + u.coins + " owned");
        }
        u.coins -= t.price;
        if (!t.consumable) {
            u.unlocked.add(t.id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("tradable_content_id", t.id);
        o.addProperty("price", t.price);
        o.add("user", userJson(u));
        return o;
    }

    private JsonObject redeem(User u, String code) {
        if (code == null || code.trim().isEmpty()) {
            throw new ApiError(ERR_GENERAL, "Please enter a coupon code");
        }
        code = code.trim().toUpperCase();
        if (u.coupons.contains(code)) {
            throw new ApiError(ERR_ALREADY_USED, "You have already used this coupon");
        }
        JsonObject coupon = null;
        for (JsonElement e : settings.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                coupon = e.getAsJsonObject();
            }
        }
        User inviter = null;
        if (coupon == null) {
            for (User other : users.values()) {
                if (code.equalsIgnoreCase(other.invitationCode) && other != u) {
                    inviter = other;
                }
            }
            if (inviter == null) {
                throw new ApiError(ERR_GENERAL, "Invalid coupon code");
            }
            for (String used : u.coupons) {
                if (used.startsWith("INV")) {
                    throw new ApiError(ERR_ALREADY_USED, "You have already used an invitation code");
                }
            }
            coupon = new JsonObject();
            coupon.addProperty("type", "virtual_cash");
            coupon.addProperty("value", reward("invitation"));
            coupon.addProperty("title", "Invitation accepted");
            coupon.addProperty("message", inviter.name + " invited you: you both get " + reward("invitation") + " coins.");
        }
        u.coupons.add(code);
        String type = coupon.get("type").getAsString();
        int value = coupon.get("value").getAsInt();
        if ("discount".equals(type)) {
            u.discount = value;
        } else {
            u.coins += value;
        }
        if (inviter != null) {
            inviter.coins += value;
            u.following.add(inviter.id);
            inviter.following.add(u.id);
            notify(inviter, 12, "Your friend joined", u.name + " used your invitation: +" + value + " coins.", "coin_pakk4", null);
        }
        JsonObject o = new JsonObject();
        o.add("user", userJson(u));
        o.addProperty("title", coupon.get("title").getAsString());
        o.addProperty("message", coupon.get("message").getAsString());
        JsonObject c = new JsonObject();
        c.addProperty("coupon_type", type);
        c.addProperty("value", value);
        o.add("coupon", c);
        if (inviter != null) {
            o.add("invited_user", publicUser(inviter, u));
        }
        return o;
    }

    private static String videoToken(Req req) {
        JsonObject body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        if (!body.has("token") || body.get("token").getAsString().trim().isEmpty()) {
            throw new ApiError(ERR_GENERAL, "token is required");
        }
        return body.get("token").getAsString();
    }

    private static int watchedToday(User u) {
        int n = 0;
        String today = day(0);
        for (JsonObject a : u.actions) {
            n += "reward_video".equals(a.get("action_type").getAsString()) && a.get("date").getAsString().startsWith(today) ? 1 : 0;
        }
        return n;
    }

    private int reward(String name) {
        return settings.getAsJsonObject("rewards").get(name).getAsInt();
    }

    // ------------------------------------------------------------------ notifications, challenges

    private JsonObject notification(User u, int id) {
        for (JsonObject n : u.notifications) {
            if (n.get("id").getAsInt() == id) {
                return n;
            }
        }
        throw new ApiError(ERR_NOT_FOUND, "No notification " + id);
    }

    private void count(User u, String what, int n) {
        if (!day(0).equals(u.countDay)) {
            u.today.clear();
            u.countDay = day(0);
        }
        Integer c = u.today.get(what);
        u.today.put(what, (c == null ? 0 : c) + n);
    }

    private void startChallenges(User u) {
        if (day(0).equals(u.challengeDay)) {
            throw new ApiError(ERR_ALREADY_USED, "Today's challenges are already running");
        }
        u.challengeDay = day(0);
        u.challengeIds.clear();
        u.claimed.clear();
        JsonArray all = settings.getAsJsonArray("challenges");
        int start = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size();
        for (int i = 0; i < Math.min(3, all.size()); i++) {
            u.challengeIds.add(all.get((start + i) % all.size()).getAsJsonObject().get("challenge_id").getAsInt());
        }
    }

    private float challengeProgress(User u, JsonObject c) {
        Integer done = day(0).equals(u.countDay) ? u.today.get(c.get("action").getAsString()) : null;
        return Math.min(1f, (done == null ? 0 : done) / (float) c.get("target").getAsInt());
    }

    private JsonObject challengesJson(User u, boolean skip) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("completed_days_count", u.completedChallengeDays.size());
        o.addProperty("professor_image_url", server.base + "/static/img/professor.png");
        // the start message only before today's challenges start, the close message once all are collected
        if (!day(0).equals(u.challengeDay)) {
            o.addProperty("start_message", settings.getAsJsonObject("challenge_texts").get("start").getAsString().replace("{name}", u.name));
        } else if (u.claimed.containsAll(u.challengeIds)) {
            o.addProperty("close_message", settings.getAsJsonObject("challenge_texts").get("close").getAsString());
        }
        JsonArray items = new JsonArray();
        int collectable = 0;
        if (day(0).equals(u.challengeDay)) {
            for (int id : u.challengeIds) {
                JsonObject c = challenge(id);
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("challenge_id", id);
                item.addProperty("challenge_description", c.get("description").getAsString());
                item.addProperty("challenge_instruction", c.get("instruction").getAsString());
                item.addProperty("icon", c.get("icon").getAsString());
                item.addProperty("reward", c.get("reward").getAsInt());
                item.addProperty("action", c.get("action").getAsString());
                float progress = challengeProgress(u, c);
                // the app reads the progress in percent: 100 is done
                item.addProperty("progress", progress * 100);
                item.addProperty("reward_claimed", u.claimed.contains(id));
                item.addProperty("status_changed", progress >= 1f && !u.claimed.contains(id));
                collectable += progress >= 1f && !u.claimed.contains(id) ? 1 : 0;
                items.add(item);
            }
        }
        o.add("daily_challenges", items);
        JsonArray ceo = new JsonArray();
        if (!skip) {
            if (!day(0).equals(u.ceoDay)) {
                // The professor greets once a day with the state of the challenges.
                u.ceoDay = day(0);
                notify(u, 104, "Professor", settings.getAsJsonObject("challenge_texts").get("ceo").getAsString().replace("{name}", u.name),
                        "professor", null);
            }
            for (JsonObject n : u.notifications) {
                if ("104".equals(n.get("notification_type").getAsString()) && !n.get("read").getAsBoolean()) {
                    ceo.add(n);
                }
            }
        }
        o.add("ceo_messages", ceo);
        o.addProperty("count", collectable);
        o.add("user", userJson(u));
        return o;
    }

    // ------------------------------------------------------------------ small helpers

    private int giftDayNumber(User u) {
        long days = (startOfDay(new Date()) - startOfDay(u.registered)) / (24L * 3600 * 1000);
        return (int) days + 1;
    }

    private static long startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int streak(User u, boolean current) {
        int best = 0;
        int run = 0;
        for (int i = 365; i >= 0; i--) {
            run = u.activeDays.contains(day(-i)) ? run + 1 : 0;
            best = Math.max(best, run);
        }
        return current ? run : best;
    }

    private boolean allInvited(User u) {
        for (JsonObject c : u.contacts) {
            if (!c.has("invited")) {
                return false;
            }
        }
        return true;
    }

    private User byEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
