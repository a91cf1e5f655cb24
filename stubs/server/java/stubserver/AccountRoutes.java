/*
 * The stub server's part of the account screen, push settings and achievements: the frontdesk's
 * account config (GET /proxy/account/config/{accountId}), the module of a user's identity provider
 * (GET /proxy/module/user/{userId}); the MF API's logout
 * (POST /user/logout) and account deletion (POST /user/{accountId}/delete); a member's badge
 * categories (GET /achievements/{accountId}/categories) and one badge
 * (GET /achievements/{accountId}/badges/{badgeId}).
 *
 * Data: data/account.json ("accountConfigs" by account id), the modules of the tiles of
 * data/home.json, data/achievements.json (badges by category, the
 * header's UI settings, each member's progress by badge: a badge without progress is at 0). A logout makes a guest account (a user with no
 * club) that the app goes on with; a deletion removes the account's user. Unknown ids are 404.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountRoutes {

    private final StubServer server;
    private int guests = 0;

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        server.on("GET", "/account/config/{accountId}", routes::accountConfig);
        server.on("GET", "/module/user/{userId}", routes::userModule);
        server.on("POST", "/user/logout", routes::logout);
        server.on("POST", "/user/{accountId}/delete", routes::deleteAccount);
        server.on("GET", "/achievements/{accountId}/categories", routes::categories);
        server.on("GET", "/achievements/{accountId}/badges/{badgeId}", routes::badge);
    }

    private AccountRoutes(StubServer server) {
        this.server = server;
    }

    private JsonObject data(String name) {
        JsonElement e = server.data(name);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    private static StubServer.Answer data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return StubServer.Answer.ok(o);
    }

    /** The account's config; an account without one may not delete itself. */
    private StubServer.Answer accountConfig(StubServer.Req r) {
        JsonObject configs = data("account").getAsJsonObject("accountConfigs");
        String accountId = r.vars.get("accountId");
        if (configs.has(accountId)) return data(configs.get(accountId));
        JsonObject none = new JsonObject();
        none.addProperty("deleteAccountEnabled", false);
        return data(none);
    }

    /**
     * The tile module whose identity provider is the number in the user's provider id; the app's
     * own account ("mf-" ids, or a provider no tile names) gets a module without a provider.
     */
    private StubServer.Answer userModule(StubServer.Req r) {
        String userId = r.vars.get("userId");
        String digits = userId.replaceAll("[^0-9]", "");
        for (JsonElement s : data("home").getAsJsonArray("homeScreens")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("tiles")) {
                JsonObject module = t.getAsJsonObject().getAsJsonObject("module");
                if (module != null && module.has("providerId") && !userId.startsWith("mf-")
                        && module.get("providerId").getAsString().equals(digits)) return data(module);
            }
        }
        JsonObject own = new JsonObject();
        own.addProperty("name", userId);
        return data(own);
    }

    /** Signs the member out; the app goes on with a new guest account ("" is its id). */
    private StubServer.Answer logout(StubServer.Req r) {
        JsonObject guest = new JsonObject();
        guest.addProperty("accountId", "guest-" + (++guests));
        guest.addProperty("name", "Guest");
        guest.addProperty("email", "");
        guest.addProperty("guest", true);
        server.addUser(guest);
        JsonObject o = new JsonObject();
        o.addProperty("", guest.get("accountId").getAsString());
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer deleteAccount(StubServer.Req r) {
        String accountId = r.vars.get("accountId");
        if (!server.removeUser("accountId", accountId)) return StubServer.Answer.error(404, "no user " + accountId);
        return StubServer.success();
    }

    /** A badge with the member's progress on it and the link of its detail. */
    private JsonObject badgeOf(JsonObject badge, String accountId, String base) {
        JsonObject progress = data("achievements").getAsJsonObject("progress");
        JsonObject mine = progress.has(accountId) ? progress.getAsJsonObject(accountId) : new JsonObject();
        JsonObject o = badge.deepCopy();
        String id = badge.get("id").getAsString();
        o.addProperty("progress", mine.has(id) ? mine.get(id).getAsDouble() : 0);
        o.addProperty("detailUrl", base + "/achievements/" + accountId + "/badges/" + id);
        return o;
    }

    private StubServer.Answer categories(StubServer.Req r) {
        String accountId = r.vars.get("accountId");
        if (server.findUser("accountId", accountId) == null) return StubServer.Answer.error(404, "no user " + accountId);
        JsonObject file = data("achievements");
        JsonArray categories = new JsonArray();
        for (JsonElement c : file.getAsJsonArray("categories")) {
            JsonObject category = new JsonObject();
            category.add("title", c.getAsJsonObject().get("title"));
            JsonArray badges = new JsonArray();
            for (JsonElement b : c.getAsJsonObject().getAsJsonArray("badges")) badges.add(badgeOf(b.getAsJsonObject(), accountId, server.base()));
            category.add("badgeConfigs", badges);
            categories.add(category);
        }
        JsonObject o = new JsonObject();
        o.add("categories", categories);
        o.add("uiSettings", file.get("uiSettings"));
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer badge(StubServer.Req r) {
        String accountId = r.vars.get("accountId");
        String badgeId = r.vars.get("badgeId");
        for (JsonElement c : data("achievements").getAsJsonArray("categories")) {
            for (JsonElement b : c.getAsJsonObject().getAsJsonArray("badges")) {
                if (!b.getAsJsonObject().get("id").getAsString().equals(badgeId)) continue;
                JsonObject o = new JsonObject();
                o.add("badge", badgeOf(b.getAsJsonObject(), accountId, server.base()));
                return StubServer.Answer.ok(o);
            }
        }
        return StubServer.Answer.error(404, "no badge " + badgeId);
    }
}
