/*
 * The stub server's Legend booking API (the app's Legend request classes, base URL from the app
 * config's "legend"): the OAuth token (POST /legend/oauth/token: a member of data/legend.json
 * with the right password gets a token whose payload names the member) and the activity list
 * (POST /legend/api/activities: the sites and the activities, each with its site and type).
 * Data come from data/legend.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class LegendRoutes {

    private final JsonObject data;
    /** Tokens issued, with the member each names. */
    private final Map<String, JsonObject> tokens = new HashMap<>();

    static void register(StubServer server) {
        JsonElement legend = server.data("legend");
        LegendRoutes routes = new LegendRoutes(legend == null ? new JsonObject() : legend.getAsJsonObject());
        server.on("POST", "/legend/oauth/token", routes::token);
        server.on("POST", "/legend/api/activities", routes::activities);
    }

    private LegendRoutes(JsonObject data) {
        this.data = data;
    }

    /** Password grant: a known member with the right password gets a one-hour token. */
    private StubServer.Answer token(StubServer.Req r) {
        if (!"password".equals(r.param("grant_type"))) return StubServer.Answer.error(400, "unsupported grant type");
        String username = r.param("username");
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("username").getAsString().equals(username)
                    && member.get("password").getAsString().equals(r.param("password"))) {
                JsonObject payload = new JsonObject();
                payload.addProperty("username", username);
                payload.addProperty("ContactIdentifier", member.get("contactId").getAsString());
                payload.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
                String token = b64("{\"alg\":\"none\"}") + "." + b64(payload.toString()) + "." + b64(UUID.randomUUID().toString());
                tokens.put(token, member);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("token_type", "Bearer");
                o.addProperty("expires_in", 3600);
                return StubServer.Answer.ok(o);
            }
        }
        return StubServer.Answer.error(401, "invalid username or password");
    }

    /** The sites and every activity, each with its site and activity type written out. */
    private StubServer.Answer activities(StubServer.Req r) {
        JsonArray activities = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", a.get("id").getAsString());
            item.addProperty("title", a.get("title").getAsString());
            item.add("site", byId("sites", a.get("site").getAsString()));
            item.add("activityType", byId("activityTypes", a.get("activityType").getAsString()));
            JsonObject activity = new JsonObject();
            activity.addProperty("identifier", a.get("id").getAsString());
            item.add("activity", activity);
            activities.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("sites", data.getAsJsonArray("sites").deepCopy());
        o.add("activities", activities);
        return StubServer.Answer.ok(o);
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
