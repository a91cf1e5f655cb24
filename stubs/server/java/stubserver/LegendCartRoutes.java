/*
 * The stub server's Legend bookings call (the app's Legend III requests, beside LegendRoutes): the
 * member's reservations (POST /legend/api/contacts/reservations with period "upcoming" or "past":
 * the reservations of data/legend_cart.json and the bookings made at LegendBookingRoutes, ending
 * after, or by, now, by start time; an activity's booking lasts an hour). The member is the one the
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LegendCartRoutes {

    private final JsonObject legend;
    private final JsonObject cartData;
    /** Each member's reservations as the app reads them (id, title, site, startTime, endTime). */
    private final Map<String, List<JsonObject>> reservations = new HashMap<>();

    static void register(StubServer server) {
        JsonElement legend = server.data("legend");
        JsonElement cart = server.data("legend_cart");
        LegendCartRoutes routes = new LegendCartRoutes(legend == null ? new JsonObject() : legend.getAsJsonObject(),
                cart == null ? new JsonObject() : cart.getAsJsonObject());
        server.on("POST", "/legend/api/contacts/reservations", routes::contactReservations);
        routes.server = server;
    }

    private StubServer server;

    private LegendCartRoutes(JsonObject legend, JsonObject cartData) {
        this.legend = legend;
        this.cartData = cartData;
    }

    /** The member's reservations that end after now ("upcoming") or by now ("past"). */
    private synchronized StubServer.Answer contactReservations(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "not signed in");
        boolean upcoming = "upcoming".equals(r.param("period"));
        Instant now = Instant.now();
        JsonArray found = new JsonArray();
        List<JsonObject> all = new ArrayList<>(reservations(contact));
        for (JsonObject booking : LegendBookingRoutes.reservations(server)) {
            if (!booking.get("contactId").getAsString().equals(contact) || !"BOOKED".equals(booking.get("status").getAsString())) continue;
            JsonObject c = byId(legend, "classes", booking.get("itemId").getAsString());
            Instant start = c != null ? LocalDate.now(ZoneOffset.UTC).plusDays(c.get("day").getAsInt()).atTime(LocalTime.parse(c.get("time").getAsString())).toInstant(ZoneOffset.UTC)
                    : Instant.parse(booking.get("startTime").getAsString());
            JsonObject reservation = reservation(booking.get("reservationId").getAsString(), booking.get("itemId").getAsString(), start, start.plusSeconds(60L * (c != null ? c.get("minutes").getAsInt() : 60)));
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

    /** The member's reservations, starting with those of the data file. */
    private List<JsonObject> reservations(String contact) {
        List<JsonObject> list = reservations.get(contact);
        if (list == null) {
            list = new ArrayList<>();
            JsonObject member = member(contact);
            if (member != null && member.has("reservations")) {
                for (JsonElement e : member.getAsJsonArray("reservations")) {
                    JsonObject seed = e.getAsJsonObject();
                    Instant start = LocalDate.now(ZoneOffset.UTC).plusDays(seed.get("dayOffset").getAsInt())
                            .atTime(LocalTime.parse(seed.get("time").getAsString())).toInstant(ZoneOffset.UTC);
                    list.add(reservation(seed.get("id").getAsString(), seed.get("activity").getAsString(), start,
                            start.plusSeconds(60L * seed.get("minutes").getAsInt())));
                }
            }
            reservations.put(contact, list);
        }
        return list;
    }

    /** A reservation of a data/legend.json activity, with its title and site. */
    private JsonObject reservation(String id, String activityId, Instant start, Instant end) {
        JsonObject activity = byId(legend, "activities", activityId);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", activity == null ? activityId : activity.get("title").getAsString());
        if (activity != null) o.add("site", byId(legend, "sites", activity.get("site").getAsString()));
        o.addProperty("startTime", start.toString());
        o.addProperty("endTime", end.toString());
        return o;
    }

    private JsonObject member(String contact) {
        JsonObject contacts = cartData.getAsJsonObject("contacts");
        return contacts == null || !contacts.has(contact) ? null : contacts.getAsJsonObject(contact);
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
