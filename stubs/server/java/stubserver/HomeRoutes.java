/*
 * The stub server's home screen: the frontdesk's home-screen config of a club
 * (GET /proxy/mob/homeScreen/{clubId}), the values of dynamic tiles (POST /dynamicTileData), the
 * club an AUTO club switch module moves to (GET /clubSwitch), a native app module's sign-on token
 * (POST /sso/token) and the usage log the home screen writes (POST /serverlog). Data come from
 * data/home.json: "homeScreens" (each with the "clubIds" it serves, or "default": true for any
 * other club), "dynamicData" (values by data set), "clubSwitch" (club by module id) and "sso"
 * (token and extra params by settings id). The log is kept in memory. The club search a club
 * switch module opens (GET /proxy/json/klubSearch/{query}) searches data/clubs.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class HomeRoutes {

    private final StubServer server;
    private final JsonObject data;
    private final List<JsonObject> serverLog = new ArrayList<>();

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        JsonElement home = server.data("home");
        HomeRoutes routes = new HomeRoutes(server, home == null ? new JsonObject() : home.getAsJsonObject());
        server.on("GET", "/mob/homeScreen/{clubId}", routes::homeScreen);
        server.on("POST", "/dynamicTileData", routes::dynamicTileData);
        server.on("GET", "/clubSwitch", routes::clubSwitch);
        server.on("POST", "/sso/token", routes::ssoToken);
        server.on("POST", "/serverlog", routes::serverLog);
        server.on("GET", "/json/klubSearch", routes::clubSearch);
        server.on("GET", "/json/klubSearch/{query}", routes::clubSearch);
    }

    private HomeRoutes(StubServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * The club's home screen, without the keys that only pick it ("clubIds", "default"). A
     * club no screen serves gets the frontdesk's error answer: status ERROR, errorId 3 (club not
     * found). The frontdesk wants the app's bearer token.
     */
    private StubServer.Answer homeScreen(StubServer.Req r) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        String clubId = r.vars.get("clubId");
        JsonObject chosen = null;
        JsonArray screens = data.has("homeScreens") ? data.getAsJsonArray("homeScreens") : new JsonArray();
        for (JsonElement e : screens) {
            JsonObject screen = e.getAsJsonObject();
            JsonArray clubs = screen.has("clubIds") ? screen.getAsJsonArray("clubIds") : new JsonArray();
            for (JsonElement c : clubs) {
                if (c.getAsString().equals(clubId)) chosen = screen;
            }
            if (chosen != null) break;
        }
        if (chosen == null) {
            for (JsonElement e : screens) {
                JsonObject screen = e.getAsJsonObject();
                if (screen.has("default") && screen.get("default").getAsBoolean()) {
                    chosen = screen;
                    break;
                }
            }
        }
        if (chosen == null) {
            JsonObject o = new JsonObject();
            o.addProperty("responseStatus", "ERROR");
            o.addProperty("errorId", 3);
            return StubServer.Answer.ok(o);
        }
        JsonObject answer = chosen.deepCopy();
        answer.remove("clubIds");
        answer.remove("default");
        return StubServer.Answer.ok(answer);
    }

    /**
     * For each tile id in the body, the values of the data set the tile asks for ("dataSet");
     * an unknown data set, or an entry without one, gives the tile an empty object.
     */
    private StubServer.Answer dynamicTileData(StubServer.Req r) {
        JsonObject sets = data.has("dynamicData") ? data.getAsJsonObject("dynamicData") : new JsonObject();
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : r.params.entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            JsonElement dataSet = entry.getValue().getAsJsonObject().get("dataSet");
            JsonElement values = dataSet == null || dataSet.isJsonNull() ? null : sets.get(dataSet.getAsString());
            answer.add(entry.getKey(), values == null ? new JsonObject() : values.deepCopy());
        }
        return StubServer.Answer.ok(answer);
    }

    /** The club the module with "moduleId" switches to, or 404. */
    private StubServer.Answer clubSwitch(StubServer.Req r) {
        String moduleId = r.param("moduleId");
        JsonObject targets = data.has("clubSwitch") ? data.getAsJsonObject("clubSwitch") : new JsonObject();
        if (moduleId == null || !targets.has(moduleId)) return StubServer.Answer.error(404, "no club for module " + moduleId);
        JsonObject o = new JsonObject();
        o.add("club", targets.get(moduleId).deepCopy());
        return StubServer.Answer.ok(o);
    }

    /** A fresh sign-on token with the settings' extra params, for known "settingsId"s; else 404. */
    private StubServer.Answer ssoToken(StubServer.Req r) {
        String settingsId = r.param("settingsId");
        JsonObject sso = data.has("sso") ? data.getAsJsonObject("sso") : new JsonObject();
        if (settingsId == null || !sso.has(settingsId)) return StubServer.Answer.error(404, "unknown sso settings " + settingsId);
        JsonObject o = sso.getAsJsonObject(settingsId).deepCopy();
        o.addProperty("token", "sso-" + settingsId + "-" + UUID.randomUUID());
        return StubServer.Answer.ok(o);
    }

    /** Keeps the entry; an entry without "eventType" is refused. */
    private StubServer.Answer serverLog(StubServer.Req r) {
        if (r.param("eventType") == null) return StubServer.Answer.error(400, "eventType missing");
        serverLog.add(r.params.deepCopy());
        return StubServer.success();
    }

    /**
     * The clubs of the asking app ("appid") whose name or city contains the query, ignoring case;
     * an empty query finds all of them. Without the app's bearer token the frontdesk refuses.
     */
    private StubServer.Answer clubSearch(StubServer.Req r) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        String query = r.vars.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String appId = r.param("appid");
        JsonElement file = server.data("clubs");
        JsonArray clubs = file == null ? new JsonArray() : file.getAsJsonObject().getAsJsonArray("clubs");
        JsonArray found = new JsonArray();
        for (JsonElement e : clubs) {
            JsonObject club = e.getAsJsonObject();
            if (appId == null || !club.has("appId") || !club.get("appId").getAsString().equals(appId)) continue;
            String name = club.has("name") ? club.get("name").getAsString().toLowerCase(Locale.ROOT) : "";
            String city = club.has("city") ? club.get("city").getAsString().toLowerCase(Locale.ROOT) : "";
            if (!query.isEmpty() && !name.contains(query) && !city.contains(query)) continue;
            JsonObject o = club.deepCopy();
            o.remove("appId");
            o.remove("memberIds");
            found.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("klubJSONDTOList", found);
        return StubServer.Answer.ok(answer);
    }
}
