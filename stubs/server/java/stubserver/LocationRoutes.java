/*
 * The stub server's location finder (GET /proxy/locationFinder/nearest/): the club locations of
 * data/locations.json within "radius" metres of the caller's "lat"/"lng", each with its distance
 * in metres (great-circle), nearest first. Without a position every location is listed, without a
 * distance. The frontdesk wants the app's bearer token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LocationRoutes {

    private final JsonArray locations;

    static void register(StubServer server) {
        JsonElement data = server.data("locations");
        LocationRoutes routes = new LocationRoutes(data == null ? new JsonArray() : data.getAsJsonArray());
        server.on("GET", "/locationFinder/nearest", routes::nearest);
    }

    private LocationRoutes(JsonArray locations) {
        this.locations = locations;
    }

    private StubServer.Answer nearest(StubServer.Req r) {
        if (r.header("Authorization") == null) return StubServer.Answer.error(401, "token missing");
        String lat = r.param("lat"), lng = r.param("lng"), radius = r.param("radius");
        double max = radius == null ? Double.MAX_VALUE : Double.parseDouble(radius);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : locations) {
            JsonObject location = e.getAsJsonObject().deepCopy();
            double distance = lat == null || lng == null ? 0 : metres(Double.parseDouble(lat), Double.parseDouble(lng),
                    location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
            if (distance > max) continue;
            if (lat != null && lng != null) location.addProperty("distance", Math.round(distance));
            found.add(location);
        }
        found.sort(Comparator.comparingDouble(o -> o.has("distance") ? o.get("distance").getAsDouble() : 0));
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return StubServer.Answer.ok(o);
    }

    /** Haversine distance on a sphere of the earth's mean radius. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
