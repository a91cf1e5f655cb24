/*
 * The stub server's content modules, from data/content.json: a news module's list
 * (GET /proxy/news/list/{moduleId}) and one news item (GET /proxy/news/item/{id}), an info
 * module's groups (GET /proxy/info/list/{moduleId}) and one info item (GET /proxy/info/item/{id}).
 * Lists and items carry the content "config" (base and CSS URLs); an item no list holds is 404.
 * Like the rest of the frontdesk, these want the app's bearer token. The MF API's event types:
 * POST /eventTypes (those matching each key of the module's filter, sent under "data" as
 * {"filter": {...}}; "category" matches the category's id) and GET /eventTypes/{id}. A course
 * category's courses, banners and share details (GET /proxy/json/courseItems/{categoryId}); an
 * unknown category has no courses.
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
        server.on("GET", "/json/courseItems/{categoryId}", routes::courseItems);
        server.on("POST", "/eventTypes", routes::eventTypes);
        server.on("GET", "/eventTypes/{id}", routes::eventType);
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

    private StubServer.Answer courseItems(StubServer.Req r) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        JsonObject courses = data.has("courses") ? data.getAsJsonObject("courses") : new JsonObject();
        JsonElement category = courses.get(r.vars.get("categoryId"));
        if (category != null) return StubServer.Answer.ok(category.deepCopy());
        JsonObject none = new JsonObject();
        none.add("courseItemJSONDTOList", new JsonArray());
        return StubServer.Answer.ok(none);
    }

    private StubServer.Answer eventTypes(StubServer.Req r) {
        JsonObject filter = new JsonObject();
        JsonElement sent = r.params.get("data");
        if (sent != null && sent.isJsonObject() && sent.getAsJsonObject().has("filter")) {
            filter = sent.getAsJsonObject().getAsJsonObject("filter");
        }
        JsonArray matching = new JsonArray();
        for (JsonElement e : eventTypes()) {
            JsonObject type = e.getAsJsonObject();
            boolean matches = true;
            for (String key : filter.keySet()) {
                JsonElement value = key.equals("category") && type.has("category") ? type.getAsJsonObject("category").get("id") : type.get(key);
                matches &= value != null && value.getAsString().equals(filter.get(key).getAsString());
            }
            if (matches) matching.add(type.deepCopy());
        }
        return answer(matching);
    }

    private StubServer.Answer eventType(StubServer.Req r) {
        JsonObject found = find(eventTypes(), r.vars.get("id"));
        return found == null ? StubServer.Answer.error(404, "no event type " + r.vars.get("id")) : answer(found.deepCopy());
    }

    private JsonArray eventTypes() {
        return data.has("eventTypes") ? data.getAsJsonArray("eventTypes") : new JsonArray();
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
