/*
 * The stub server's part of the app's start and of deep links: the frontdesk's app config
 * (GET /proxy/mob/appConfig/), club details (POST /proxy/clubPub/details), deep-link info
 * (GET /proxy/deepLink/info/) and module config (GET /proxy/module/config/{id}); the MF API's
 * user clubs (GET /user/{accountId}/clubs), profile (GET /profile/{accountId}) and a partner
 * (Legend) member's profile (POST /legend/profile, with the member's strikes).
 *
 * Data: data/appconfig.json ("default" config, "apps" changes by app id), data/clubs.json (clubs
 * with their app and member accounts), data/deeplinks.json (shared link -> app link), the modules
 * of the tiles of data/home.json, the test users of data/users.json. A partner profile pushed to
 * an account ("partnerProfile" of the profile request) is kept in memory and shows in its
 * profile. The frontdesk routes want the app's bearer token (StubServer checks that it is valid).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class StartRoutes {

    private final StubServer server;
    /** Partner profiles pushed to an account, by account id. */
    private final Map<String, JsonObject> partnerProfiles = new HashMap<>();

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        StartRoutes routes = new StartRoutes(server);
        server.on("GET", "/mob/appConfig", routes::appConfig);
        server.on("POST", "/clubPub/details", routes::clubDetails);
        server.on("GET", "/deepLink/info", routes::deepLinkInfo);
        server.on("GET", "/module/config/{id}", routes::moduleConfig);
        server.on("GET", "/user/{accountId}/clubs", routes::userClubs);
        server.on("GET", "/profile/{accountId}", routes::profile);
        server.on("POST", "/legend/profile", routes::partnerProfile);
    }

    private StartRoutes(StubServer server) {
        this.server = server;
    }

    private JsonObject data(String name) {
        JsonElement e = server.data(name);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    private static boolean hasBearer(StubServer.Req r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer ");
    }

    /** The "default" config with the keys the app's own entry in "apps" changes. */
    private StubServer.Answer appConfig(StubServer.Req r) {
        if (!hasBearer(r)) return StubServer.Answer.error(401, "token missing");
        JsonObject file = data("appconfig");
        JsonObject config = file.has("default") ? file.getAsJsonObject("default").deepCopy() : new JsonObject();
        String appId = r.param("appid");
        JsonObject apps = file.has("apps") ? file.getAsJsonObject("apps") : new JsonObject();
        if (appId != null && apps.has(appId)) {
            for (Map.Entry<String, JsonElement> e : apps.getAsJsonObject(appId).entrySet()) {
                config.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return StubServer.Answer.ok(config);
    }

    /** The clubs of the app ("appid"), as the club JSON the app reads. */
    private StubServer.Answer clubDetails(StubServer.Req r) {
        if (!hasBearer(r)) return StubServer.Answer.error(401, "token missing");
        String appId = r.param("appid");
        JsonArray list = new JsonArray();
        for (JsonObject club : clubs()) {
            if (club.has("appId") && club.get("appId").getAsString().equals(appId)) list.add(publicClub(club));
        }
        return data(list);
    }

    /** The clubs the account is a member of; an unknown account is 404. */
    private StubServer.Answer userClubs(StubServer.Req r) {
        String accountId = r.vars.get("accountId");
        if (server.findUser("accountId", accountId) == null) return StubServer.Answer.error(404, "no user " + accountId);
        JsonArray list = new JsonArray();
        for (JsonObject club : clubs()) {
            if (isMember(club, accountId)) list.add(publicClub(club));
        }
        return data(list);
    }

    /**
     * The account's profile: names and email from its test user, a partner profile pushed to it,
     * and one account per club it is a member of ("display" is the club's account id). A
     * "partnerProfile" parameter is pushed first. An unknown account is 404.
     */
    private StubServer.Answer profile(StubServer.Req r) {
        String accountId = r.vars.get("accountId");
        JsonObject user = server.findUser("accountId", accountId);
        if (user == null) return StubServer.Answer.error(404, "no profile " + accountId);
        JsonElement pushed = r.params.get("partnerProfile");
        if (pushed != null && !pushed.isJsonNull()) {
            JsonElement parsed = pushed.isJsonPrimitive() ? JsonParser.parseString(pushed.getAsString()) : pushed;
            if (!parsed.isJsonObject()) return StubServer.Answer.error(400, "partnerProfile is not an object");
            partnerProfiles.put(accountId, parsed.getAsJsonObject().deepCopy());
        }
        JsonObject profile = profileOf(user);
        if (partnerProfiles.containsKey(accountId)) profile.add("partnerProfile", partnerProfiles.get(accountId).deepCopy());
        JsonArray accounts = new JsonArray();
        for (JsonObject club : clubs()) {
            if (!isMember(club, accountId)) continue;
            JsonObject account = new JsonObject();
            account.addProperty("title", club.get("name").getAsString());
            account.addProperty("name", user.get("name").getAsString());
            account.addProperty("display", club.get("accountId").getAsString());
            accounts.add(account);
        }
        JsonObject o = new JsonObject();
        o.addProperty("isGuestUser", user.has("guest"));
        o.add("profile", profile);
        o.add("accounts", accounts);
        return StubServer.Answer.ok(o);
    }

    /**
     * The partner member's profile, for the member a "token" header names or whose "username"
     * (email) and "password" match; else 401.
     */
    private StubServer.Answer partnerProfile(StubServer.Req r) {
        JsonObject user = server.findUser("token", r.header("token"));
        if (user == null) {
            JsonObject byName = server.findUser("email", r.param("username"));
            if (byName != null && byName.get("password").getAsString().equals(r.param("password"))) user = byName;
        }
        String contact = LegendBookingRoutes.contactOf(r.header("token"));
        if (user == null && contact != null) user = server.findUser("email", legendMember("contactId", contact, "username"));
        if (user == null) return StubServer.Answer.error(401, "unknown partner member");
        JsonObject profile = profileOf(user);
        // the member's strikes at Legend (legend_booking.json "strikes" by contactId)
        JsonElement strikes = data("legend_booking").getAsJsonObject("strikes");
        String member = legendMember("username", user.get("email").getAsString(), "contactId");
        if (strikes != null && member != null && strikes.getAsJsonObject().has(member)) {
            for (Map.Entry<String, JsonElement> e : strikes.getAsJsonObject().getAsJsonObject(member).entrySet()) profile.add(e.getKey(), e.getValue().deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("profile", profile);
        return StubServer.Answer.ok(o);
    }

    /** A field of the Legend member (legend.json "members") whose field has the value, or null. */
    private String legendMember(String field, String value, String wanted) {
        JsonArray members = data("legend").has("members") ? data("legend").getAsJsonArray("members") : new JsonArray();
        for (JsonElement m : members) {
            if (m.getAsJsonObject().get(field).getAsString().equals(value)) return m.getAsJsonObject().get(wanted).getAsString();
        }
        return null;
    }

    /** The shared link's ("url") app link; an unknown link is 404. */
    private StubServer.Answer deepLinkInfo(StubServer.Req r) {
        if (!hasBearer(r)) return StubServer.Answer.error(401, "token missing");
        String url = r.param("url");
        JsonObject file = data("deeplinks");
        JsonArray links = file.has("links") ? file.getAsJsonArray("links") : new JsonArray();
        for (JsonElement e : links) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("url").getAsString().equals(url)) return StubServer.Answer.ok(link.deepCopy());
        }
        return StubServer.Answer.error(404, "unknown deep link " + url);
    }

    /**
     * The module with the id, from the tiles of the home screens, as "data", and "config" saying
     * that it is part of the app (it is on a home screen); an unknown module is 404.
     */
    private StubServer.Answer moduleConfig(StubServer.Req r) {
        if (!hasBearer(r)) return StubServer.Answer.error(401, "token missing");
        String id = r.vars.get("id");
        JsonObject home = data("home");
        JsonArray screens = home.has("homeScreens") ? home.getAsJsonArray("homeScreens") : new JsonArray();
        for (JsonElement s : screens) {
            JsonObject screen = s.getAsJsonObject();
            JsonArray tiles = screen.has("tiles") ? screen.getAsJsonArray("tiles") : new JsonArray();
            for (JsonElement t : tiles) {
                JsonElement module = t.getAsJsonObject().get("module");
                if (module == null || !module.isJsonObject()) continue;
                JsonElement moduleId = module.getAsJsonObject().get("id");
                if (moduleId != null && moduleId.getAsString().equals(id)) {
                    JsonObject config = new JsonObject();
                    config.addProperty("modulePartOfApp", true);
                    JsonObject o = new JsonObject();
                    o.add("data", module.deepCopy());
                    o.add("config", config);
                    return StubServer.Answer.ok(o);
                }
            }
        }
        return StubServer.Answer.error(404, "unknown module " + id);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject[] clubs() {
        JsonObject file = data("clubs");
        JsonArray list = file.has("clubs") ? file.getAsJsonArray("clubs") : new JsonArray();
        JsonObject[] out = new JsonObject[list.size()];
        for (int i = 0; i < list.size(); i++) out[i] = list.get(i).getAsJsonObject();
        return out;
    }

    private static boolean isMember(JsonObject club, String accountId) {
        if (!club.has("memberIds")) return false;
        for (JsonElement m : club.getAsJsonArray("memberIds")) {
            if (m.getAsString().equals(accountId)) return true;
        }
        return false;
    }

    /** The club without the keys that only the stub server reads. */
    private static JsonObject publicClub(JsonObject club) {
        JsonObject o = club.deepCopy();
        o.remove("appId");
        o.remove("memberIds");
        return o;
    }

    private static JsonObject profileOf(JsonObject user) {
        String name = user.get("name").getAsString();
        int space = name.indexOf(' ');
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", space < 0 ? name : name.substring(0, space));
        profile.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
        profile.addProperty("email", user.get("email").getAsString());
        JsonObject display = new JsonObject();
        display.addProperty("fullName", name);
        StringBuilder initials = new StringBuilder();
        for (String part : name.split(" ")) if (!part.isEmpty()) initials.append(part.charAt(0));
        display.addProperty("initials", initials.toString());
        profile.add("display", display);
        return profile;
    }

    private static StubServer.Answer data(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return StubServer.Answer.ok(o);
    }
}
