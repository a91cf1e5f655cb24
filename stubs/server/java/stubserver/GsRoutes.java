/*
 * The stub server's GS booking API (the club's class and activity booking back end), under the
 * base URL the home screen gives it ("{base}/gs"): global info, identity provider, login check,
 * token, session or activity list (by "moduleType"), booking list, class booking and cancelling,
 * activity info, slots, price and booking (lists, bookings and cancelling also for a linked
 * member), the payment page of a booking or top-up (GET /gs/pay, a web page whose links end it on
 * GET /gs/pay/done with a status: success, failed or aborted), profile (balance, linked members)
 * and top-ups; and the GS event log and the deep links the frontdesk makes (/proxy/events/gslog.php,
 * /proxy/Gladstone/createDeepLink). Every GS call must carry the API key ("AuthenticationKey"); a
 * member is known by a token this server issued ("Authorisation: Bearer ...") or by the "user"
 * and "pw" headers. Data: data/gs.json (members, sessions with capacity and places taken,
 * activities with opening hours, top-ups); bookings are kept in memory, credit is read from the
 * data. Errors are GS ERROR_RESPONSE documents.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GsRoutes {

    private final StubServer server;
    private final JsonObject data;
    /** Bookings: each has bookingRef, memberId, sessionId, paid. */
    private final List<JsonObject> bookings = new ArrayList<>();
    private final Map<String, Double> credit = new HashMap<>();
    private final List<JsonObject> gsLog = new ArrayList<>();
    private int nextRef = 5001;

    static void register(StubServer server) {
        JsonElement gs = server.data("gs");
        GsRoutes routes = new GsRoutes(server, gs == null ? new JsonObject() : gs.getAsJsonObject());
        server.on("GET", "/gs/api/globalInfo", r -> routes.keyed(r, routes::globalInfo));
        server.on("GET", "/gs/api/identityProvider", r -> routes.keyed(r, routes::identityProvider));
        server.on("GET", "/gs/api/login", r -> routes.keyed(r, routes::login));
        server.on("GET", "/gs/api/token", r -> routes.keyed(r, routes::token));
        server.on("GET", "/gs/api/session", r -> routes.keyed(r, routes::sessions));
        server.on("GET", "/gs/api/booking/list", r -> routes.keyed(r, routes::bookingList));
        server.on("GET", "/gs/api/GetProfile", r -> routes.keyed(r, routes::profile));
        server.on("GET", "/gs/api/gettopups", r -> routes.keyed(r, routes::topUps));
        server.on("GET", "/gs/api/activity/info", r -> routes.keyed(r, routes::activityInfo));
        server.on("GET", "/gs/api/activity/availability", r -> routes.keyed(r, routes::availability));
        server.on("GET", "/gs/api/activity/price", r -> routes.keyed(r, routes::activityPrice));
        server.on("POST", "/gs/api/activity/book", r -> routes.keyed(r, routes::bookActivity));
        server.on("POST", "/gs/api/booking/book", r -> routes.keyed(r, routes::book));
        server.on("POST", "/gs/api/booking/cancel", r -> routes.keyed(r, routes::cancel));
        server.on("GET", "/gs/pay", routes::payPage);
        server.on("GET", "/gs/pay/done", routes::payDone);
        server.on("GET", "/events/gslog.php", routes::log);
        server.on("*", "/Gladstone/createDeepLink", routes::createDeepLink);
    }

    private GsRoutes(StubServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        for (JsonElement m : array("members")) {
            JsonObject member = m.getAsJsonObject();
            credit.put(member.get("memberId").getAsString(), member.get("credit").getAsDouble());
        }
    }

    private StubServer.Answer keyed(StubServer.Req r, StubServer.Handler handler) throws Exception {
        String key = r.header("AuthenticationKey");
        if (key == null || !key.equals(data.get("apiKey").getAsString())) return error("INVALID_KEY", "Not allowed", "Unknown API key.");
        return handler.handle(r);
    }

    private StubServer.Answer globalInfo(StubServer.Req r) {
        JsonObject o = doc("GLOBALINFO_RESPONSE");
        o.add("globalInfo", data.get("globalInfo").deepCopy());
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer identityProvider(StubServer.Req r) {
        JsonObject o = doc("IDENTITYPROVIDER_RESPONSE");
        o.addProperty("providerId", data.get("identityProviderId").getAsInt());
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer login(StubServer.Req r) {
        JsonObject member = member(r.param("user"), r.param("pw"));
        if (member == null) return error("INVALID_CREDENTIALS", "Login failed", "The email or PIN is not right.");
        JsonObject o = doc("LOGIN_RESPONSE");
        o.addProperty("memberId", member.get("memberId").getAsString());
        o.addProperty("name", member.get("name").getAsString());
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer token(StubServer.Req r) {
        JsonObject member = member(r.header("user"), r.header("pw"));
        if (member == null) return error("INVALID_LOGIN", "Login failed", "The email or PIN is not right.");
        JsonObject o = doc("TOKEN_RESPONSE");
        o.addProperty("jwtToken", server.issueToken(member.get("memberId").getAsString(), 3600));
        o.addProperty("timeValidUntil", System.currentTimeMillis() / 1000 + 3600);
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer sessions(StubServer.Req r) {
        String memberId = memberId(r);
        // the sessions as a linked member the member books for sees them
        if (r.param("forMemberId") != null && linked(memberId, r.param("forMemberId"))) memberId = r.param("forMemberId");
        JsonArray list = new JsonArray();
        // the activities module (type 21) lists the activities, the others the class sessions
        for (JsonElement e : array("21".equals(r.param("moduleType")) ? "activities" : "sessions")) list.add(session(e.getAsJsonObject(), memberId));
        JsonObject o = doc("SESSION_RESPONSE");
        o.add("globalInfo", data.get("globalInfo").deepCopy());
        o.add("sessions", list);
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer bookingList(StubServer.Req r) {
        String memberId = memberId(r);
        if (memberId == null) return error("INVALID_LOGIN", "Please log in", "Your login has expired.");
        // the bookings of a linked member the member books for
        if (r.param("forMemberId") != null && linked(memberId, r.param("forMemberId"))) memberId = r.param("forMemberId");
        JsonArray list = new JsonArray();
        for (JsonObject b : bookings) {
            if (!b.get("memberId").getAsString().equals(memberId)) continue;
            JsonObject booking = new JsonObject();
            booking.addProperty("bookingRef", b.get("bookingRef").getAsInt());
            JsonObject activity = session(findSession(b.get("sessionId").getAsString()), memberId);
            if (b.has("slotId")) {
                // an activity booking: the time of its slot
                long slotId = b.get("slotId").getAsLong();
                String day = java.time.LocalDate.now().plusDays(slotId / 100).toString();
                activity.addProperty("startTime", String.format("%sT%02d:00:00", day, slotId % 100));
                activity.addProperty("endTime", String.format("%sT%02d:00:00", day, slotId % 100 + 1));
            }
            booking.add("activity", activity);
            list.add(booking);
        }
        JsonObject o = doc("BOOKINGLIST_RESPONSE");
        o.add("bookings", list);
        return StubServer.Answer.ok(o);
    }

    /** The member's cashless account. */
    private StubServer.Answer profile(StubServer.Req r) {
        String memberId = memberId(r);
        if (memberId == null) return error("INVALID_LOGIN", "Please log in", "Your login has expired.");
        JsonObject account = new JsonObject();
        account.addProperty("totalCashLessToDisplay", String.format("£%.2f", credit.get(memberId)));
        JsonObject o = doc("GETPROFILE_RESPONSE");
        o.add("account", account);
        JsonObject member = memberById(memberId);
        o.add("linkedMembers", member.has("linkedMembers") ? member.get("linkedMembers").deepCopy() : new JsonArray());
        return StubServer.Answer.ok(o);
    }

    /** The top-ups on offer, with their prices as text. */
    private StubServer.Answer topUps(StubServer.Req r) {
        if ((topUpMember = memberId(r)) == null) return error("INVALID_LOGIN", "Please log in", "Your login has expired.");
        JsonArray list = new JsonArray();
        for (JsonElement e : array("topUps")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("priceToDisplay", String.format("£%.2f", t.get("price").getAsDouble()));
            list.add(t);
        }
        JsonObject o = doc("GETTOPUPS_RESPONSE");
        o.add("topUps", list);
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer activityInfo(StubServer.Req r) {
        JsonObject a = findSession(r.param("activityId"));
        if (a == null || !a.has("openHour")) return error("NOT_FOUND", "Not found", "This activity does not exist.");
        JsonObject o = doc("ACTIVITYINFO_RESPONSE");
        o.add("globalInfo", data.get("globalInfo").deepCopy());
        o.add("activity", session(a, memberId(r)));
        return StubServer.Answer.ok(o);
    }

    /**
     * The free slots of an activity on "days" days from "dayIndex" days after today: one an hour
     * from its openHour to its closeHour (slotId: day index * 100 + hour), less the booked ones.
     * A day with half of its slots booked or more is busy (highDensity).
     */
    private StubServer.Answer availability(StubServer.Req r) {
        JsonObject a = findSession(r.param("activityId"));
        if (a == null || !a.has("openHour")) return error("NOT_FOUND", "Not found", "This activity does not exist.");
        int from = Integer.parseInt(r.param("dayIndex"));
        int count = Integer.parseInt(r.param("days"));
        JsonArray days = new JsonArray();
        for (int day = from; day < from + count; day++) {
            JsonArray slots = new JsonArray();
            int taken = 0;
            for (int hour = a.get("openHour").getAsInt(); hour < a.get("closeHour").getAsInt(); hour++) {
                long slotId = day * 100L + hour;
                if (slotBooked(a.get("id").getAsString(), slotId)) {
                    taken++;
                    continue;
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("slotId", slotId);
                slot.addProperty("startTime", String.format("%02d:00", hour));
                slot.addProperty("endTime", String.format("%02d:00", hour + 1));
                slots.add(slot);
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", java.time.LocalDate.now().plusDays(day).toString());
            o.addProperty("highDensity", taken * 2 >= taken + slots.size());
            o.add("slots", slots);
            days.add(o);
        }
        JsonObject o = doc("AVAILABILITY_RESPONSE");
        o.add("days", days);
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer activityPrice(StubServer.Req r) {
        JsonObject a = findSession(r.param("activityId"));
        if (a == null || !a.has("openHour")) return error("NOT_FOUND", "Not found", "This activity does not exist.");
        double price = a.get("price").getAsDouble();
        JsonObject o = doc("PRICE_RESPONSE");
        o.addProperty("priceText", price == 0 ? "Free" : String.format("£%.2f", price));
        o.addProperty("payOption", price == 0 ? "NONE" : "CARD");
        o.add("addonOptions", new JsonArray());
        return StubServer.Answer.ok(o);
    }

    /** Books a free slot of an activity; a priced one must be paid. */
    private StubServer.Answer bookActivity(StubServer.Req r) {
        String memberId = memberId(r);
        if (memberId == null) return error("INVALID_LOGIN", "Please log in", "Your login has expired.");
        if (r.param("forMemberId") != null) {
            // booking for a linked member who may be booked for
            if (!linked(memberId, r.param("forMemberId"))) return error("NOT_LINKED", "Not allowed", "You cannot book for this member.");
            memberId = r.param("forMemberId");
        }
        JsonObject a = findSession(r.param("activityId"));
        if (a == null || !a.has("openHour")) return error("NOT_FOUND", "Not found", "This activity does not exist.");
        long slotId = Long.parseLong(r.param("slotId"));
        if (slotBooked(r.param("activityId"), slotId)) return error("SLOT_TAKEN", "Slot taken", "This slot has just been booked.");
        JsonObject b = new JsonObject();
        b.addProperty("bookingRef", nextRef++);
        b.addProperty("memberId", memberId);
        b.addProperty("sessionId", r.param("activityId"));
        b.addProperty("slotId", slotId);
        b.addProperty("waiting", false);
        bookings.add(b);
        JsonObject o = doc("BOOKING_RESPONSE");
        o.addProperty("bookingRef", b.get("bookingRef").getAsInt());
        o.addProperty("paymentRequired", a.get("price").getAsDouble() > 0);
        return StubServer.Answer.ok(o);
    }

    private boolean slotBooked(String activityId, long slotId) {
        for (JsonObject b : bookings) {
            if (b.get("sessionId").getAsString().equals(activityId) && b.has("slotId") && b.get("slotId").getAsLong() == slotId) return true;
        }
        return false;
    }

    /** Books the session: a full one puts the member on its waiting list; a priced one must be paid. */
    private StubServer.Answer book(StubServer.Req r) {
        String memberId = memberId(r);
        if (memberId == null) return error("INVALID_LOGIN", "Please log in", "Your login has expired.");
        if (r.param("forMemberId") != null) {
            // booking for a linked member who may be booked for
            if (!linked(memberId, r.param("forMemberId"))) return error("NOT_LINKED", "Not allowed", "You cannot book for this member.");
            memberId = r.param("forMemberId");
        }
        JsonObject s = findSession(r.param("sessionId"));
        if (s == null || s.has("openHour")) return error("NOT_FOUND", "Not found", "This session does not exist.");
        if (booking(memberId, r.param("sessionId")) != null) return error("ALREADY_BOOKED", "Already booked", "You have booked this session already.");
        int left = s.get("capacity").getAsInt() - s.get("booked").getAsInt() - booked(r.param("sessionId"));
        JsonObject b = new JsonObject();
        b.addProperty("bookingRef", nextRef++);
        b.addProperty("memberId", memberId);
        b.addProperty("sessionId", r.param("sessionId"));
        b.addProperty("waiting", left <= 0);
        bookings.add(b);
        JsonObject o = doc("BOOKING_RESPONSE");
        o.addProperty("bookingRef", b.get("bookingRef").getAsInt());
        o.addProperty("status", left <= 0 ? "BookedOnWaitingList" : "Booked");
        o.addProperty("paymentRequired", left > 0 && s.get("price").getAsDouble() > 0);
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer cancel(StubServer.Req r) {
        String memberId = memberId(r);
        if (memberId == null) return error("INVALID_LOGIN", "Please log in", "Your login has expired.");
        // a linked member's booking, cancelled for them
        if (r.param("forMemberId") != null && linked(memberId, r.param("forMemberId"))) memberId = r.param("forMemberId");
        for (JsonObject b : bookings) {
            if (b.get("memberId").getAsString().equals(memberId) && b.get("bookingRef").getAsString().equals(r.param("bookingRef"))) {
                bookings.remove(b);
                JsonObject o = doc("CANCEL_RESPONSE");
                o.addProperty("bookingRef", b.get("bookingRef").getAsInt());
                o.addProperty("status", "Cancelled");
                return StubServer.Answer.ok(o);
            }
        }
        return error("NOT_FOUND", "Not found", "There is no such booking.");
    }

    /**
     * The payment page (AppConfig.buildPaymentUrl) of a booking or a top-up: what is due for it,
     * with a link for each way the payment can end (a declined card fails it).
     */
    private StubServer.Answer payPage(StubServer.Req r) throws java.io.IOException {
        JsonObject due = due(r);
        if (due == null) return StubServer.Answer.error(404, "no such booking");
        String done = "/gs/pay/done?" + (r.param("topUpId") != null ? "topUpId=" + r.param("topUpId") : "bookingRef=" + r.param("bookingRef")) + "&status=";
        return StubServer.html(r, "<html><body><h1>" + due.get("title").getAsString() + "</h1><p>" + String.format("£%.2f", due.get("amountDue").getAsDouble())
                + " to pay</p><a href=\"" + done + "success\">Pay</a> <a href=\"" + done + "failed\">Pay with a declined card</a> <a href=\""
                + done + "aborted\">Cancel</a></body></html>");
    }

    /** The member who last listed the top-ups: a top-up's payment page (which names no member) is theirs. */
    private String topUpMember;

    /** The end of a payment page: its status; a paid one says what was paid (a top-up is credited), an unpaid booking gives its place up. */
    private StubServer.Answer payDone(StubServer.Req r) throws java.io.IOException {
        JsonObject due = due(r);
        if (due == null) return StubServer.Answer.error(404, "no such booking");
        for (JsonElement e : array("topUps")) {
            if ("success".equals(r.param("status")) && e.getAsJsonObject().get("id").getAsString().equals(r.param("topUpId"))) credit.merge(topUpMember, e.getAsJsonObject().get("amount").getAsDouble(), Double::sum);
        }
        if (!"success".equals(r.param("status"))) bookings.removeIf(b -> b.get("bookingRef").getAsString().equals(r.param("bookingRef")));
        return StubServer.html(r, "<html><body><p>" + ("success".equals(r.param("status")) ? due.get("title").getAsString() + " is paid." : "Not paid.") + "</p></body></html>");
    }

    /** What the payment page of a top-up (topUpId) or a booking (bookingRef) asks for: its title and amount; null if none. */
    private JsonObject due(StubServer.Req r) {
        for (JsonElement e : array("topUps")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.param("topUpId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("title", e.getAsJsonObject().get("name").getAsString());
                o.addProperty("amountDue", e.getAsJsonObject().get("price").getAsDouble());
                return o;
            }
        }
        for (JsonObject b : bookings) {
            if (b.get("bookingRef").getAsString().equals(r.param("bookingRef"))) {
                JsonObject s = findSession(b.get("sessionId").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("title", s.get("title").getAsString());
                o.addProperty("amountDue", s.get("price").getAsDouble());
                return o;
            }
        }
        return null;
    }

    /** A shareable link to a session of a module. */
    private StubServer.Answer createDeepLink(StubServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("url", server.base() + "/l/m" + r.param("moduleId") + "-" + r.param("itemId"));
        o.addProperty("appUrl", "ljmusport://module/" + r.param("moduleId"));
        return StubServer.Answer.ok(o);
    }

    private StubServer.Answer log(StubServer.Req r) {
        gsLog.add(r.params.deepCopy());
        return StubServer.success();
    }

    // ---------------------------------------------------------------- helpers

    /** A session as the member sees it: places left, price text, and book or cancel. */
    private JsonObject session(JsonObject s, String memberId) {
        JsonObject o = s.deepCopy();
        if (s.has("openHour")) {
            // an activity: booked by the slot, any number of times
            double price = s.get("price").getAsDouble();
            o.addProperty("price", price == 0 ? "Free" : String.format("£%.2f", price));
            o.addProperty("showBook", true);
            return o;
        }
        JsonObject booking = booking(memberId, s.get("id").getAsString());
        int left = Math.max(0, s.get("capacity").getAsInt() - s.get("booked").getAsInt() - booked(s.get("id").getAsString()));
        double price = s.get("price").getAsDouble();
        o.addProperty("spaces", left);
        o.addProperty("price", price == 0 ? "Free" : String.format("£%.2f", price));
        o.addProperty("showBook", booking == null);
        o.addProperty("showCancel", booking != null);
        o.addProperty("bookingRef", booking == null ? 0 : booking.get("bookingRef").getAsInt());
        return o;
    }

    private int booked(String sessionId) {
        int n = 0;
        for (JsonObject b : bookings) if (b.get("sessionId").getAsString().equals(sessionId) && !b.get("waiting").getAsBoolean()) n++;
        return n;
    }

    private JsonObject booking(String memberId, String sessionId) {
        for (JsonObject b : bookings) {
            if (b.get("sessionId").getAsString().equals(sessionId) && b.get("memberId").getAsString().equals(memberId)) return b;
        }
        return null;
    }

    /** The class session or activity with the id, or null. */
    private JsonObject findSession(String id) {
        for (String list : new String[] {"sessions", "activities"}) {
            for (JsonElement e : array(list)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject member(String username, String password) {
        for (JsonElement e : array("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("username").getAsString().equals(username) && m.get("password").getAsString().equals(password)) return m;
        }
        return null;
    }

    private JsonObject memberById(String memberId) {
        for (JsonElement e : array("members")) {
            if (e.getAsJsonObject().get("memberId").getAsString().equals(memberId)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private boolean linked(String memberId, String otherId) {
        JsonObject member = memberById(memberId);
        if (!member.has("linkedMembers")) return false;
        for (JsonElement e : member.getAsJsonArray("linkedMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("memberId").getAsString().equals(otherId) && !(m.has("disabled") && m.get("disabled").getAsBoolean())) return true;
        }
        return false;
    }

    /** The member of the request's bearer token or user/pw headers, or null. */
    private String memberId(StubServer.Req r) {
        String auth = r.header("Authorisation");
        if (auth != null && auth.startsWith("Bearer ")) return server.tokenSubject(auth.substring(7).trim());
        JsonObject m = member(r.header("user"), r.header("pw"));
        return m == null ? null : m.get("memberId").getAsString();
    }

    private JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject doc(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("apiVer", "1");
        o.addProperty("responseDocType", type);
        return o;
    }

    private static StubServer.Answer error(String code, String title, String description) {
        JsonObject o = doc("ERROR_RESPONSE");
        o.addProperty("errorCode", code);
        o.addProperty("errorTitle", title);
        o.addProperty("errorDescription", description);
        return StubServer.Answer.ok(o);
    }
}
