/*
 * The stub server's particle access (POST /particles/{particleId}/accessRequest): a member asks a
 * particle (a door, a locker) of data/particles.json for access with its one-time code ("otp").
 * The right code answers {"Success": true}; a wrong or missing one {"Success": false, "message":
 * "OTPMismatch"}; an unknown particle 404.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ParticleRoutes {

    private final Map<String, JsonObject> particles = new LinkedHashMap<>();

    static void register(StubServer server) {
        ParticleRoutes routes = new ParticleRoutes(server.data("particles"));
        server.on("POST", "/particles/{particleId}/accessRequest", routes::accessRequest);
    }

    private ParticleRoutes(JsonElement data) {
        if (data == null) return;
        for (JsonElement e : data.getAsJsonObject().getAsJsonArray("particles")) {
            particles.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    private StubServer.Answer accessRequest(StubServer.Req r) {
        JsonObject particle = particles.get(r.vars.get("particleId"));
        if (particle == null) return StubServer.Answer.error(404, "particle not found");
        JsonObject o = new JsonObject();
        boolean match = particle.get("otp").getAsString().equals(r.param("otp"));
        o.addProperty("Success", match);
        if (match) {
            o.addProperty("message", particle.get("name").getAsString());
        } else {
            o.addProperty("message", "OTPMismatch");
        }
        return StubServer.Answer.ok(o);
    }
}
