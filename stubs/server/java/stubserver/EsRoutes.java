/*
 * The stub server's ES gym service and its frontdesk routes: the ES login of a gym's member
 * (GET /es/gyms/{gymId}/logon?user=&password=, the URL template of the ES module's "authUrl" in
 * data/home.json), the gym's register and reset-password pages of a club
 * (GET /proxy/AlraTia/getRegisterUrl, GET /proxy/AlraTia/getResetPasswordUrl, by the club "c") and
 * the end-user identity an external login creates (/proxy/endUserIdentity/create).
 *
 * Data: data/es.json "gyms", each with its "clubIds", page URLs and "members" (user id, password,
 * account id; "mustChangePassword" or "blocked" where set); a gym "offline" answers nothing. The
 * login answers as the app maps the statuses: 406 unknown gym, 408 gym offline, 401 wrong user id
 * or password, 405 blocked member, 203 password must be changed, else 200 with conStr: the Base64
 * of the member's path, ending in its account id. Created identities are kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class EsRoutes {

    private final JsonArray gyms;
    /** Identities created, by provider id and external id. */
    private final Map<String, JsonObject> identities = new LinkedHashMap<>();

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        JsonElement es = server.data("es");
        EsRoutes routes = new EsRoutes(es == null ? new JsonArray() : es.getAsJsonObject().getAsJsonArray("gyms"));
        server.on("GET", "/es/gyms/{gymId}/logon", routes::logon);
        server.on("GET", "/AlraTia/getRegisterUrl", r -> routes.page(r, "registerUrl"));
        server.on("GET", "/AlraTia/getResetPasswordUrl", r -> routes.page(r, "resetPasswordUrl"));
        server.on("*", "/endUserIdentity/create", routes::createIdentity);
    }

    private EsRoutes(JsonArray gyms) {
        this.gyms = gyms;
    }

    /** The gym with the id, or the gym serving the club when byClub; null if none. */
    private JsonObject gym(String id, boolean byClub) {
        for (JsonElement e : gyms) {
            JsonObject gym = e.getAsJsonObject();
            if (!byClub && gym.get("id").getAsString().equals(id)) return gym;
            if (byClub && gym.has("clubIds")) {
                for (JsonElement c : gym.getAsJsonArray("clubIds")) if (c.getAsString().equals(id)) return gym;
            }
        }
        return null;
    }

    private StubServer.Answer logon(StubServer.Req r) {
        JsonObject gym = gym(r.vars.get("gymId"), false);
        if (gym == null) return StubServer.Answer.error(406, "unknown gym");
        if (gym.has("offline") && gym.get("offline").getAsBoolean()) return StubServer.Answer.error(408, "gym does not answer");
        JsonObject member = null;
        for (JsonElement e : gym.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(r.param("user"))) member = e.getAsJsonObject();
        }
        if (member == null || !member.get("password").getAsString().equals(r.param("password"))) {
            return StubServer.Answer.error(401, "invalid logon");
        }
        if (member.has("blocked") && member.get("blocked").getAsBoolean()) return StubServer.Answer.error(405, "not allowed");
        if (member.has("mustChangePassword") && member.get("mustChangePassword").getAsBoolean()) {
            return new StubServer.Answer(203, new JsonObject());
        }
        String path = "gym/" + gym.get("id").getAsString() + "/account/" + member.get("accountId").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("conStr", Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8)));
        return StubServer.Answer.ok(o);
    }

    /** The page URL of the gym of club "c", under "data"; 404 for a club without a gym. */
    private StubServer.Answer page(StubServer.Req r, String key) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        JsonObject gym = r.param("c") == null ? null : gym(r.param("c"), true);
        if (gym == null || !gym.has(key)) return StubServer.Answer.error(404, "no gym for club " + r.param("c"));
        JsonObject data = new JsonObject();
        data.addProperty(key, gym.get(key).getAsString());
        JsonObject o = new JsonObject();
        o.add("data", data);
        return StubServer.Answer.ok(o);
    }

    /** Creates (or updates) the identity of an external user: provider id, external id, username. */
    private StubServer.Answer createIdentity(StubServer.Req r) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        if (r.param("providerId") == null || r.param("externalId") == null) return StubServer.Answer.error(400, "providerId and externalId needed");
        JsonObject identity = r.params.deepCopy();
        identities.put(r.param("providerId") + "/" + r.param("externalId"), identity);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", identity);
        return StubServer.Answer.ok(o);
    }
}
