/*
 * The stub server's BL booking API, at {base}/bl (the BL module's "baseUrl" in data/home.json):
 * token (POST /bl/token: sign-in with username and password, or refresh with username and the
 * session key a sign-in gave), the schedule by the module's filters (POST /bl/schedule), one slot
 * (GET /bl/schedule/item?id=), booking (POST /bl/bookings, timeSlotId), cancelling
 * (POST /bl/bookings/cancel, bookingId) and the member's bookings (GET /bl/bookings,
 * showHistory 0: coming, 1: past or cancelled).
 *
 * Data: data/bl.json (api key, members, sites, slots with their start in hours from the server's
 * start, sent in the order of their start; bookings already made). Every call needs the "apikey" header. A member's calls carry the
 * "token" header: a token this API issued; an unknown one is answered with errorCode 1007 (token
 * expired), as is a booking without one. Errors are answered as {errorCode, errorTitle,
 * errorMessage}. Tokens are server-issued tokens whose subject is the member's app account, so
 * the MF sign-in accepts them. Places, waiting lists and bookings are kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class BlRoutes {

    private final StubServer server;
    private final JsonObject data;
    private final Instant start = Instant.now().truncatedTo(ChronoUnit.HOURS);
    /** Member by token, member by session key. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> sessionKeys = new HashMap<>();
    private final List<JsonObject> bookings = new ArrayList<>();

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        JsonElement bl = server.data("bl");
        BlRoutes routes = new BlRoutes(server, bl == null ? new JsonObject() : bl.getAsJsonObject());
        server.on("POST", "/bl/token", routes::token);
        server.on("POST", "/bl/schedule", routes::schedule);
        server.on("GET", "/bl/schedule/item", routes::item);
        server.on("POST", "/bl/bookings", routes::book);
        server.on("POST", "/bl/bookings/cancel", routes::cancel);
        server.on("GET", "/bl/bookings", routes::myBookings);
    }

    private BlRoutes(StubServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        if (data.has("bookings")) {
            for (JsonElement b : data.getAsJsonArray("bookings")) bookings.add(b.getAsJsonObject());
        }
    }

    private static StubServer.Answer error(int code, String title, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorTitle", title);
        o.addProperty("errorMessage", message);
        return StubServer.Answer.ok(o);
    }

    private boolean keyValid(StubServer.Req r) {
        return data.has("apiKey") && data.get("apiKey").getAsString().equals(r.header("apikey"));
    }

    private JsonObject find(String array, String field, String value) {
        if (value == null || !data.has(array)) return null;
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    private StubServer.Answer token(StubServer.Req r) {
        if (!keyValid(r)) return error(1005, "Not allowed", "The api key is wrong.");
        JsonObject user = find("users", "username", r.param("username"));
        String password = r.param("password");
        String sessionKey = r.param("sessionKey");
        boolean valid = user != null && (password != null
                ? user.get("password").getAsString().equals(password)
                : sessionKey != null && user.get("username").getAsString().equals(sessionKeys.get(sessionKey)));
        if (!valid) return error(1006, "Login failed", "The username or password is wrong.");
        String username = user.get("username").getAsString();
        String token = server.issueToken(user.get("accountId").getAsString(), 3600);
        tokens.put(token, username);
        String newKey = sessionKey != null ? sessionKey : "bl-sk-" + UUID.randomUUID();
        sessionKeys.put(newKey, username);
        JsonObject identity = new JsonObject();
        identity.addProperty("FirstName", user.get("firstName").getAsString());
        identity.addProperty("LastName", user.get("lastName").getAsString());
        identity.addProperty("Swipe", user.get("swipe").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("Token", token);
        o.addProperty("UserId", user.get("userId").getAsString());
        o.addProperty("SessionKey", newKey);
        o.add("Identity", identity);
        return StubServer.Answer.ok(o);
    }

    /** The member the request's token names, "" for a guest, null for an unknown token. */
    private String member(StubServer.Req r) {
        String token = r.header("token");
        if (token == null) return "";
        return tokens.get(token);
    }

    private JsonObject booking(String username, String timeSlotId, boolean active) {
        for (JsonObject b : bookings) {
            if (b.get("username").getAsString().equals(username) && b.get("timeSlotId").getAsString().equals(timeSlotId)
                    && active == !b.get("status").getAsString().equals("Cancelled")) return b;
        }
        return null;
    }

    /** The slot as the app reads it, with the member's booking of it. */
    private JsonObject item(JsonObject slot, String username) {
        JsonObject o = new JsonObject();
        String id = slot.get("timeSlotId").getAsString();
        o.addProperty("id", id);
        o.addProperty("timeSlotId", id);
        for (String k : new String[] {"activityId", "title", "description", "resourceName", "slotsTotal", "slotsBooked", "waitingListEnabled"}) o.add(k, slot.get(k));
        o.addProperty("waitListCount", slot.has("waitListCount") ? slot.get("waitListCount").getAsInt() : 0);
        o.add("site", find("sites", "id", slot.get("siteId").getAsString()));
        Instant begin = start.plus(slot.get("startInHours").getAsLong(), ChronoUnit.HOURS);
        JsonObject time = new JsonObject();
        time.addProperty("startTime", begin.toString().replace("Z", ".000Z"));
        time.addProperty("endTime", begin.plus(slot.get("hours").getAsLong(), ChronoUnit.HOURS).toString().replace("Z", ".000Z"));
        time.addProperty("price", slot.get("price").getAsString());
        o.add("slot", time);
        JsonObject b = username.isEmpty() ? null : booking(username, id, true);
        if (b == null) {
            o.addProperty("bookingStatus", "NotBooked");
            o.addProperty("myBookingId", "");
        } else {
            o.addProperty("bookingStatus", b.get("status").getAsString());
            o.addProperty("myBookingId", b.get("id").getAsString());
            if (b.has("waitListPos")) o.add("waitListPos", b.get("waitListPos"));
        }
        return o;
    }

    private static boolean matches(JsonObject filters, String key, String value) {
        if (filters == null || !filters.has(key) || filters.getAsJsonArray(key).size() == 0) return true;
        for (JsonElement e : filters.getAsJsonArray(key)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private StubServer.Answer schedule(StubServer.Req r) {
        if (!keyValid(r)) return error(1005, "Not allowed", "The api key is wrong.");
        String username = member(r);
        if (username == null) return error(1007, "Session expired", "Please log in again.");
        JsonObject filters = r.params.has("filters") && r.params.get("filters").isJsonObject() ? r.params.getAsJsonObject("filters") : null;
        JsonArray items = new JsonArray();
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("slots")) slots.add(e.getAsJsonObject());
        slots.sort(Comparator.comparingLong(s -> s.get("startInHours").getAsLong()));
        for (JsonObject slot : slots) {
            if (slot.get("startInHours").getAsLong() < 0) continue;
            if (!matches(filters, "Clubs", slot.get("siteId").getAsString()) || !matches(filters, "Activities", slot.get("activityId").getAsString())) continue;
            items.add(item(slot, username));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer item(StubServer.Req r) {
        if (!keyValid(r)) return error(1005, "Not allowed", "The api key is wrong.");
        String username = member(r);
        if (username == null) return error(1007, "Session expired", "Please log in again.");
        JsonObject slot = find("slots", "timeSlotId", r.param("id"));
        if (slot == null) return error(1008, "Not found", "This slot is no longer offered.");
        JsonObject o = new JsonObject();
        o.add("item", item(slot, username));
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer book(StubServer.Req r) {
        if (!keyValid(r)) return error(1005, "Not allowed", "The api key is wrong.");
        String username = member(r);
        if (username == null || username.isEmpty()) return error(1007, "Session expired", "Please log in again.");
        JsonObject slot = find("slots", "timeSlotId", r.param("timeSlotId"));
        if (slot == null) return error(1008, "Not found", "This slot is no longer offered.");
        String id = slot.get("timeSlotId").getAsString();
        if (booking(username, id, true) != null) return error(1010, "Already booked", "You have booked this slot already.");
        JsonObject b = new JsonObject();
        b.addProperty("id", "b-" + (bookings.size() + 1));
        b.addProperty("username", username);
        b.addProperty("timeSlotId", id);
        int booked = slot.get("slotsBooked").getAsInt();
        if (booked < slot.get("slotsTotal").getAsInt()) {
            slot.addProperty("slotsBooked", booked + 1);
            b.addProperty("status", "Booked");
        } else if (slot.get("waitingListEnabled").getAsBoolean()) {
            int waiting = (slot.has("waitListCount") ? slot.get("waitListCount").getAsInt() : 0) + 1;
            slot.addProperty("waitListCount", waiting);
            b.addProperty("status", "WaitingList");
            b.addProperty("waitListPos", waiting);
        } else {
            return error(1011, "Full", "This slot is full.");
        }
        bookings.add(b);
        JsonObject o = new JsonObject();
        o.addProperty("bookingId", b.get("id").getAsString());
        o.addProperty("status", b.get("status").getAsString().equals("Booked") ? "Booked" : "BookedOnWaitingList");
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer cancel(StubServer.Req r) {
        if (!keyValid(r)) return error(1005, "Not allowed", "The api key is wrong.");
        String username = member(r);
        if (username == null || username.isEmpty()) return error(1007, "Session expired", "Please log in again.");
        for (JsonObject b : bookings) {
            if (!b.get("id").getAsString().equals(r.param("bookingId")) || !b.get("username").getAsString().equals(username)
                    || b.get("status").getAsString().equals("Cancelled")) continue;
            JsonObject slot = find("slots", "timeSlotId", b.get("timeSlotId").getAsString());
            if (b.get("status").getAsString().equals("Booked")) {
                slot.addProperty("slotsBooked", slot.get("slotsBooked").getAsInt() - 1);
            } else {
                slot.addProperty("waitListCount", slot.get("waitListCount").getAsInt() - 1);
            }
            b.addProperty("status", "Cancelled");
            return StubServer.Answer.ok(new JsonObject());
        }
        return error(1008, "Not found", "There is no such booking.");
    }

    private StubServer.Answer myBookings(StubServer.Req r) {
        if (!keyValid(r)) return error(1005, "Not allowed", "The api key is wrong.");
        String username = member(r);
        if (username == null || username.isEmpty()) return error(1007, "Session expired", "Please log in again.");
        boolean history = "1".equals(r.param("showHistory"));
        JsonArray items = new JsonArray();
        for (JsonObject b : bookings) {
            if (!b.get("username").getAsString().equals(username)) continue;
            JsonObject slot = find("slots", "timeSlotId", b.get("timeSlotId").getAsString());
            boolean past = b.get("status").getAsString().equals("Cancelled") || slot.get("startInHours").getAsLong() < 0;
            if (past != history) continue;
            JsonObject item = item(slot, "");
            item.addProperty("bookingStatus", b.get("status").getAsString());
            item.addProperty("myBookingId", b.get("id").getAsString());
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return StubServer.Answer.ok(o);
    }
}
