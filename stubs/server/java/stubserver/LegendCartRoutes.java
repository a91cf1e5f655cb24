/*
 * The stub server's Legend bookings call (the app's Legend III requests, beside LegendRoutes): the
 * member's reservations (POST /legend/api/contacts/reservations with period "upcoming" or "past":
 * the bookings of LegendBookingRoutes, those of data/legend_cart.json included, ending after, or
 * by, now, by start time; each under its item's id, with its reservationId, as the details load
 * it; an activity's booking lasts its minutes, else an hour). The member is the one the
 * bearer token names (its payload's ContactIdentifier); calls without one are refused with 401.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class LegendCartRoutes {

    private final JsonObject legend;

    static void register(StubServer server) {
        JsonElement legend = server.data("legend");
        LegendCartRoutes routes = new LegendCartRoutes(legend == null ? new JsonObject() : legend.getAsJsonObject());
        server.on("POST", "/legend/api/contacts/reservations", routes::contactReservations);
        routes.server = server;
    }

    private StubServer server;

    private LegendCartRoutes(JsonObject legend) {
        this.legend = legend;
    }

    /** The member's reservations that end after now ("upcoming") or by now ("past"). */
    private synchronized StubServer.Answer contactReservations(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "not signed in");
        boolean upcoming = "upcoming".equals(r.param("period"));
        Instant now = Instant.now();
        JsonArray found = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject booking : LegendBookingRoutes.reservations(server)) {
            if (!booking.get("contactId").getAsString().equals(contact) || !"BOOKED".equals(booking.get("status").getAsString())) continue;
            JsonObject c = byId(legend, "classes", booking.get("itemId").getAsString());
            Instant start = c != null ? LocalDate.now(ZoneOffset.UTC).plusDays(c.get("day").getAsInt()).atTime(LocalTime.parse(c.get("time").getAsString())).toInstant(ZoneOffset.UTC)
                    : Instant.parse(booking.get("startTime").getAsString());
            JsonObject reservation = reservation(booking.get("reservationId").getAsString(), booking.get("itemId").getAsString(), start, start.plusSeconds(60L * (c != null ? c.get("minutes").getAsInt() : booking.has("minutes") ? booking.get("minutes").getAsInt() : 60)));
            if (c != null) reservation.addProperty("title", c.get("title").getAsString());
            if (c != null) reservation.add("site", byId(legend, "sites", c.get("site").getAsString()));
            all.add(reservation);
        }
        all.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
        for (JsonObject reservation : all) {
            boolean endsLater = Instant.parse(reservation.get("endTime").getAsString()).isAfter(now);
            if (endsLater == upcoming) found.add(reservation.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("reservations", found);
        return StubServer.Answer.ok(o);
    }

    /** A reservation of a data/legend.json activity, under the activity's id, with its title and site. */
    private JsonObject reservation(String id, String activityId, Instant start, Instant end) {
        JsonObject activity = byId(legend, "activities", activityId);
        JsonObject o = new JsonObject();
        o.addProperty("id", activityId);
        o.addProperty("reservationId", id);
        if (activity != null) o.addProperty("bookableItemType", "ACTIVITY");
        o.addProperty("title", activity == null ? activityId : activity.get("title").getAsString());
        if (activity != null) o.add("site", byId(legend, "sites", activity.get("site").getAsString()));
        o.addProperty("startTime", start.toString());
        o.addProperty("endTime", end.toString());
        return o;
    }

    /** The member the bearer token names, or null without one. */
    static String contact(StubServer.Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] parts = auth.substring(7).trim().split("\\.");
        if (parts.length < 2) return null;
        JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return payload.has("ContactIdentifier") ? payload.get("ContactIdentifier").getAsString() : null;
    }

    private static JsonObject byId(JsonObject data, String list, String id) {
        JsonArray all = data.getAsJsonArray(list);
        if (all == null) return null;
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
