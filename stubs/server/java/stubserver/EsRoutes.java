/*
 * The stub server's ES gym service and its frontdesk routes: the ES login of a gym's member
 * (GET /es/gyms/{gymId}/logon?user=&password=, the URL template of the ES module's "authUrl" in
 * data/home.json), the gym's register and reset-password pages of a club
 * (GET /proxy/AlraTia/getRegisterUrl, GET /proxy/AlraTia/getResetPasswordUrl, by the club "c") and
 * the end-user identity an external login creates (/proxy/endUserIdentity/create).
 * The pages themselves (/es/gyms/{gymId}/register.html, /reset-password.html) show a form on GET;
 * its POST (user, password) adds a member to the gym, or sets a member's new password and lifts its
 * "mustChangePassword" (an unknown user id is refused on the page). A registered member gets the
 * next account id, a test user of that account whose token is the member's conStr, so that the
 * app's sign-in knows it, and a membership of the clubs the gym serves.
 *
 * Data: data/es.json "gyms", each with its "clubIds", page URLs and "members" (user id, password,
 * account id; "mustChangePassword" or "blocked" where set); a gym "offline" answers nothing. The
 * login answers as the app maps the statuses: 406 unknown gym, 408 gym offline, 401 wrong user id
 * or password, 405 blocked member, 203 password must be changed, else 200 with conStr: the Base64
 * of the member's path, ending in its account id. Members and created identities are kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class EsRoutes {

    private final JsonArray gyms;
    private final StubServer server;
    /** Identities created, by provider id and external id. */
    private final Map<String, JsonObject> identities = new LinkedHashMap<>();

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        JsonElement es = server.data("es");
        EsRoutes routes = new EsRoutes(es == null ? new JsonArray() : es.getAsJsonObject().getAsJsonArray("gyms"), server);
        server.on("GET", "/es/gyms/{gymId}/logon", routes::logon);
        server.on("*", "/es/gyms/{gymId}/register.html", routes::registerPage);
        server.on("*", "/es/gyms/{gymId}/reset-password.html", routes::resetPasswordPage);
        server.on("GET", "/AlraTia/getRegisterUrl", r -> routes.page(r, "registerUrl"));
        server.on("GET", "/AlraTia/getResetPasswordUrl", r -> routes.page(r, "resetPasswordUrl"));
        server.on("*", "/endUserIdentity/create", routes::createIdentity);
    }

    private EsRoutes(JsonArray gyms, StubServer server) {
        this.gyms = gyms;
        this.server = server;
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
        JsonObject member = member(gym, r.param("user"));
        if (member == null || !member.get("password").getAsString().equals(r.param("password"))) {
            return StubServer.Answer.error(401, "invalid logon");
        }
        if (member.has("blocked") && member.get("blocked").getAsBoolean()) return StubServer.Answer.error(405, "not allowed");
        if (member.has("mustChangePassword") && member.get("mustChangePassword").getAsBoolean()) {
            return new StubServer.Answer(203, new JsonObject());
        }
        JsonObject o = new JsonObject();
        o.addProperty("conStr", conStr(gym, member));
        return StubServer.Answer.ok(o);
    }

    /** The gym's member with the user id, or null. */
    private static JsonObject member(JsonObject gym, String userId) {
        for (JsonElement e : gym.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String conStr(JsonObject gym, JsonObject member) {
        String path = "gym/" + gym.get("id").getAsString() + "/account/" + member.get("accountId").getAsString();
        return Base64.getEncoder().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    /** The page's form of a user id and a password, under the message; it posts to the page itself. */
    private static StubServer.Answer form(StubServer.Req r, String message, String button) throws IOException {
        return StubServer.html(r, "<html><body><p>" + message + "</p><form method=\"post\"><input name=\"user\" placeholder=\"User id\"> "
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\"> <button>" + button + "</button></form></body></html>");
    }

    /** Register page: a new user id with a password becomes a member of the gym, with the next account id. */
    private StubServer.Answer registerPage(StubServer.Req r) throws IOException {
        JsonObject gym = gym(r.vars.get("gymId"), false);
        if (gym == null) return StubServer.Answer.error(404, "unknown gym");
        String userId = r.param("user"), password = r.param("password");
        if (!r.method.equals("POST")) return form(r, "Register with the gym.", "Register");
        if (userId == null || userId.isEmpty() || password == null || password.isEmpty()) return form(r, "Enter a user id and a password.", "Register");
        if (member(gym, userId) != null) return form(r, "That user id is taken.", "Register");
        int last = 0;
        for (JsonElement g : gyms) for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members")) last = Math.max(last, m.getAsJsonObject().get("accountId").getAsInt());
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.addProperty("password", password);
        member.addProperty("accountId", String.valueOf(last + 1));
        gym.getAsJsonArray("members").add(member);
        JsonObject user = new JsonObject();
        user.addProperty("accountId", member.get("accountId").getAsString());
        user.addProperty("token", conStr(gym, member));
        user.addProperty("email", "");
        user.addProperty("name", userId);
        server.addUser(user);
        if (gym.has("clubIds")) for (JsonElement c : gym.getAsJsonArray("clubIds")) server.addClubMember(c.getAsString(), member.get("accountId").getAsString());
        return StubServer.html(r, "<html><body><p>You are registered. Sign in with your user id and password.</p></body></html>");
    }

    /** Reset-password page: a member's user id with a new password sets it; an unknown user id is refused. */
    private StubServer.Answer resetPasswordPage(StubServer.Req r) throws IOException {
        JsonObject gym = gym(r.vars.get("gymId"), false);
        if (gym == null) return StubServer.Answer.error(404, "unknown gym");
        String password = r.param("password");
        if (!r.method.equals("POST")) return form(r, "Enter your user id and a new password.", "Reset password");
        JsonObject member = member(gym, r.param("user"));
        if (member == null) return form(r, "No member has that user id.", "Reset password");
        if (password == null || password.isEmpty()) return form(r, "Enter a new password.", "Reset password");
        member.addProperty("password", password);
        member.remove("mustChangePassword");
        return StubServer.html(r, "<html><body><p>Your password is changed. Sign in with the new one.</p></body></html>");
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
