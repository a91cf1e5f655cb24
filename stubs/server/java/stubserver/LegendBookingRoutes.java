/*
 * The stub server's Legend booking calls (the app's Legend details and booking requests, beside
 * LegendRoutes): an item's details as they stand for the member (POST /legend/api/items/details:
 * a class of data/legend.json, or an activity slot at a start time, with its price and waiting
 * list from data/legend_booking.json and the places left after the bookings made here), reserving
 * a free class (POST /legend/api/reservations), a reservation's item (POST
 * /legend/api/reservations/details), cancelling a booking (POST
 * /legend/api/orders/cancel), joining and leaving a full class's waiting list (POST
 * /legend/api/waitlist, /legend/api/waitlist/remove), the member's cart (POST /legend/api/carts opens
 * or fetches it, POST /legend/api/carts/items adds an item and holds its place (an identifier
 * instead of an itemId adds one of the member's debts, paid with the cart), GET
 * /legend/api/carts/count counts its items, POST /legend/api/carts/confirm turns a cart with nothing
 * to pay into bookings; one with a total to pay is refused with 402; the cart shows each item's
 * price in the data's currency, the vouchers it may take and the member's credits, and POST
 * /legend/api/carts/items/remove, /carts/vouchers/apply, /carts/vouchers/remove, /carts/credits/apply
 * and /carts/credits/remove change it). The member is the one the bearer token
 * names (a token of LegendRoutes, its payload's ContactIdentifier); booking calls without one are refused with 401.
 * Bookings are kept in memory while the server runs, starting with those of data/legend_cart.json
 * (each member's activity slots booked before the server started).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class LegendBookingRoutes {

    private final JsonObject legend;
    private final JsonObject booking;
    /** Every reservation made: id, contactId, itemId, startTime (activities), status, cartId. */
    private final List<JsonObject> reservations = new ArrayList<>();
    private int nextId = 1;
    /** Each member's open cart: id and items (a place held for the member by a RESERVED reservation). */
    private final java.util.Map<String, JsonObject> carts = new java.util.HashMap<>();
    /** The debts paid with a cart. */
    private final java.util.Set<String> paidDebts = new java.util.HashSet<>();

    /** Each server's booking routes: its class schedule, slots and member's reservations count the bookings made here. */
    private static final java.util.Map<StubServer, LegendBookingRoutes> BY_SERVER = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    static void register(StubServer server) {
        JsonElement legend = server.data("legend");
        JsonElement booking = server.data("legend_booking");
        LegendBookingRoutes routes = new LegendBookingRoutes(legend == null ? new JsonObject() : legend.getAsJsonObject(),
                booking == null ? new JsonObject() : booking.getAsJsonObject());
        BY_SERVER.put(server, routes);
        routes.bookedBefore(server.data("legend_cart"));
        server.on("POST", "/legend/api/items/details", routes::details);
        server.on("POST", "/legend/api/reservations", routes::reserve);
        server.on("POST", "/legend/api/orders/cancel", routes::cancel);
        server.on("POST", "/legend/api/reservations/details", routes::reservationDetails);
        server.on("POST", "/legend/api/waitlist", routes::joinWaitlist);
        server.on("POST", "/legend/api/waitlist/remove", routes::cancel);
        server.on("POST", "/legend/api/carts", routes::cart);
        server.on("POST", "/legend/api/carts/items", routes::addToCart);
        server.on("GET", "/legend/api/carts/count", routes::cartCount);
        server.on("POST", "/legend/api/carts/confirm", routes::confirm);
        routes.registerCartChanges(server);
        routes.registerContacts(server);
        routes.registerPayments(server);
    }

    private LegendBookingRoutes(JsonObject legend, JsonObject booking) {
        this.legend = legend;
        this.booking = booking;
    }

    /** Books the data's slots (activity, day offset from today, time, minutes) under the data's ids, R1, R2..., which new ids follow. */
    private void bookedBefore(JsonElement cart) {
        if (cart == null || !cart.getAsJsonObject().has("contacts")) return;
        for (java.util.Map.Entry<String, JsonElement> contact : cart.getAsJsonObject().getAsJsonObject("contacts").entrySet()) {
            for (JsonElement e : contact.getValue().getAsJsonObject().getAsJsonArray("reservations")) {
                JsonObject seed = e.getAsJsonObject();
                String start = LocalDate.now(ZoneOffset.UTC).plusDays(seed.get("dayOffset").getAsInt()).atTime(LocalTime.parse(seed.get("time").getAsString())).toInstant(ZoneOffset.UTC).toString();
                reservation(contact.getKey(), seed.get("activity").getAsString(), start, "BOOKED");
                reservations.get(reservations.size() - 1).addProperty("reservationId", seed.get("id").getAsString());
                reservations.get(reservations.size() - 1).addProperty("minutes", seed.get("minutes").getAsInt());
            }
        }
    }

    /** The item as the member sees it now (an anonymous caller sees no booking of its own). */
    private synchronized StubServer.Answer details(StubServer.Req r) {
        // for one of the member's linked members (memberId): the item as that member would book it
        String contact = contact(r);
        boolean forLinked = r.param("memberId") != null && linkedMember(contact, r.param("memberId")) != null;
        String id = r.param("id");
        String startTime = r.param("startTime");
        // an activity named by a facility (a cart row's): the slot the member holds there
        if (r.param("facilityId") != null && startTime == null) {
            id = activityAt(r.param("facilityId"));
            for (JsonObject res : reservations) {
                if (res.get("itemId").getAsString().equals(id) && res.get("contactId").getAsString().equals(contact) && res.has("facilityId")
                        && res.get("facilityId").getAsString().equals(r.param("facilityId")) && !"CANCELLED".equals(res.get("status").getAsString())) startTime = res.get("startTime").getAsString();
            }
        }
        JsonObject item = item(id, startTime, forLinked ? r.param("memberId") : contact);
        if (item == null) return StubServer.Answer.error(404, "no such item");
        item.add("attendees", linkedBookings(contact, id));
        JsonObject o = new JsonObject();
        o.add("item", item);
        return StubServer.Answer.ok(o);
    }

    /** Books a free class for the member while places are left. */
    private synchronized StubServer.Answer reserve(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to book");
        JsonObject item = item(r.param("itemId"), r.param("startTime"), contact);
        if (item == null) return StubServer.Answer.error(404, "no such item");
        if (item.has("bookingStatus")) return StubServer.Answer.error(409, "already booked");
        if (item.get("remainingAttendeeCapacity").getAsInt() <= 0) return StubServer.Answer.error(409, "the class is full");
        if (item.has("price")) return StubServer.Answer.error(402, "a paid item is booked through the cart");
        return StubServer.Answer.ok(reservation(contact, r.param("itemId"), r.param("startTime"), "BOOKED"));
    }

    /** One of the member's reservations: the item as the member sees it now. */
    private synchronized StubServer.Answer reservationDetails(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to see your bookings");
        for (JsonObject res : reservations) {
            if (res.get("reservationId").getAsString().equals(r.param("reservationId")) && res.get("contactId").getAsString().equals(contact)) {
                JsonObject o = new JsonObject();
                o.add("item", item(res.get("itemId").getAsString(), res.has("startTime") ? res.get("startTime").getAsString() : null, contact));
                if (booking.has("cancelMessage")) o.addProperty("cancelMessage", booking.get("cancelMessage").getAsString());
                return StubServer.Answer.ok(o);
            }
        }
        return StubServer.Answer.error(404, "no such reservation");
    }

    /** Puts the member on a full class's waiting list while it has room. */
    private synchronized StubServer.Answer joinWaitlist(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to join the waiting list");
        JsonObject item = item(r.param("itemId"), null, contact);
        if (item == null) return StubServer.Answer.error(404, "no such item");
        if (item.has("bookingStatus")) return StubServer.Answer.error(409, "already booked");
        if (item.get("remainingAttendeeCapacity").getAsInt() > 0) return StubServer.Answer.error(409, "the class has places");
        if (!item.has("remainingWaitingListCapacity") || item.get("remainingWaitingListCapacity").getAsInt() <= 0) {
            return StubServer.Answer.error(409, "the waiting list is full");
        }
        return StubServer.Answer.ok(reservation(contact, r.param("itemId"), null, "ON_WAITING"));
    }

    /** Cancels one of the member's reservations (a booking or a waiting list place). */
    private synchronized StubServer.Answer cancel(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to cancel");
        for (JsonObject res : reservations) {
            if (res.get("reservationId").getAsString().equals(r.param("reservationId")) && res.get("contactId").getAsString().equals(contact)
                    && !"CANCELLED".equals(res.get("status").getAsString())) {
                res.addProperty("status", "CANCELLED");
                return StubServer.success();
            }
        }
        return StubServer.Answer.error(404, "no such reservation");
    }

    /** The member's open cart, opened when there is none. */
    private synchronized StubServer.Answer cart(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to use the cart");
        JsonObject o = new JsonObject();
        o.add("cart", view(openCart(contact), contact));
        return StubServer.Answer.ok(o);
    }

    /** Adds an item with places left to the member's cart and holds its place. */
    private synchronized StubServer.Answer addToCart(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to use the cart");
        JsonObject cart = carts.get(contact);
        if (cart == null || !cart.get("id").getAsString().equals(r.param("cartId"))) return StubServer.Answer.error(404, "no such cart");
        if (r.param("identifier") != null) return addDebt(cart, contact, r.param("identifier"));
        // an item added for a linked member or a guest (attendeeId) is held for that attendee
        String attendee = r.param("attendeeId") != null ? r.param("attendeeId") : contact;
        JsonObject item = item(r.param("itemId"), r.param("startTime"), attendee);
        if (item == null) return StubServer.Answer.error(404, "no such item");
        // the member's guests are all added under the member's one guest contact: each takes a place of its own
        if (item.has("bookingStatus") && !Boolean.parseBoolean(r.param("isGuest"))) return StubServer.Answer.error(409, "already booked");
        if (item.get("remainingAttendeeCapacity").getAsInt() <= 0) return StubServer.Answer.error(409, "no places left");
        JsonObject answer = reservation(attendee, r.param("itemId"), r.param("startTime"), "RESERVED");
        JsonObject cartItem = new JsonObject();
        cartItem.addProperty("id", "CI" + nextId++);
        boolean activity = item.has("bookableItemType");
        cartItem.addProperty("type", activity ? "FacilityUse" : "Class");
        cartItem.addProperty("name", item.get("title").getAsString());
        cartItem.addProperty("price", item.has("price") ? item.get("price").getAsDouble() : 0);
        // the ticket the attendee takes (ticketTypeId: a guest's, the class's guest ticket) sets the row's price
        for (JsonElement e : item.has("offers") ? item.getAsJsonArray("offers") : new JsonArray()) {
            JsonObject ticket = e.getAsJsonObject();
            if (ticket.has("ticketTypeId") && ticket.get("ticketTypeId").getAsString().equals(r.param("ticketTypeId"))) cartItem.add("price", ticket.get("price"));
        }
        cartItem.addProperty(activity ? "facilityId" : "classId", activity && r.param("facilityId") != null ? r.param("facilityId") : r.param("itemId"));
        if (activity) reservations.get(reservations.size() - 1).addProperty("facilityId", cartItem.get("facilityId").getAsString());
        cartItem.addProperty("itemId", r.param("itemId"));
        cartItem.addProperty("reservationId", answer.get("reservationId").getAsString());
        if (r.param("attendeeId") != null) cartItem.addProperty("attendeeId", attendee);
        if (r.param("isGuest") != null) cartItem.addProperty("isGuest", Boolean.parseBoolean(r.param("isGuest")));
        cart.getAsJsonArray("items").add(cartItem);
        answer.addProperty("cartItemId", cartItem.get("id").getAsString());
        return StubServer.Answer.ok(answer);
    }

    /** The number of items in the member's open cart. */
    private synchronized StubServer.Answer cartCount(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to use the cart");
        JsonObject cart = carts.get(contact);
        JsonObject o = new JsonObject();
        o.addProperty("cartCount", cart == null ? 0 : cart.getAsJsonArray("items").size());
        if (cart != null) o.addProperty("cartId", cart.get("id").getAsString());
        return StubServer.Answer.ok(o);
    }

    /** Places the order of a cart with nothing to pay: its items become the member's bookings. */
    private synchronized StubServer.Answer confirm(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to use the cart");
        JsonObject cart = carts.get(contact);
        if (cart == null || !cart.get("id").getAsString().equals(r.param("cartId"))) return StubServer.Answer.error(404, "no such cart");
        double total = toPay(view(cart, contact));
        if (total > 0) return StubServer.Answer.error(402, "payment required");
        book(cart);
        carts.remove(contact);
        return StubServer.success();
    }

    /** The cart's places become bookings and its debts are paid. */
    private void book(JsonObject cart) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("reservationId")) paidDebts.add(item.get("itemId").getAsString());
            for (JsonObject res : reservations) {
                if (item.has("reservationId") && res.get("reservationId").getAsString().equals(item.get("reservationId").getAsString())) res.addProperty("status", "BOOKED");
            }
        }
    }

    /** Puts one of the member's unpaid debts (identifier) into the member's cart. */
    private StubServer.Answer addDebt(JsonObject cart, String contact, String id) {
        JsonObject debts = booking.getAsJsonObject("debts");
        JsonObject debt = debts != null && debts.has(contact) ? byId(debts, contact, id) : null;
        if (debt == null || paidDebts.contains(id)) return StubServer.Answer.error(404, "no such debt");
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (id.equals(e.getAsJsonObject().has("itemId") ? e.getAsJsonObject().get("itemId").getAsString() : null)) return StubServer.Answer.error(409, "already in the cart");
        }
        JsonObject cartItem = new JsonObject();
        cartItem.addProperty("id", "CI" + nextId++);
        cartItem.addProperty("type", "BillingDebt");
        cartItem.addProperty("name", debt.get("title").getAsString());
        cartItem.addProperty("price", debt.get("price").getAsDouble());
        cartItem.addProperty("itemId", id);
        cart.getAsJsonArray("items").add(cartItem);
        return StubServer.Answer.ok(obj("cartItemId", cartItem.get("id").getAsString()));
    }

    private JsonObject openCart(String contact) {
        JsonObject cart = carts.get(contact);
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("id", "K" + nextId++);
            cart.add("items", new JsonArray());
            carts.put(contact, cart);
        }
        return cart;
    }

    private JsonObject reservation(String contact, String itemId, String startTime, String status) {
        JsonObject res = new JsonObject();
        res.addProperty("reservationId", "R" + nextId++);
        res.addProperty("contactId", contact);
        res.addProperty("itemId", itemId);
        if (startTime != null) res.addProperty("startTime", startTime);
        res.addProperty("status", status);
        reservations.add(res);
        JsonObject o = new JsonObject();
        o.addProperty("reservationId", res.get("reservationId").getAsString());
        return o;
    }

    /** A class by id, or an activity's slot at startTime, with places, price, waiting list and the member's booking. */
    private JsonObject item(String id, String startTime, String contact) {
        if (id == null) return null;
        JsonObject item = new JsonObject();
        int capacity;
        int taken;
        JsonObject extra;
        JsonObject c = byId(legend, "classes", id);
        if (c != null) {
            String start = LocalDate.now(ZoneOffset.UTC).plusDays(c.get("day").getAsInt()).atTime(LocalTime.parse(c.get("time").getAsString())).toInstant(ZoneOffset.UTC).toString();
            item.addProperty("startTime", start);
            item.addProperty("endTime", java.time.Instant.parse(start).plus(c.get("minutes").getAsLong(), ChronoUnit.MINUTES).toString());
            capacity = c.get("capacity").getAsInt();
            taken = c.get("booked").getAsInt();
            extra = booking.has("classes") && booking.getAsJsonObject("classes").has(id) ? booking.getAsJsonObject("classes").getAsJsonObject(id) : new JsonObject();
            startTime = null;
        } else {
            c = byId(legend, "activities", id);
            if (c == null || startTime == null) return null;
            item.addProperty("startTime", startTime);
            item.addProperty("bookableItemType", "ACTIVITY");
            item.addProperty("favouriteId", id);
            capacity = c.get("capacity").getAsInt();
            JsonObject booked = c.getAsJsonObject("booked");
            String time = startTime.length() >= 16 ? startTime.substring(11, 16) : "";
            taken = booked != null && booked.has(time) ? booked.get(time).getAsInt() : 0;
            extra = booking.has("activities") && booking.getAsJsonObject("activities").has(id) ? booking.getAsJsonObject("activities").getAsJsonObject(id) : new JsonObject();
            if (extra.has("facilities")) item.add("facilities", extra.get("facilities").deepCopy());
        }
        item.addProperty("id", id);
        item.addProperty("title", c.get("title").getAsString());
        item.add("site", byId(legend, "sites", c.get("site").getAsString()));
        item.add("activityType", byId(legend, "activityTypes", c.get("activityType").getAsString()));
        JsonObject activity = new JsonObject();
        activity.addProperty("identifier", id);
        activity.addProperty("name", c.get("title").getAsString());
        item.add("activity", activity);
        if (extra.has("price")) item.addProperty("price", extra.get("price").getAsDouble());
        if (extra.has("offers")) item.add("offers", offersFor(extra.getAsJsonArray("offers"), contact));
        // a ticket of the attendee's own (memberIds) sets the attendee's price
        if (item.has("offers") && item.getAsJsonArray("offers").size() > 0 && item.getAsJsonArray("offers").get(0).getAsJsonObject().has("memberIds")) {
            item.addProperty("price", item.getAsJsonArray("offers").get(0).getAsJsonObject().get("price").getAsDouble());
        }
        int waiting = 0;
        for (JsonObject res : reservations) {
            if (!res.get("itemId").getAsString().equals(id) || "CANCELLED".equals(res.get("status").getAsString())) continue;
            if (startTime != null && !startTime.equals(res.has("startTime") ? res.get("startTime").getAsString() : null)) continue;
            if ("ON_WAITING".equals(res.get("status").getAsString())) waiting++;
            else taken++;
            if (res.get("contactId").getAsString().equals(contact)) {
                item.addProperty("bookingStatus", res.get("status").getAsString());
                item.addProperty("reservationId", res.get("reservationId").getAsString());
            }
        }
        item.addProperty("maximumAttendeeCapacity", capacity);
        item.addProperty("remainingAttendeeCapacity", Math.max(0, capacity - taken));
        if (extra.has("waitingListCapacity")) {
            item.addProperty("maximumWaitingListCapacity", extra.get("waitingListCapacity").getAsInt());
            item.addProperty("remainingWaitingListCapacity", extra.get("waitingListCapacity").getAsInt() - waiting);
            item.addProperty("waitListProcessMethod", "AUTOMATIC");
        }
        return item;
    }

    /** The item's tickets for a member: those of the member's own (memberIds) first, then those for everyone. */
    private static JsonArray offersFor(JsonArray offers, String contact) {
        JsonArray own = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject offer = e.getAsJsonObject();
            if (!offer.has("memberIds")) all.add(offer.deepCopy());
            else if (contact != null && offer.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(contact))) own.add(offer.deepCopy());
        }
        own.addAll(all);
        return own;
    }

    /** The places the bookings made here take of a class, or of an activity at startTime (cart places included). */
    static int taken(StubServer server, String itemId, String startTime) {
        int taken = 0;
        for (JsonObject res : reservations(server)) {
            String status = res.get("status").getAsString();
            if (!res.get("itemId").getAsString().equals(itemId) || "CANCELLED".equals(status) || "ON_WAITING".equals(status)) continue;
            if (startTime == null || res.has("startTime") && java.time.Instant.parse(res.get("startTime").getAsString()).equals(java.time.Instant.parse(startTime))) taken++;
        }
        return taken;
    }

    /** The reservations made here (each with contactId, itemId, status, and an activity's startTime). */
    static List<JsonObject> reservations(StubServer server) {
        LegendBookingRoutes routes = BY_SERVER.get(server);
        List<JsonObject> copies = new ArrayList<>();
        if (routes == null) return copies;
        synchronized (routes) {
            for (JsonObject res : routes.reservations) copies.add(res.deepCopy());
        }
        return copies;
    }

    /** The activity a facility belongs to (an activity without facilities is its own). */
    private String activityAt(String facilityId) {
        for (JsonElement e : legend.getAsJsonArray("activities")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            JsonObject extra = booking.has("activities") && booking.getAsJsonObject("activities").has(id) ? booking.getAsJsonObject("activities").getAsJsonObject(id) : new JsonObject();
            if (id.equals(facilityId)) return id;
            for (JsonElement f : extra.has("facilities") ? extra.getAsJsonArray("facilities") : new JsonArray()) {
                if (f.getAsJsonObject().get("id").getAsString().equals(facilityId)) return id;
            }
        }
        return null;
    }

    /** One of the member's linked members (data: linkedMembers by contactId), or null. */
    private JsonObject linkedMember(String contact, String memberId) {
        JsonObject all = booking.has("linkedMembers") ? booking.getAsJsonObject("linkedMembers") : new JsonObject();
        if (contact == null || !all.has(contact)) return null;
        for (JsonElement e : all.getAsJsonArray(contact)) {
            if (e.getAsJsonObject().get("memberId").getAsString().equals(memberId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The item's bookings held for the member's linked members, each under the linked member's user id. */
    private JsonArray linkedBookings(String contact, String itemId) {
        JsonArray attendees = new JsonArray();
        for (JsonObject res : reservations) {
            JsonObject member = linkedMember(contact, res.get("contactId").getAsString());
            if (member == null || !res.get("itemId").getAsString().equals(itemId) || "CANCELLED".equals(res.get("status").getAsString())) continue;
            JsonObject attendee = new JsonObject();
            attendee.addProperty("id", itemId);
            attendee.addProperty("userId", member.get("linkedUserId").getAsString());
            attendee.addProperty("bookingStatus", res.get("status").getAsString());
            attendee.addProperty("isContactMember", true);
            attendees.add(attendee);
        }
        return attendees;
    }

    /** The member the bearer token names, or null without one. */
    static String contact(StubServer.Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return contactOf(auth.substring(7).trim());
    }

    /** The member a Legend token names, or null for a token LegendRoutes did not issue. */
    static String contactOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2 || !LegendRoutes.issued(token)) return null;
        JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return payload.has("ContactIdentifier") ? payload.get("ContactIdentifier").getAsString() : null;
    }

    private static JsonObject byId(JsonObject data, String list, String id) {
        JsonArray all = data.getAsJsonArray(list);
        if (all == null) return null;
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private void registerCartChanges(StubServer server) {
        server.on("POST", "/legend/api/carts/items/remove", this::removeItem);
        server.on("POST", "/legend/api/carts/vouchers/apply", r -> voucher(r, true));
        server.on("POST", "/legend/api/carts/vouchers/remove", r -> voucher(r, false));
        server.on("POST", "/legend/api/carts/credits/apply", r -> credit(r, true));
        server.on("POST", "/legend/api/carts/credits/remove", r -> credit(r, false));
    }

    /** The member's cart named by cartId, or null. */
    private JsonObject memberCart(StubServer.Req r) {
        String contact = contact(r);
        JsonObject cart = contact == null ? null : carts.get(contact);
        return cart != null && cart.get("id").getAsString().equals(r.param("cartId")) ? cart : null;
    }

    private static JsonObject cartItem(JsonObject cart, String id) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Takes an item out of the cart and frees the place it held. */
    private synchronized StubServer.Answer removeItem(StubServer.Req r) {
        JsonObject cart = memberCart(r);
        if (cart == null) return StubServer.Answer.error(contact(r) == null ? 401 : 404, "no such cart");
        JsonObject item = cartItem(cart, r.param("cartItemId"));
        if (item == null) return StubServer.Answer.error(404, "no such cart item");
        cart.getAsJsonArray("items").remove(item);
        for (JsonObject res : reservations) {
            // a debt holds no place
            if (item.has("reservationId") && res.get("reservationId").getAsString().equals(item.get("reservationId").getAsString())) res.addProperty("status", "CANCELLED");
        }
        return StubServer.success();
    }

    /** Puts one of the data's vouchers on a cart item, or takes it off again. */
    private synchronized StubServer.Answer voucher(StubServer.Req r, boolean apply) {
        JsonObject cart = memberCart(r);
        if (cart == null) return StubServer.Answer.error(contact(r) == null ? 401 : 404, "no such cart");
        JsonObject item = cartItem(cart, r.param("cartItemId"));
        if (item == null) return StubServer.Answer.error(404, "no such cart item");
        if (!apply) {
            if (!item.has("voucherId")) return StubServer.Answer.error(409, "no voucher applied");
            item.remove("voucherId");
            return StubServer.success();
        }
        if (item.has("voucherId")) return StubServer.Answer.error(409, "a voucher is already applied");
        if (byId(booking, "vouchers", r.param("voucherId") == null ? "" : r.param("voucherId")) == null) return StubServer.Answer.error(404, "no such voucher");
        item.addProperty("voucherId", r.param("voucherId"));
        return StubServer.success();
    }

    /** Applies the member's credit to the cart, or takes it off again. */
    private synchronized StubServer.Answer credit(StubServer.Req r, boolean apply) {
        JsonObject cart = memberCart(r);
        if (cart == null) return StubServer.Answer.error(contact(r) == null ? 401 : 404, "no such cart");
        if (apply && credit(contact(r)) <= 0) return StubServer.Answer.error(409, "no credit to apply");
        if (apply == cart.has("creditApplied")) return StubServer.Answer.error(409, apply ? "credit already applied" : "no credit applied");
        if (apply) cart.addProperty("creditApplied", true);
        else cart.remove("creditApplied");
        return StubServer.success();
    }

    private double credit(String contact) {
        JsonObject credits = booking.getAsJsonObject("credits");
        return credits != null && credits.has(contact) ? credits.get(contact).getAsDouble() : 0;
    }

    /**
     * The cart as the member sees it: each item's price in the data's currency after its voucher
     * (with the price before it), the vouchers it may take, and the member's credit (applied or still usable).
     */
    private JsonObject view(JsonObject cart, String contact) {
        JsonObject o = cart.deepCopy();
        String currency = booking.has("currency") ? booking.get("currency").getAsString() : "GBP";
        o.addProperty("currency", currency);
        double total = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("currency", currency);
            // what the item stands for: the place it holds, or the debt it pays
            item.add("reference", obj("identifier", (item.has("reservationId") ? item.get("reservationId") : item.get("itemId")).getAsString()));
            JsonArray available = booking.has("vouchers") ? booking.getAsJsonArray("vouchers").deepCopy() : new JsonArray();
            JsonArray applied = new JsonArray();
            if (item.has("voucherId")) {
                JsonObject voucher = byId(booking, "vouchers", item.get("voucherId").getAsString());
                applied.add(voucher);
                double price = item.get("price").getAsDouble();
                item.addProperty("originalPrice", price);
                item.addProperty("price", Math.round(price * (100 - voucher.get("percentOff").getAsDouble())) / 100.0);
            }
            item.add("availableVouchers", item.get("price").getAsDouble() > 0 ? available : new JsonArray());
            item.add("appliedVouchers", applied);
            total += item.get("price").getAsDouble();
        }
        double credit = credit(contact);
        JsonArray applied = new JsonArray();
        JsonArray possible = new JsonArray();
        if (credit > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("amount", Math.min(credit, total));
            c.addProperty("useableValue", Math.min(credit, total));
            (o.has("creditApplied") ? applied : possible).add(c);
        }
        JsonArray credits = new JsonArray();
        credits.addAll(applied);
        credits.addAll(possible);
        o.add("credits", credits);
        o.add("appliedCredits", applied);
        o.add("possibleCredits", possible);
        return o;
    }

    /** What is left to pay of a cart as the member sees it: its items' prices less the credit applied. */
    private static double toPay(JsonObject view) {
        double total = 0;
        for (JsonElement e : view.getAsJsonArray("items")) total += e.getAsJsonObject().get("price").getAsDouble();
        for (JsonElement e : view.getAsJsonArray("appliedCredits")) total -= e.getAsJsonObject().get("amount").getAsDouble();
        return Math.max(0, Math.round(total * 100) / 100.0);
    }

    /** The signed-in member's guest contacts: one per member, made on the first ask. */
    private final java.util.Map<String, String> guestContacts = new java.util.HashMap<>();

    private void registerContacts(StubServer server) {
        server.on("GET", "/legend/api/contacts/linked", this::linkedMembers);
        server.on("GET", "/legend/api/contacts/guests", this::guests);
    }

    /** The members linked to the signed-in member (data: linkedMembers by contactId). */
    private synchronized StubServer.Answer linkedMembers(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to see your linked members");
        JsonObject all = booking.has("linkedMembers") ? booking.getAsJsonObject("linkedMembers") : new JsonObject();
        JsonObject o = new JsonObject();
        o.add("members", all.has(contact) ? all.get(contact).deepCopy() : new JsonArray());
        return StubServer.Answer.ok(o);
    }

    /** The signed-in member's guest contact, under which a guest is booked. */
    private synchronized StubServer.Answer guests(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to book for a guest");
        String id = guestContacts.computeIfAbsent(contact, c -> "G" + nextId++);
        JsonObject guest = new JsonObject();
        guest.addProperty("id", id);
        JsonArray guests = new JsonArray();
        guests.add(guest);
        JsonObject o = new JsonObject();
        o.add("guests", guests);
        return StubServer.Answer.ok(o);
    }

    /** Each member's saved cards, from the data's cards at first use. */
    private final java.util.Map<String, JsonArray> cards = new java.util.HashMap<>();

    /**
     * Payment: GET /legend/api/payments/cards lists the member's saved cards, GET
     * /legend/api/payments/cards/add gives the add-card page's address (GET /legend/cards/new), POST
     * /legend/api/payments/cards/remove removes a card (cardId) and POST /legend/api/carts/pay pays
     * the member's cart (cartId) with one of the member's cards (cardId): its items become bookings;
     * POST /legend/api/carts/pay/web gives the address of a card's payment page (GET /legend/pay).
     */
    private void registerPayments(StubServer server) {
        server.on("GET", "/legend/api/payments/cards", this::paymentCards);
        server.on("GET", "/legend/api/payments/cards/add", r -> contact(r) == null ? StubServer.Answer.error(401, "sign in to add a card") : StubServer.Answer.ok(obj("url", booking.has("addCardPage") ? booking.get("addCardPage").getAsString() + "?contactId=" + contact(r) : "")));
        server.on("GET", "/legend/cards/new", this::addCardPage);
        server.on("GET", "/legend/cards/new/done", r -> StubServer.html(r, "<html><body><p>Card added.</p></body></html>"));
        server.on("POST", "/legend/api/payments/cards/remove", this::removeCard);
        server.on("POST", "/legend/api/carts/pay", this::pay);
        server.on("POST", "/legend/api/carts/pay/web", this::webPayment);
        server.on("GET", "/legend/pay", this::webPaymentPage);
        server.on("GET", "/legend/pay/done", this::webPaymentDone);
        server.on("GET", "/legend/api/contacts/debts", this::debts);
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private JsonArray memberCards(String contact) {
        JsonObject data = booking.getAsJsonObject("cards");
        return cards.computeIfAbsent(contact, c -> data != null && data.has(c) ? data.getAsJsonArray(c).deepCopy() : new JsonArray());
    }

    private static JsonObject card(JsonArray cards, String id) {
        for (JsonElement e : cards) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private synchronized StubServer.Answer paymentCards(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to see your cards");
        JsonObject o = new JsonObject();
        o.add("cards", memberCards(contact).deepCopy());
        return StubServer.Answer.ok(o);
    }

    private synchronized StubServer.Answer removeCard(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to remove a card");
        JsonObject card = card(memberCards(contact), r.param("cardId"));
        if (card == null) return StubServer.Answer.error(404, "no such card");
        memberCards(contact).remove(card);
        return StubServer.success();
    }

    /**
     * The member's add-card page (GET /legend/cards/new, contactId): a form for the card's number;
     * sent with a number of 12 to 19 digits it keeps the card as the member's and ends the page on
     * /legend/cards/new/done?status=success.
     */
    private synchronized StubServer.Answer addCardPage(StubServer.Req r) throws java.io.IOException {
        String number = r.param("number");
        if (r.param("contactId") == null) return StubServer.Answer.error(404, "no such member");
        if (number != null && number.matches("[0-9]{12,19}")) {
            JsonObject card = obj("id", "PC-" + nextId++);
            card.addProperty("name", "Card ending " + number.substring(number.length() - 4));
            memberCards(r.param("contactId")).add(card);
            r.exchange.getResponseHeaders().set("Location", "/legend/cards/new/done?status=success");
            r.exchange.sendResponseHeaders(303, -1);
            r.exchange.close();
            return null;
        }
        return StubServer.html(r, "<html><body>" + (number == null ? "" : "<p>Enter the card's 12 to 19 digits.</p>") + "<form action=\"/legend/cards/new\">"
                + "<input type=\"hidden\" name=\"contactId\" value=\"" + r.param("contactId") + "\"><input name=\"number\" placeholder=\"Card number\"> <button>Add card</button></form></body></html>");
    }

    /** Pays what is left to pay of the member's cart with one of the member's cards and books its items. */
    private synchronized StubServer.Answer pay(StubServer.Req r) {
        JsonObject cart = memberCart(r);
        if (cart == null) return StubServer.Answer.error(contact(r) == null ? 401 : 404, "no such cart");
        if (card(memberCards(contact(r)), r.param("cardId")) == null) return StubServer.Answer.error(404, "no such card");
        if (r.param("reservationId") != null) return payItem(cart, contact(r), r.param("reservationId"));
        return payCart(cart, contact(r));
    }

    /** The whole cart is paid: its items are booked and the member's next cart is a new one. */
    private StubServer.Answer payCart(JsonObject cart, String contact) {
        book(cart);
        carts.remove(contact);
        return StubServer.success();
    }

    /** Pays the one cart item holding the reservation: its place is booked and the answer is the item as booked. */
    private StubServer.Answer payItem(JsonObject cart, String contact, String reservationId) {
        for (JsonElement e : cart.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("reservationId") || !item.get("reservationId").getAsString().equals(reservationId)) continue;
            cart.getAsJsonArray("items").remove(item);
            if (cart.getAsJsonArray("items").size() == 0) carts.remove(contact);
            for (JsonObject res : reservations) {
                if (res.get("reservationId").getAsString().equals(reservationId)) {
                    res.addProperty("status", "BOOKED");
                    JsonObject o = new JsonObject();
                    o.add("item", item(res.get("itemId").getAsString(), res.has("startTime") ? res.get("startTime").getAsString() : null, contact));
                    return StubServer.Answer.ok(o);
                }
            }
        }
        return StubServer.Answer.error(404, "no such cart item");
    }

    /** Starts paying the member's cart on the payment page of one of the member's cards that asks for one (webPayment). */
    private synchronized StubServer.Answer webPayment(StubServer.Req r) {
        JsonObject cart = memberCart(r);
        if (cart == null) return StubServer.Answer.error(contact(r) == null ? 401 : 404, "no such cart");
        JsonObject card = card(memberCards(contact(r)), r.param("cardId"));
        if (card == null || !card.has("webPayment")) return StubServer.Answer.error(404, "no such card");
        String item = r.param("reservationId") == null ? "" : "&reservationId=" + r.param("reservationId");
        return StubServer.Answer.ok(obj("paymentUrl", card.get("webPayment").getAsString() + "?cartId=" + cart.get("id").getAsString() + item));
    }

    /**
     * The card's payment page of a cart (GET /legend/pay, cartId, and reservationId for one item):
     * what is left to pay, a Pay link that pays the cart (or the item) as a card payment does and a
     * Cancel link that leaves it; each ends the
     * page on GET /legend/pay/done with its status (Cancel with the title and message the app shows).
     */
    private synchronized StubServer.Answer webPaymentPage(StubServer.Req r) throws java.io.IOException {
        String contact = cartOwner(r.param("cartId"));
        if (contact == null) return StubServer.Answer.error(404, "no such cart");
        JsonObject view = view(carts.get(contact), contact);
        String reservationId = r.param("reservationId");
        double toPay = toPay(view);
        for (JsonElement e : view.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("reference").getAsJsonObject().get("identifier").getAsString().equals(reservationId)) toPay = e.getAsJsonObject().get("price").getAsDouble();
        }
        String done = "/legend/pay/done?cartId=" + r.param("cartId") + (reservationId == null ? "" : "&reservationId=" + reservationId) + "&status=";
        return StubServer.html(r, "<html><body><p>" + String.format("%.2f %s", toPay, view.get("currency").getAsString()) + " to pay</p><a href=\""
                + done + "success\">Pay</a> <a href=\"" + done + "aborted&title=Payment%20cancelled&message=The%20cart%20was%20not%20paid.\">Cancel</a></body></html>");
    }

    private synchronized StubServer.Answer webPaymentDone(StubServer.Req r) throws java.io.IOException {
        String contact = cartOwner(r.param("cartId"));
        if (contact == null) return StubServer.Answer.error(404, "no such cart");
        if ("success".equals(r.param("status")) && r.param("reservationId") != null) payItem(carts.get(contact), contact, r.param("reservationId"));
        else if ("success".equals(r.param("status"))) payCart(carts.get(contact), contact);
        return StubServer.html(r, "<html><body><p>" + ("success".equals(r.param("status")) ? "Paid." : "Not paid.") + "</p></body></html>");
    }

    /** The member whose open cart has the id; null if none. */
    private String cartOwner(String cartId) {
        for (java.util.Map.Entry<String, JsonObject> e : carts.entrySet()) {
            if (e.getValue().get("id").getAsString().equals(cartId)) return e.getKey();
        }
        return null;
    }

    /** The signed-in member's debts (data: debts by contactId) not yet paid, in the data's currency. */
    private synchronized StubServer.Answer debts(StubServer.Req r) {
        String contact = contact(r);
        if (contact == null) return StubServer.Answer.error(401, "sign in to see your debts");
        JsonObject all = booking.getAsJsonObject("debts");
        JsonArray list = new JsonArray();
        for (JsonElement e : all != null && all.has(contact) ? all.getAsJsonArray(contact) : new JsonArray()) {
            if (paidDebts.contains(e.getAsJsonObject().get("id").getAsString())) continue;
            JsonObject debt = e.getAsJsonObject().deepCopy();
            debt.addProperty("currency", booking.has("currency") ? booking.get("currency").getAsString() : "GBP");
            list.add(debt);
        }
        JsonObject o = new JsonObject();
        o.add("debts", list);
        return StubServer.Answer.ok(o);
    }
}
