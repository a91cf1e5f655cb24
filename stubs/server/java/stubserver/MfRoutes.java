/*
 * The stub server's MF class booking: an MF module's schedule of a day
 * (GET /modules/{moduleId}/schedule?date=yyyy-MM-dd, default today in UTC; with eventType=ID only
 * the classes of that event type) with the filter
 * sections computed from the day's classes, one class (GET /modules/{moduleId}/schedule/{id}),
 * booking and cancelling it (POST .../{id}/book, .../{id}/cancel), the member's cart
 * (GET /cart, each item with its action POST /cart/{id}/remove) and booking it with a web payment (POST /cart/book: an order of the cart's classes,
 * paid on its page GET /cart/pay?order=ID, which ends on GET /cart/pay/done?order=ID&status=success
 * or aborted), and the member's bookings (GET /bookings?type=upcoming|past). Classes come from data/mf.json: weekly classes, each on its
 * days at its time; a class's id on a day is classId_yyyyMMdd. Bookings and the cart are kept in
 * memory: a free class books at once, a paid one goes into the cart until its order is paid, a
 * full one is refused, and a module listed in "licenceModules" refuses every booking with a licence answer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class MfRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter CART_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");

    private final JsonObject data;
    private final Set<String> booked = new LinkedHashSet<>();
    private final Set<String> cart = new LinkedHashSet<>();
    private final Map<String, List<String>> orderItems = new HashMap<>();
    private final Map<String, String> moduleOf = new HashMap<>();
    private int orders = 0;

    static void register(StubServer server) {
        JsonElement mf = server.data("mf");
        MfRoutes routes = new MfRoutes(mf == null ? new JsonObject() : mf.getAsJsonObject());
        server.on("GET", "/modules/{moduleId}/schedule", routes::schedule);
        server.on("GET", "/modules/{moduleId}/schedule/{id}", routes::detail);
        server.on("POST", "/modules/{moduleId}/schedule/{id}/book", routes::book);
        server.on("POST", "/modules/{moduleId}/schedule/{id}/cancel", routes::cancel);
        server.on("GET", "/cart", routes::cart);
        server.on("POST", "/cart/book", routes::bookCart);
        server.on("POST", "/cart/{id}/remove", routes::removeFromCart);
        server.on("GET", "/cart/pay", routes::payPage);
        server.on("GET", "/cart/pay/done", routes::payDone);
        server.on("GET", "/bookings", routes::bookings);
    }

    private MfRoutes(JsonObject data) {
        this.data = data;
    }

    private JsonArray classes() {
        return data.has("classes") ? data.getAsJsonArray("classes") : new JsonArray();
    }

    private static JsonObject wrap(JsonElement inner) {
        JsonObject o = new JsonObject();
        o.add("data", inner);
        return o;
    }

    /** The class with id classId_yyyyMMdd, or null when there is none that day. */
    private JsonObject findClass(String id) {
        int at = id.lastIndexOf('_');
        if (at < 0) return null;
        LocalDate day = LocalDate.parse(id.substring(at + 1), DAY);
        for (JsonElement e : classes()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id.substring(0, at)) && runsOn(c, day)) return c;
        }
        return null;
    }

    private static boolean runsOn(JsonObject c, LocalDate day) {
        for (JsonElement d : c.getAsJsonArray("days")) {
            if (DayOfWeek.of(d.getAsInt()) == day.getDayOfWeek()) return true;
        }
        return false;
    }

    private static LocalDate dayOf(String id) {
        return LocalDate.parse(id.substring(id.lastIndexOf('_') + 1), DAY);
    }

    private static String time(LocalDateTime t) {
        return t.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static JsonObject button(String name, String bg, String path, String alertTitle, String alertMessage) {
        JsonObject b = new JsonObject();
        b.addProperty("buttonName", name);
        b.addProperty("buttonBgColor", bg);
        b.addProperty("buttonBorderColor", bg);
        b.addProperty("buttonTextColor", "FFFFFF");
        b.addProperty("showOkButton", true);
        b.addProperty("clientSuccessAction", "ShowOkButton");
        if (alertTitle != null) {
            b.addProperty("alertTitle", alertTitle);
            b.addProperty("alertMessage", alertMessage);
        }
        JsonObject action = new JsonObject();
        action.addProperty("method", "POST");
        action.addProperty("path", path);
        JsonArray actions = new JsonArray();
        actions.add(action);
        b.add("actions", actions);
        return b;
    }

    /** A class on a day as the app reads it, with the member's state and buttons. */
    private JsonObject event(String moduleId, JsonObject c, LocalDate day) {
        String id = c.get("id").getAsString() + "_" + day.format(DAY);
        LocalDateTime start = LocalDateTime.of(day, LocalTime.parse(c.get("time").getAsString()));
        int duration = c.get("duration").getAsInt();
        boolean isBooked = booked.contains(id);
        boolean inCart = cart.contains(id);
        int taken = c.get("booked").getAsInt() + (isBooked ? 1 : 0);
        int free = c.get("capacity").getAsInt() - taken;
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("eventId", id);
        e.addProperty("title", c.get("title").getAsString());
        e.addProperty("startTime", time(start));
        e.addProperty("endTime", time(start.plusMinutes(duration)));
        e.addProperty("duration", duration);
        JsonObject leader = new JsonObject();
        leader.addProperty("name", c.get("leader").getAsString());
        e.add("leader", leader);
        e.addProperty("location", c.get("location").getAsString());
        JsonObject reservation = new JsonObject();
        reservation.addProperty("enabled", true);
        reservation.addProperty("loginEnabled", false);
        e.add("reservation", reservation);
        e.addProperty("filterStatus", isBooked ? "Booked" : free <= 0 ? "Full" : "Available");
        e.addProperty("availableSpaceString", free <= 0 ? "Full" : free + " places left");
        if (isBooked || inCart) {
            e.addProperty("bookingStatusDisplayShortName", isBooked ? "Booked" : "In cart");
        }
        if (c.has("price")) {
            JsonObject offer = new JsonObject();
            offer.add("price", c.get("price"));
            offer.add("currency", c.get("currency"));
            e.add("offer", offer);
        }
        String path = "modules/" + moduleId + "/schedule/" + id;
        JsonArray buttons = new JsonArray();
        if (booked.contains(id)) {
            buttons.add(button("Cancel booking", "C62828", path + "/cancel", "Cancel booking?", "Your place in " + c.get("title").getAsString() + " is given up."));
        } else if (!isBooked && !inCart && free > 0) {
            buttons.add(button(c.has("price") ? "Add to cart" : "Book", "2E7D32", path + "/book", null, null));
        }
        e.add("scheduleButtons", buttons);
        return e;
    }

    private StubServer.Answer schedule(StubServer.Req r) {
        String date = r.param("date");
        LocalDate day = date == null ? LocalDate.now(ZoneOffset.UTC) : LocalDate.parse(date);
        String moduleId = r.vars.get("moduleId");
        String eventType = r.param("eventType");
        JsonArray events = new JsonArray();
        List<String> titles = new ArrayList<>(), leaders = new ArrayList<>(), statuses = new ArrayList<>();
        for (JsonElement el : classes()) {
            JsonObject c = el.getAsJsonObject();
            if (!runsOn(c, day)) continue;
            if (eventType != null && !(c.has("eventType") && c.get("eventType").getAsString().equals(eventType))) continue;
            JsonObject e = event(moduleId, c, day);
            events.add(e);
            addOnce(titles, e.get("title").getAsString());
            addOnce(leaders, e.getAsJsonObject("leader").get("name").getAsString());
            addOnce(statuses, e.get("filterStatus").getAsString());
        }
        JsonArray filters = new JsonArray();
        filters.add(section("Classes", "EVENTTYPE", names(titles)));
        filters.add(section("Trainers", "TRAINER", names(leaders)));
        filters.add(section("Status", "STATUS", names(statuses)));
        filters.add(section("Duration", "DURATION", data.has("durations") ? data.getAsJsonArray("durations") : new JsonArray()));
        JsonObject meta = new JsonObject();
        JsonObject reservation = new JsonObject();
        reservation.addProperty("loginEnabled", false);
        meta.add("reservation", reservation);
        JsonObject o = new JsonObject();
        o.addProperty("date", time(day.atStartOfDay()));
        o.add("events", events);
        o.add("meta", meta);
        o.add("filters", filters);
        return StubServer.Answer.ok(wrap(o));
    }

    private static void addOnce(List<String> list, String value) {
        if (!list.contains(value)) list.add(value);
    }

    private static JsonArray names(List<String> values) {
        JsonArray items = new JsonArray();
        for (String v : values) {
            JsonObject item = new JsonObject();
            item.addProperty("name", v);
            items.add(item);
        }
        return items;
    }

    private static JsonObject section(String title, String type, JsonArray items) {
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.addProperty("type", type);
        s.add("items", items.deepCopy());
        return s;
    }

    private StubServer.Answer detail(StubServer.Req r) {
        String id = r.vars.get("id");
        JsonObject c = findClass(id);
        if (c == null) return StubServer.Answer.error(404, "no class " + id);
        return StubServer.Answer.ok(wrap(event(r.vars.get("moduleId"), c, dayOf(id))));
    }

    private static JsonObject result(String title, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("title", title);
        status.addProperty("message", message);
        JsonObject o = status.deepCopy();
        o.add("paymentStatus", status);
        return wrap(o);
    }

    private boolean licenceRefused(String moduleId) {
        if (!data.has("licenceModules")) return false;
        for (JsonElement m : data.getAsJsonArray("licenceModules")) {
            if (m.getAsString().equals(moduleId)) return true;
        }
        return false;
    }

    private StubServer.Answer book(StubServer.Req r) {
        String id = r.vars.get("id");
        JsonObject c = findClass(id);
        if (c == null) return StubServer.Answer.error(404, "no class " + id);
        if (licenceRefused(r.vars.get("moduleId"))) {
            JsonObject licence = new JsonObject();
            licence.addProperty("valid", false);
            licence.addProperty("title", "No licence");
            licence.addProperty("message", "Your membership does not include class booking.");
            JsonObject o = new JsonObject();
            o.add("licence", licence);
            return StubServer.Answer.ok(o);
        }
        String title = c.get("title").getAsString();
        if (booked.contains(id) || cart.contains(id)) return StubServer.Answer.error(409, "already booked");
        if (c.get("booked").getAsInt() >= c.get("capacity").getAsInt()) return StubServer.Answer.error(409, "class is full");
        moduleOf.put(id, r.vars.get("moduleId"));
        if (c.has("price")) {
            cart.add(id);
            return StubServer.Answer.ok(result("Added to cart", title + " is in your cart."));
        }
        booked.add(id);
        return StubServer.Answer.ok(result("Booked", "You are booked for " + title + "."));
    }

    private StubServer.Answer cancel(StubServer.Req r) {
        String id = r.vars.get("id");
        if (!booked.remove(id)) return StubServer.Answer.error(409, "not booked");
        return StubServer.Answer.ok(result("Cancelled", "Your booking is cancelled."));
    }

    private StubServer.Answer cart(StubServer.Req r) {
        JsonArray items = new JsonArray();
        double total = 0;
        for (String id : cart) {
            JsonObject c = findClass(id);
            JsonObject e = event(moduleOf.get(id), c, dayOf(id));
            JsonObject details = new JsonObject();
            details.addProperty("id", id);
            details.addProperty("title", e.get("title").getAsString());
            details.addProperty("location", e.get("location").getAsString());
            // the cart's details carry their times as yyyy-MM-dd'T'HH:mm:ssZ (offset +0000)
            LocalDateTime start = LocalDateTime.of(dayOf(id), LocalTime.parse(c.get("time").getAsString()));
            details.addProperty("startTime", start.atOffset(ZoneOffset.UTC).format(CART_TIME));
            details.addProperty("endTime", start.plusMinutes(c.get("duration").getAsInt()).atOffset(ZoneOffset.UTC).format(CART_TIME));
            details.addProperty("price", c.get("price").getAsDouble());
            details.addProperty("timezone", "UTC");
            details.addProperty("detailNavigationAvailable", false);
            details.addProperty("formattedPrice", String.format(Locale.ROOT, "%.2f %s", c.get("price").getAsDouble(), c.get("currency").getAsString()));
            JsonObject item = new JsonObject();
            item.addProperty("cartItemId", id);
            item.addProperty("eventId", id);
            item.addProperty("quantity", 1);
            item.add("details", details);
            item.add("allowedAction", button("Remove", "C62828", "cart/" + id + "/remove", null, null));
            items.add(item);
            total += c.get("price").getAsDouble();
        }
        JsonArray actions = new JsonArray();
        if (!cart.isEmpty()) actions.add(button("Book and pay", "2E7D32", "cart/book", null, null));
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "order-" + (orders + 1));
        o.add("items", items);
        o.add("allowedActions", actions);
        o.addProperty("totalItems", cart.size());
        o.addProperty("totalPrice", total);
        o.addProperty("formattedTotal", String.format(Locale.ROOT, "%.2f", total));
        return StubServer.Answer.ok(wrap(o));
    }

    /** A cart item's action: the class leaves the cart. */
    private StubServer.Answer removeFromCart(StubServer.Req r) {
        String id = r.vars.get("id");
        if (!cart.remove(id)) return StubServer.Answer.error(409, "not in the cart");
        return StubServer.Answer.ok(result("Removed", findClass(id).get("title").getAsString() + " is out of your cart."));
    }

    /** An order of the cart's classes, to be paid on its web payment page; the cart keeps them till then. */
    private StubServer.Answer bookCart(StubServer.Req r) {
        if (cart.isEmpty()) return StubServer.Answer.error(409, "cart is empty");
        orders++;
        orderItems.put("order-" + orders, new ArrayList<>(cart));
        int count = cart.size();
        JsonObject template = data.has("payment") ? data.getAsJsonObject("payment").deepCopy() : new JsonObject();
        if (template.has("url")) template.addProperty("url", template.get("url").getAsString() + "?order=order-" + orders);
        JsonObject o = new JsonObject();
        o.addProperty("title", "Payment");
        o.addProperty("message", "Pay for " + count + (count == 1 ? " class." : " classes."));
        o.add("paymentTemplate", template);
        return StubServer.Answer.ok(wrap(o));
    }

    /** The order's payment page: what is due, paid or cancelled by its links. */
    private StubServer.Answer payPage(StubServer.Req r) throws IOException {
        String order = r.param("order");
        if (!orderItems.containsKey(order)) return StubServer.Answer.error(404, "no order " + order);
        double total = 0;
        for (String id : orderItems.get(order)) total += findClass(id).get("price").getAsDouble();
        String done = "/cart/pay/done?order=" + order + "&status=";
        return StubServer.html(r, "<html><body><p>" + String.format(Locale.ROOT, "%.2f", total) + " to pay</p>"
                + "<a href=\"" + done + "success\">Pay</a> <a href=\"" + done + "aborted\">Cancel</a></body></html>");
    }

    /** The end of the payment page: a paid order books its classes still in the cart and takes them out. */
    private StubServer.Answer payDone(StubServer.Req r) throws IOException {
        List<String> items = orderItems.remove(r.param("order"));
        if (items == null) return StubServer.Answer.error(404, "no order " + r.param("order"));
        boolean paid = "success".equals(r.param("status"));
        for (String id : items) {
            if (paid && cart.remove(id)) booked.add(id);
        }
        return StubServer.html(r, "<html><body><p>" + (paid ? "Payment complete" : "Payment cancelled") + "</p></body></html>");
    }

    private StubServer.Answer bookings(StubServer.Req r) {
        boolean past = "past".equals(r.param("type"));
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        JsonArray events = new JsonArray();
        for (String id : booked) {
            JsonObject c = findClass(id);
            LocalDateTime start = LocalDateTime.of(dayOf(id), LocalTime.parse(c.get("time").getAsString()));
            if (start.isBefore(now) == past) events.add(event(moduleOf.get(id), c, dayOf(id)));
        }
        JsonObject o = new JsonObject();
        o.add("events", events);
        return StubServer.Answer.ok(wrap(o));
    }
}
