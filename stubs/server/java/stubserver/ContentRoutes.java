/*
 * The stub server's content modules, from data/content.json: a news module's list
 * (GET /proxy/news/list/{moduleId}) and one news item (GET /proxy/news/item/{id}), an info
 * module's groups (GET /proxy/info/list/{moduleId}) and one info item (GET /proxy/info/item/{id}).
 * Lists and items carry the content "config" (base and CSS URLs); an item no list holds is 404.
 * Like the rest of the frontdesk, these want the app's bearer token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ContentRoutes {

    private final JsonObject data;

    static void register(StubServer server) {
        JsonElement content = server.data("content");
        ContentRoutes routes = new ContentRoutes(content == null ? new JsonObject() : content.getAsJsonObject());
        server.on("GET", "/news/list/{moduleId}", r -> routes.list(r, "news"));
        server.on("GET", "/news/item/{id}", r -> routes.item(r, "news"));
        server.on("GET", "/info/list/{moduleId}", r -> routes.list(r, "info"));
        server.on("GET", "/info/item/{id}", r -> routes.item(r, "info"));
    }

    private ContentRoutes(JsonObject data) {
        this.data = data;
    }

    /** The module's entries (news items, or info groups with their "items"); none for an unknown module. */
    private StubServer.Answer list(StubServer.Req r, String kind) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        JsonObject lists = data.has(kind) ? data.getAsJsonObject(kind) : new JsonObject();
        JsonElement entries = lists.get(r.vars.get("moduleId"));
        return answer(entries == null ? new JsonArray() : entries.deepCopy());
    }

    /** The entry with the id in any list of the kind (an info item inside its group). */
    private StubServer.Answer item(StubServer.Req r, String kind) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        String id = r.vars.get("id");
        JsonObject lists = data.has(kind) ? data.getAsJsonObject(kind) : new JsonObject();
        for (String moduleId : lists.keySet()) {
            JsonObject found = find(lists.getAsJsonArray(moduleId), id);
            if (found != null) return answer(found.deepCopy());
        }
        return StubServer.Answer.error(404, "no " + kind + " item " + id);
    }

    private static JsonObject find(JsonArray entries, String id) {
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.has("items")) {
                JsonObject inGroup = find(entry.getAsJsonArray("items"), id);
                if (inGroup != null) return inGroup;
            } else if (entry.has("id") && entry.get("id").getAsString().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private StubServer.Answer answer(JsonElement entries) {
        JsonObject o = new JsonObject();
        if (data.has("config")) o.add("config", data.get("config").deepCopy());
        o.add("data", entries);
        return StubServer.Answer.ok(o);
    }
}
