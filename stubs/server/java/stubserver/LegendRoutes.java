/*
 * The stub server's Legend booking API (the app's Legend request classes, base URL from the app
 * config's "legend"): the OAuth token (POST /legend/oauth/token: a member of data/legend.json
 * with the right password gets a token whose payload names the member; the MF sign-in accepts it
 * for the app account of the member's email address) and the activity list
 * (POST /legend/api/activities: the sites and the activities, each with its site and type) and
 * an activity's slots (POST /legend/api/slots: each day's slot times of the activity from
 * dateFrom to dateEnd, paged, with the places left after the places "booked" at that time and
 * those LegendBookingRoutes holds; an
 * activity has none on its closed days, given as day offsets from today) and the class schedule
 * (POST /legend/api/schedules: the classes starting from dateFrom to dateEnd, of the activityIds
 * and at the locationIds given (none: all), by start time,
 * paged, with the places left, also after LegendBookingRoutes' bookings). Data come from data/legend.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class LegendRoutes {

    private final JsonObject data;
    /** Legend tokens issued (by any server), with the username of the member each names. */
    private static final Map<String, String> tokens = new HashMap<>();

    /**
     * The app account (data/users.json) a Legend token's member signs in to at the MF API: the
     * user with the member's email address; null for any other token.
     */
    static JsonObject linkedAccount(StubServer server, String token) {
        String username;
        synchronized (tokens) {
            username = tokens.get(token);
        }
        return username == null ? null : server.findUser("email", username);
    }

    static void register(StubServer server) {
        JsonElement legend = server.data("legend");
        LegendRoutes routes = new LegendRoutes(legend == null ? new JsonObject() : legend.getAsJsonObject());
        routes.server = server;
        server.on("POST", "/legend/oauth/token", routes::token);
        server.on("POST", "/legend/api/activities", routes::activities);
        server.on("POST", "/legend/api/slots", routes::slots);
        server.on("POST", "/legend/api/schedules", routes::schedules);
    }

    private StubServer server;

    private LegendRoutes(JsonObject data) {
        this.data = data;
    }

    /** Password grant: a known member with the right password gets a one-hour token. */
    private StubServer.Answer token(StubServer.Req r) {
        if (!"password".equals(r.param("grant_type"))) return StubServer.Answer.error(400, "unsupported grant type");
        String username = r.param("username");
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("username").getAsString().equals(username)
                    && member.get("password").getAsString().equals(r.param("password"))) {
                JsonObject payload = new JsonObject();
                payload.addProperty("username", username);
                payload.addProperty("ContactIdentifier", member.get("contactId").getAsString());
                payload.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
                String token = b64("{\"alg\":\"none\"}") + "." + b64(payload.toString()) + "." + b64(UUID.randomUUID().toString());
                synchronized (tokens) {
                    tokens.put(token, username);
                }
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("token_type", "Bearer");
                o.addProperty("expires_in", 3600);
                return StubServer.Answer.ok(o);
            }
        }
        return StubServer.Answer.error(401, "invalid username or password");
    }

    /** The sites and every activity, each with its site and activity type written out. */
    private StubServer.Answer activities(StubServer.Req r) {
        JsonArray activities = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", a.get("id").getAsString());
            item.addProperty("title", a.get("title").getAsString());
            item.add("site", byId("sites", a.get("site").getAsString()));
            item.add("activityType", byId("activityTypes", a.get("activityType").getAsString()));
            JsonObject activity = new JsonObject();
            activity.addProperty("identifier", a.get("id").getAsString());
            item.add("activity", activity);
            activities.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("sites", data.getAsJsonArray("sites").deepCopy());
        o.add("activities", activities);
        return StubServer.Answer.ok(o);
    }

    /** The activity's slots between dateFrom and dateEnd, one page of pageSize by start time. */
    private StubServer.Answer slots(StubServer.Req r) {
        JsonArray ids = r.params.getAsJsonArray("activityIds");
        if (ids == null || ids.size() == 0) return StubServer.Answer.error(400, "activityIds missing");
        JsonObject activity = byId("activities", ids.get(0).getAsString());
        if (activity == null) return StubServer.Answer.error(404, "no such activity");
        Instant from = instant(r.param("dateFrom"));
        Instant end = instant(r.param("dateEnd"));
        if (from == null || end == null) return StubServer.Answer.error(400, "dateFrom or dateEnd missing");
        int pageSize = r.param("pageSize") == null ? 100 : Integer.parseInt(r.param("pageSize"));
        int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<JsonObject> found = new ArrayList<>();
        for (LocalDate day = from.atOffset(ZoneOffset.UTC).toLocalDate(); !day.atStartOfDay(ZoneOffset.UTC).toInstant().isAfter(end); day = day.plusDays(1)) {
            int offset = (int) ChronoUnit.DAYS.between(today, day);
            boolean closed = false;
            for (JsonElement c : activity.getAsJsonArray("closedDays")) closed |= c.getAsInt() == offset;
            if (closed) continue;
            for (JsonElement t : activity.getAsJsonArray("slotTimes")) {
                Instant start = day.atTime(LocalTime.parse(t.getAsString())).toInstant(ZoneOffset.UTC);
                if (start.isBefore(from) || start.isAfter(end)) continue;
                int capacity = activity.get("capacity").getAsInt();
                JsonObject slot = new JsonObject();
                slot.addProperty("startTime", start.toString());
                JsonObject booked = activity.getAsJsonObject("booked");
                slot.addProperty("remainingUses", capacity - (booked != null && booked.has(t.getAsString()) ? booked.get(t.getAsString()).getAsInt() : 0)
                        - LegendBookingRoutes.taken(server, activity.get("id").getAsString(), start.toString()));
                slot.addProperty("maximumUses", capacity);
                found.add(slot);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) page.add(found.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", pageNo);
        o.addProperty("totalCount", found.size());
        o.add("slots", page);
        return StubServer.Answer.ok(o);
    }

    /** The classes that start between dateFrom and dateEnd, one page of pageSize by start time. */
    private StubServer.Answer schedules(StubServer.Req r) {
        Instant from = instant(r.param("dateFrom"));
        Instant end = instant(r.param("dateEnd"));
        if (from == null || end == null) return StubServer.Answer.error(400, "dateFrom or dateEnd missing");
        int pageSize = r.param("pageSize") == null ? 100 : Integer.parseInt(r.param("pageSize"));
        int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("classes")) {
            JsonObject c = e.getAsJsonObject();
            Instant start = today.plusDays(c.get("day").getAsInt()).atTime(LocalTime.parse(c.get("time").getAsString())).toInstant(ZoneOffset.UTC);
            if (start.isBefore(from) || start.isAfter(end)) continue;
            // a favourite's filters: only the classes of the activities and at the locations named
            if (!named(r.params.get("activityIds"), c.get("id").getAsString()) || !named(r.params.get("locationIds"), c.get("site").getAsString())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", c.get("id").getAsString());
            item.addProperty("title", c.get("title").getAsString());
            item.add("site", byId("sites", c.get("site").getAsString()));
            item.add("activityType", byId("activityTypes", c.get("activityType").getAsString()));
            item.addProperty("startTime", start.toString());
            item.addProperty("endTime", start.plus(c.get("minutes").getAsLong(), ChronoUnit.MINUTES).toString());
            item.addProperty("maximumAttendeeCapacity", c.get("capacity").getAsInt());
            item.addProperty("remainingAttendeeCapacity", c.get("capacity").getAsInt() - c.get("booked").getAsInt() - LegendBookingRoutes.taken(server, c.get("id").getAsString(), null));
            found.add(item);
        }
        found.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) page.add(found.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", found.size());
        o.add("items", page);
        return StubServer.Answer.ok(o);
    }

    /** Whether a filter (a list of ids; none or an empty one names all) names the id. */
    private static boolean named(JsonElement filter, String id) {
        return filter == null || !filter.isJsonArray() || filter.getAsJsonArray().size() == 0 || filter.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(id));
    }

    /** A time as the app writes it (ISO 8601, offset as "Z", "+0000" or "+00:00"), or null. */
    private static Instant instant(String value) {
        if (value == null) return null;
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss[.SSS]XXX", "yyyy-MM-dd'T'HH:mm:ss[.SSS]xx", "yyyy-MM-dd'T'HH:mm:ss[.SSS]X"}) {
            try {
                return OffsetDateTime.parse(value, DateTimeFormatter.ofPattern(pattern)).toInstant();
            } catch (DateTimeParseException e) {
                // next pattern
            }
        }
        return null;
    }

    private JsonObject byId(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether a Legend server issued the token (the Legend API takes its own tokens). */
    static boolean issued(String token) {
        synchronized (tokens) {
            return tokens.containsKey(token);
        }
    }
}
