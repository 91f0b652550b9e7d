// Stand-in for the app's chat-bot server (part of StubServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * {@code POST /chat/message/} with {@code {"user_name", "message", "bot"}} answers a bare chat message
 * ({@code message} with {@code <br />} parts, {@code emotion}, {@code progress}, {@code status},
 * {@code helpTexts}, never null). Each bot follows the script in data/chat.json: "system reset"
 * restarts it, "helpuiinput" asks for the help texts of the current step, an answer that contains one
 * of the step's expected words moves on, anything else is asked again.
 */
class Chat {

    private final StubServer server;
    private final JsonObject scripts;
    /** Conversation step per user (name or token) and bot. */
    private final Map<String, Integer> steps = new HashMap<>();

    Chat(StubServer server) throws Exception {
        this.server = server;
        this.scripts = JsonParser.parseString(new String(Files.readAllBytes(new File(server.dataDir, "chat.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    synchronized Reply handle(Req req) {
        if (!req.path.startsWith("/chat/message") || !"POST".equals(req.method)) {
            return Reply.text(404, "not found");
        }
        JsonObject form;
        try {
            form = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        } catch (Exception e) {
            return Reply.text(400, "JSON body expected");
        }
        String name = first(form, "user_name", "userName", "name");
        String text = first(form, "message", "text");
        String bot = first(form, "bot", "chatBotPartner", "partner");
        if (name == null) {
            name = "friend";
        }
        if (text == null) {
            text = "";
        }
        JsonObject script = scriptFor(bot);
        JsonArray stepList = script.getAsJsonArray("steps");
        String token = req.header("auth-token");
        String key = (token != null && !token.isEmpty() ? token : name) + "|" + (bot == null ? "" : bot);
        Integer step = steps.get(key);
        if (step == null) {
            step = 0;
        }
        String trimmed = text.trim().toLowerCase(Locale.ROOT);

        JsonObject reply = new JsonObject();
        String message;
        String emotion;
        JsonArray help = new JsonArray();
        boolean pulse = false;
        if ("system reset".equals(trimmed)) {
            step = 0;
            message = stepMessage(stepList, step, name);
            emotion = str(stepList.get(step).getAsJsonObject(), "emotion", "happy");
        } else if ("helpuiinput".equals(trimmed)) {
            message = "";
            emotion = str(stepList.get(step).getAsJsonObject(), "emotion", "happy");
            help = stepList.get(step).getAsJsonObject().getAsJsonArray("help");
        } else if (trimmed.isEmpty()) {
            message = stepMessage(stepList, step, name);
            emotion = str(stepList.get(step).getAsJsonObject(), "emotion", "happy");
        } else if (step >= stepList.size() - 1) {
            message = script.get("done").getAsString().replace("{name}", name);
            emotion = "very_happy";
        } else if (matches(stepList.get(step).getAsJsonObject(), trimmed)) {
            step++;
            message = str(script, "praise", "Great!") + "<br />" + stepMessage(stepList, step, name);
            emotion = str(stepList.get(step).getAsJsonObject(), "emotion", "happy");
        } else {
            message = str(script, "retry", "Sorry, I didn't get that.") + "<br />" + stepMessage(stepList, step, name);
            emotion = "surprised";
            pulse = true;
        }
        steps.put(key, step);
        int progress = stepList.size() <= 1 ? 100 : step * 100 / (stepList.size() - 1);
        reply.addProperty("message", message);
        reply.addProperty("sender_id", 0);
        reply.addProperty("receiver_id", server.api.userIdForToken(token));
        reply.addProperty("now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        reply.addProperty("emotion", emotion);
        reply.addProperty("progress", progress);
        reply.addProperty("status", "1");
        reply.add("helpTexts", help);
        reply.addProperty("needPulse", pulse);
        return Reply.json(200, reply);
    }

    private JsonObject scriptFor(String bot) {
        if (bot != null) {
            for (Map.Entry<String, JsonElement> e : scripts.entrySet()) {
                JsonObject s = e.getValue().getAsJsonObject();
                if (e.getKey().equalsIgnoreCase(bot)) {
                    return s;
                }
                if (s.has("bots")) {
                    for (JsonElement b : s.getAsJsonArray("bots")) {
                        if (b.getAsString().equalsIgnoreCase(bot)) {
                            return s;
                        }
                    }
                }
            }
        }
        return scripts.getAsJsonObject("default");
    }

    private static boolean matches(JsonObject step, String answer) {
        if (!step.has("expect")) {
            return true;
        }
        for (JsonElement e : step.getAsJsonArray("expect")) {
            if (answer.contains(e.getAsString().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** {name} is the user's name; {base} the server's address (images the bot shows: {@code <url>{base}/static/img/x.png</url>}). */
    private String stepMessage(JsonArray steps, int step, String name) {
        return steps.get(step).getAsJsonObject().get("message").getAsString().replace("{name}", name).replace("{base}", server.base);
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
            }
        }
        return null;
    }
}
