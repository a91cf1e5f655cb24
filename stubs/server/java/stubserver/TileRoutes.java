/*
 * The stub server's part of the home screen's remaining tiles: the files the tiles fetch
 * (GET /pages/{name}: a PDF module's document, a banner's pictures, served as they are from
 * data/pages/; GET /legal/{info,privacy}: the profile's legal info and privacy policy pages,
 * data/pages/legal-{name}.html), and the frontdesk's push registration of an app installation
 * (GET /proxy/push/register.php, task "registerAndroid") with its notification subscription
 * (POST /proxy/AppInstallation/addSubscription) and its topic subscription
 * (GET /proxy/appInstallation/topicsubscriptions/{installationId}, data/account.json
 * "topicSubscription").
 *
 * Installations are kept in memory, one per device ("uid"): the first registration of a device
 * gets the next id (1001, 1002, ...), a later one keeps its id and replaces what it registered
 * (clubs, default club, push token and settings). A subscription and a topic subscription need
 * a registered installation id. Both push routes want the app's bearer token.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

final class TileRoutes {

    /** Registrations by installation id; the device's "uid" picks its id. */
    private final Map<Integer, JsonObject> installations = new LinkedHashMap<>();

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        TileRoutes routes = new TileRoutes();
        server.on("GET", "/pages/{name}", routes::page);
        server.on("GET", "/legal/{name}", r -> { r.vars.put("name", "legal-" + r.vars.get("name") + ".html"); return routes.page(r); });
        server.on("GET", "/push/register.php", routes::registerPush);
        server.on("POST", "/AppInstallation/addSubscription", routes::addSubscription);
        server.on("GET", "/appInstallation/topicsubscriptions/{installationId}", r -> routes.topicSubscription(r, server));
    }

    private static boolean hasBearer(StubServer.Req r) {
        String auth = r.header("Authorization");
        return auth != null && auth.startsWith("Bearer ");
    }

    /** The file data/pages/{name}, answered here with its own content type; 404 when missing. */
    private StubServer.Answer page(StubServer.Req r) throws Exception {
        String name = r.vars.get("name");
        Path dir = StubServer.dataDir();
        Path file = dir == null ? null : dir.resolve("pages").resolve(name).normalize();
        if (file == null || !file.startsWith(dir.resolve("pages")) || !Files.isRegularFile(file)) {
            return StubServer.Answer.error(404, "no page " + name);
        }
        byte[] body = Files.readAllBytes(file);
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "text/html";
        r.exchange.getResponseHeaders().set("Content-Type", type);
        r.exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = r.exchange.getResponseBody()) {
            os.write(body);
        }
        return null;
    }

    /**
     * Registers the device's installation and answers its id as "appInstallationId". A request
     * without the task "registerAndroid" or without a device "uid" gets success false.
     */
    private StubServer.Answer registerPush(StubServer.Req r) {
        if (!hasBearer(r)) return StubServer.Answer.error(401, "token missing");
        JsonObject answer = new JsonObject();
        String uid = r.param("uid");
        if (!"registerAndroid".equals(r.param("task")) || uid == null || uid.isEmpty()) {
            answer.addProperty("success", false);
            return StubServer.Answer.ok(answer);
        }
        int id = 1001 + installations.size();
        for (Map.Entry<Integer, JsonObject> e : installations.entrySet()) {
            if (uid.equals(e.getValue().get("uid").getAsString())) id = e.getKey();
        }
        installations.put(id, r.params.deepCopy());
        answer.addProperty("success", true);
        answer.addProperty("appInstallationId", id);
        return StubServer.Answer.ok(answer);
    }

    /** The topic subscription of a registered installation; an installation never registered is 404. */
    private StubServer.Answer topicSubscription(StubServer.Req r, StubServer server) {
        String id = r.vars.get("installationId");
        if (!id.matches("[0-9]+") || !installations.containsKey(Integer.parseInt(id))) return StubServer.Answer.error(404, "no installation " + id);
        JsonObject answer = new JsonObject();
        answer.add("data", server.data("account").getAsJsonObject().get("topicSubscription"));
        return StubServer.Answer.ok(answer);
    }

    /** Sets the installation's "subscribed" flag; an installation never registered is 404. */
    private StubServer.Answer addSubscription(StubServer.Req r) {
        if (!hasBearer(r)) return StubServer.Answer.error(401, "token missing");
        JsonObject installation = null;
        try {
            installation = installations.get(Integer.parseInt(r.param("appInstallationId")));
        } catch (NumberFormatException e) {
            // not an id this server gave
        }
        if (installation == null) return StubServer.Answer.error(404, "unknown installation " + r.param("appInstallationId"));
        boolean subscribed = "true".equals(r.param("subscribed"));
        installation.addProperty("subscribed", subscribed);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("data", subscribed ? "subscribed" : "unsubscribed");
        return StubServer.Answer.ok(answer);
    }
}
