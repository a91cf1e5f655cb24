/*
 * The stub server's personal messages: the AWS AppSync endpoint (POST /appsync, one operation per
 * request) and the app server's message sync (POST /user/{userId}/conversations/sync). State is
 * kept in memory, built at start from data/conversations.json: conversations, each member's row of
 * a conversation (unread count, notification switch, last message), messages, app installations
 * and the events subscriptions poll. Mutations change it; queries (a member's conversations, the
 * messages of a member's conversation), sync and polls read it.
 *
 * /appsync body: {"operation": name, "variables": {...}} and, for a subscription poll, "cursor".
 * Queries and mutations answer a GraphQL response {"data": {...}, "errors": [{"message"}]}.
 * A subscription poll answers {"events": [GraphQL response...], "cursor": n}: the events recorded
 * after the cursor that match the variables; without a cursor only the current cursor.
 * CreateMessage and CreateInappMessage are the club's side (the app never sends them): tests and
 * the start command send messages with them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppSyncRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** One recorded change a subscription can deliver: it matches when variables[field] == value. */
    private record Event(long seq, String operation, String field, String value, JsonObject data) {}

    private final Map<String, JsonObject> conversations = new LinkedHashMap<>();
    /** Keyed "<conversationId>_<userId>", which is also the row's id. */
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, JsonObject> installations = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private long seq;

    /** Called by StubServer while it adds its routes; handlers run under the server's lock. */
    static void register(StubServer server) {
        AppSyncRoutes routes = new AppSyncRoutes(server.data("conversations"));
        server.on("POST", "/appsync", routes::appSync);
        server.on("POST", "/user/{userId}/conversations/sync", routes::sync);
    }

    private AppSyncRoutes(JsonElement data) {
        if (data == null) return;
        JsonObject root = data.getAsJsonObject();
        for (JsonElement c : root.getAsJsonArray("conversations")) {
            JsonObject conversation = c.getAsJsonObject();
            String id = str(conversation, "id");
            for (JsonElement m : conversation.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", id + "_" + str(member, "userId"));
                row.addProperty("conversationId", id);
                row.addProperty("userId", str(member, "userId"));
                row.addProperty("unread", 0);
                row.add("lastMessageText", JsonNull.INSTANCE);
                row.add("lastMessageAt", JsonNull.INSTANCE);
                row.addProperty("notification", !member.has("notification") || member.get("notification").getAsBoolean());
                row.addProperty("updatedAt", TIME.format(Instant.EPOCH));
                members.put(str(row, "id"), row);
            }
            conversation.remove("members");
            conversations.put(id, conversation);
        }
        for (JsonElement m : root.getAsJsonArray("messages")) {
            JsonObject message = message(m.getAsJsonObject());
            messages.add(message);
            applyToMember(message);
        }
    }

    // ---------------------------------------------------------------- /appsync

    private StubServer.Answer appSync(StubServer.Req r) {
        String operation = r.param("operation");
        JsonObject v = r.params.has("variables") && r.params.get("variables").isJsonObject()
                ? r.params.getAsJsonObject("variables") : new JsonObject();
        if (operation == null) return StubServer.Answer.error(400, "operation missing");
        switch (operation) {
            case "GetUserConversations": return getUserConversations(v);
            case "GetConversationMessages": return getConversationMessages(v);
            case "UpdateConversationNotificationStatus": return updateNotificationStatus(v);
            case "UpdateReceivedAndReadTimeInMessage": return updateReceivedAndReadTime(v);
            case "UpdateAppInstallation": return updateAppInstallation(v);
            case "CreateMessage": return createMessage(v);
            case "CreateInappMessage": return createInappMessage(v);
            case "OnCreateMessageForUser": return poll(operation, "to", v, r.params.get("cursor"));
            case "OnCreateInappMessageForUser": return poll(operation, "to", v, r.params.get("cursor"));
            case "OnUpdateLastMessageInUserConversation": return poll(operation, "userId", v, r.params.get("cursor"));
            default: return graphQL(null, null, "Unknown operation " + operation);
        }
    }

    private StubServer.Answer getUserConversations(JsonObject v) {
        String userId = str(v, "userId");
        if (userId == null) return graphQL("getUserConversations", null, "userId missing");
        JsonArray list = new JsonArray();
        for (JsonObject row : members.values()) {
            if (userId.equals(str(row, "userId")) && !deleted(str(row, "conversationId"))) list.add(row.deepCopy());
        }
        return graphQL("getUserConversations", list, null);
    }

    /** The messages of one member's row of a conversation ("<conversationId>_<userId>"), oldest first. */
    private StubServer.Answer getConversationMessages(JsonObject v) {
        String key = str(v, "conversationId_userId");
        JsonObject row = members.get(key);
        if (row == null || deleted(str(row, "conversationId"))) return graphQL("getConversationMessages", null, "conversation not found for this user");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) if (key.equals(str(m, "conversationId_userId"))) found.add(m.deepCopy());
        found.sort(Comparator.comparing((JsonObject m) -> instant(str(m, "createdTime"))));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return graphQL("getConversationMessages", list, null);
    }

    private StubServer.Answer updateNotificationStatus(JsonObject v) {
        String field = "updateConversationNotificationStatus";
        JsonObject row = members.get(str(v, "conversationId") + "_" + str(v, "userId"));
        if (row == null || deleted(str(row, "conversationId"))) return graphQL(field, null, "conversation not found for this user");
        if (str(v, "status") == null) return graphQL(field, null, "status missing");
        row.addProperty("notification", v.get("status").getAsBoolean());
        row.addProperty("updatedAt", now());
        return graphQL(field, row.deepCopy(), null);
    }

    /** Sets the times given; a first read time takes the message off the unread count. */
    private StubServer.Answer updateReceivedAndReadTime(JsonObject v) {
        String field = "updateReceivedAndReadTimeInMessage";
        JsonObject message = findMessage(str(v, "id"));
        if (message == null || !String.valueOf(str(v, "conversationId_userId")).equals(str(message, "conversationId_userId"))) {
            return graphQL(field, null, "message not found");
        }
        if (str(v, "receivedTime") != null) message.addProperty("receivedTime", str(v, "receivedTime"));
        if (str(v, "readTime") != null) {
            JsonObject row = members.get(str(message, "conversationId_userId"));
            if (str(message, "readTime") == null && row != null) {
                row.addProperty("unread", Math.max(0, row.get("unread").getAsInt() - 1));
                row.addProperty("updatedAt", now());
            }
            message.addProperty("readTime", str(v, "readTime"));
        }
        return graphQL(field, message.deepCopy(), null);
    }

    private StubServer.Answer updateAppInstallation(JsonObject v) {
        String id = str(v, "id");
        if (id == null) return graphQL("updateAppInstallation", null, "id missing");
        JsonObject installation = new JsonObject();
        installation.addProperty("id", id);
        installation.add("userId", v.has("userId") ? v.get("userId") : JsonNull.INSTANCE);
        installation.add("appId", v.has("appId") ? v.get("appId") : JsonNull.INSTANCE);
        installation.addProperty("updatedAt", now());
        installations.put(id, installation);
        return graphQL("updateAppInstallation", installation.deepCopy(), null);
    }

    /** A club message to one member of a conversation: stored, counted unread, and announced. */
    private StubServer.Answer createMessage(JsonObject v) {
        String key = str(v, "conversationId") + "_" + str(v, "to");
        JsonObject row = members.get(key);
        if (row == null || deleted(str(row, "conversationId"))) return graphQL("createMessage", null, "no such member of the conversation");
        JsonObject input = v.deepCopy();
        input.addProperty("id", "msg-" + (messages.size() + 1));
        input.addProperty("createdTime", now());
        JsonObject message = message(input);
        messages.add(message);
        applyToMember(message);
        record("OnCreateMessageForUser", "to", str(message, "to"), "onCreateMessageForUser", message);
        record("OnUpdateLastMessageInUserConversation", "userId", str(row, "userId"), "onUpdateLastMessageInUserConversation", row);
        return graphQL("createMessage", message.deepCopy(), null);
    }

    /** A message shown on its own screen, outside any conversation: announced only. */
    private StubServer.Answer createInappMessage(JsonObject v) {
        if (str(v, "to") == null || str(v, "inAppMessageType") == null) return graphQL("createInappMessage", null, "to or inAppMessageType missing");
        JsonObject input = v.deepCopy();
        input.addProperty("id", "inapp-" + (seq + 1));
        input.addProperty("createdTime", now());
        input.remove("conversationId");
        JsonObject message = message(input);
        message.addProperty("__typename", "InappMessage");
        record("OnCreateInappMessageForUser", "to", str(message, "to"), "onCreateInappMessageForUser", message);
        return graphQL("createInappMessage", message.deepCopy(), null);
    }

    private StubServer.Answer poll(String operation, String field, JsonObject v, JsonElement cursor) {
        String value = str(v, field);
        if (value == null) return StubServer.Answer.error(400, field + " missing");
        JsonObject o = new JsonObject();
        JsonArray found = new JsonArray();
        if (cursor != null && !cursor.isJsonNull()) {
            long after = cursor.getAsLong();
            for (Event e : events) {
                if (e.seq() > after && e.operation().equals(operation) && value.equals(e.value())) {
                    JsonObject response = new JsonObject();
                    response.add("data", e.data().deepCopy());
                    found.add(response);
                }
            }
        }
        o.add("events", found);
        o.addProperty("cursor", seq);
        return StubServer.Answer.ok(o);
    }

    // ---------------------------------------------------------------- message sync

    /**
     * What changed for the user since lastSyncDateTime, against the conversation ids the app holds:
     * rows it lacks are added, rows it holds that changed since are updated, and ids it holds whose
     * conversation is gone or deleted are deleted.
     */
    private StubServer.Answer sync(StubServer.Req r) {
        String userId = r.vars.get("userId");
        Instant since = instant(r.param("lastSyncDateTime"));
        Set<String> known = new HashSet<>();
        JsonElement ids = r.params.get("conversationIds");
        if (ids != null && ids.isJsonPrimitive()) ids = JsonParser.parseString(ids.getAsString());
        if (ids != null && ids.isJsonArray()) ids.getAsJsonArray().forEach(e -> known.add(e.getAsString()));
        JsonArray added = new JsonArray(), updated = new JsonArray(), deletedIds = new JsonArray();
        Set<String> present = new HashSet<>();
        int unread = 0, conversationCount = 0;
        for (JsonObject row : members.values()) {
            if (!userId.equals(str(row, "userId"))) continue;
            String conversationId = str(row, "conversationId");
            if (deleted(conversationId)) continue;
            present.add(conversationId);
            unread += row.get("unread").getAsInt();
            conversationCount++;
            JsonObject item = row.deepCopy();
            item.add("conversation", conversations.get(conversationId).deepCopy());
            if (!known.contains(conversationId)) added.add(item);
            else if (instant(str(row, "updatedAt")).isAfter(since)) updated.add(item);
        }
        for (String id : known) if (!present.contains(id)) deletedIds.add(id);
        int messageCount = 0;
        for (JsonObject m : messages) {
            if (str(m, "conversationId") != null && present.contains(str(m, "conversationId")) && userId.equals(str(m, "to"))) messageCount++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("unreadCount", unread);
        o.addProperty("messageCount", String.valueOf(messageCount));
        o.addProperty("conversationCount", String.valueOf(conversationCount));
        o.add("deletedConversations", deletedIds);
        o.add("updatedConversations", updated);
        o.add("addedConversations", added);
        return StubServer.Answer.ok(o);
    }

    // ---------------------------------------------------------------- state helpers

    /** A stored message from its data or input: messageParts kept as a JSON string, as AppSync sends it. */
    private static JsonObject message(JsonObject in) {
        JsonObject m = in.deepCopy();
        m.addProperty("__typename", "Message");
        if (m.has("messageParts") && !m.get("messageParts").isJsonPrimitive()) m.addProperty("messageParts", m.get("messageParts").toString());
        String conversationId = str(m, "conversationId");
        if (conversationId != null) m.addProperty("conversationId_userId", conversationId + "_" + str(m, "to"));
        if (!m.has("sendNotification")) m.addProperty("sendNotification", true);
        return m;
    }

    /** The member row takes the message as its last one; an unread message counts. */
    private void applyToMember(JsonObject message) {
        JsonObject row = members.get(str(message, "conversationId_userId"));
        if (row == null) return;
        String at = str(message, "createdTime");
        if (str(row, "lastMessageAt") == null || instant(at).isAfter(instant(str(row, "lastMessageAt")))) {
            row.addProperty("lastMessageText", text(str(message, "messageParts")));
            row.addProperty("lastMessageAt", at);
        }
        if (str(message, "readTime") == null) row.addProperty("unread", row.get("unread").getAsInt() + 1);
        if (instant(at).isAfter(instant(str(row, "updatedAt")))) row.addProperty("updatedAt", at);
    }

    /** The first text of the message parts, e.g. [{"id":"p1","type":"text","text":"Hi"}] gives "Hi". */
    private static String text(String parts) {
        if (parts == null) return null;
        try {
            for (JsonElement p : JsonParser.parseString(parts).getAsJsonArray()) {
                String t = str(p.getAsJsonObject(), "text");
                if (t != null) return t;
            }
        } catch (RuntimeException e) {
            return parts;
        }
        return null;
    }

    private void record(String operation, String field, String value, String dataField, JsonObject payload) {
        JsonObject data = new JsonObject();
        data.add(dataField, payload.deepCopy());
        events.add(new Event(++seq, operation, field, value, data));
    }

    private JsonObject findMessage(String id) {
        for (JsonObject m : messages) if (id != null && id.equals(str(m, "id"))) return m;
        return null;
    }

    private boolean deleted(String conversationId) {
        JsonObject c = conversations.get(conversationId);
        return c == null || (c.has("deleted") && c.get("deleted").getAsBoolean());
    }

    /** A GraphQL response: data {field: value} (value null when absent) and an error when given. */
    private static StubServer.Answer graphQL(String field, JsonElement value, String error) {
        JsonObject o = new JsonObject();
        if (field != null) {
            JsonObject data = new JsonObject();
            data.add(field, value == null ? JsonNull.INSTANCE : value);
            o.add("data", data);
        }
        if (error != null) {
            JsonObject e = new JsonObject();
            e.addProperty("message", error);
            JsonArray errors = new JsonArray();
            errors.add(e);
            o.add("errors", errors);
        }
        return StubServer.Answer.ok(o);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    /** An ISO-8601 time; a missing or unreadable one counts as the epoch (never synced). */
    private static Instant instant(String time) {
        if (time == null) return Instant.EPOCH;
        try {
            return Instant.parse(time);
        } catch (DateTimeParseException e) {
            try {
                return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]XX").parse(time, Instant::from);
            } catch (DateTimeParseException e2) {
                return Instant.EPOCH;
            }
        }
    }
}
