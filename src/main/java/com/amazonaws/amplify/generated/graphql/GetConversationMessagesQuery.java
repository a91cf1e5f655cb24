package com.amazonaws.amplify.generated.graphql;

import chat.ConversationMessage;

import com.apollographql.apollo.api.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * query GetConversationMessages($conversationId_userId: String!) {
 * getConversationMessages(conversationId_userId: $conversationId_userId) {...} }: the messages of a
 * user's conversation. Written by hand in place of the generated class: the variables are built
 * into JSON and the data parsed from it.
 */
public final class GetConversationMessagesQuery implements Query<GetConversationMessagesQuery.Data> {

    public final String conversationId_userId;

    public GetConversationMessagesQuery(String conversationId_userId) {
        this.conversationId_userId = Objects.requireNonNull(conversationId_userId, "conversationId_userId == null");
    }

    @Override
    public String name() {
        return "GetConversationMessages";
    }

    @Override
    public JSONObject variables() throws JSONException {
        return new JSONObject().put("conversationId_userId", conversationId_userId);
    }

    @Override
    public Data parseData(JSONObject data) throws JSONException {
        return new Data(data);
    }

    public static final class Data {
        /** Empty when the conversation has none. */
        public final List<ConversationMessage> getConversationMessages;

        public Data(JSONObject json) throws JSONException {
            List<ConversationMessage> messages = new ArrayList<>();
            JSONArray items = json.optJSONArray("getConversationMessages");
            for (int i = 0; items != null && i < items.length(); i++) {
                messages.add(new ConversationMessage(items.getJSONObject(i)));
            }
            this.getConversationMessages = Collections.unmodifiableList(messages);
        }
    }
}
