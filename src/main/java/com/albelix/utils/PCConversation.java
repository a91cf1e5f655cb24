package com.albelix.utils;

import com.amazonaws.amplify.generated.graphql.GetUserConversationsQuery;
import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription;
import com.albelix.myfitapplib.App;

import chat.Conversation;
import chat.UserConversation;
import display.DateDisplay;
import app.core.DateFormatter;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;
import io.realm.com_albelix_utils_PCConversationRealmProxyInterface;

import java.util.Date;

/**
 * Realm-stored chat conversation, looked up by conversation id together with user id. Fields are
 * set through the realmSet$ accessors so that a managed Realm proxy, which overrides them, records
 * the change.
 */
public class PCConversation extends RealmObject implements com_albelix_utils_PCConversationRealmProxyInterface {

    public static final String PARCEL_KEY = "PCConversation_PARCEL_KEY";
    public static final String PARCEL_RESULT_KEY = "PCUserConversation_PARCEL_RESULT_KEY";
    public static final String PAGINATED_CONV_PARCEL_KEY = "PCConversation_paginated_PARCEL_KEY";


    /**
     * Copies unread count, last message text and time onto the stored row matching both the
     * conversation id and the subscription's user id. Does nothing when either id is null or no
     * row matches.
     */
    public static void update(PCUserConversation message, OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation updatedConv) {
        if (message.conversationId != null && updatedConv.userId != null) {
            String tag = App.TAG;
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<PCConversation> query = realm.where(PCConversation.class);
            query.equalTo("conversationId", message.conversationId);
            query.equalTo("userId", updatedConv.userId);

            PCConversation pcConversation = query.findFirst();
            if (pcConversation != null) {

                // The setters run after beginTransaction because Realm rejects changes to a
                // managed object outside a write transaction.
                realm.beginTransaction();
                pcConversation.realmSet$unreadCount(message.unreadCount);
                pcConversation.realmSet$lastMessageAt(updatedConv.lastMessageAt);
                // Keeps the parsed Date in step with the string; a null lastMessageAt leaves the
                // previous Date in place.
                pcConversation.setLastMessageTime(updatedConv.lastMessageAt);
                pcConversation.realmSet$lastMessage(message.lastMessageText);

                realm.copyToRealmOrUpdate(pcConversation);
                realm.commitTransaction();
            }
        }
    }

    /**
     * Sets only the notification flag on the row matching id and userId. Skipped when id is null
     * or nothing matches.
     */
    public static void update(String id, String userId, Boolean notificationStatus) {
        if (id != null) {
            String tag = App.TAG;
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<PCConversation> query = realm.where(PCConversation.class);
            query.equalTo("conversationId", id);
            query.equalTo("userId", userId);

            PCConversation pcConversation = query.findFirst();
            if (pcConversation != null) {

                realm.beginTransaction();
                pcConversation.realmSet$notificationStatus(notificationStatus);

                realm.copyToRealmOrUpdate(pcConversation);
                realm.commitTransaction();
            }

        }
    }

    @PrimaryKey
    public String userConversationId;
    public String conversationId;
    public String lastMessage;
    public String description;
    public Integer unreadCount;
    public String displayPictureUrl;
    public String userId;
    public Date lastMessageAtDate;

    public String lastMessageAt;
    public Boolean isDeleted;
    public String name;

    public String id;
    public Boolean notificationStatus;

    /**
     * Defaults: zero unread, notifications on, not deleted.
     */
    public PCConversation() {
        this.realmSet$unreadCount(0);
        this.realmSet$notificationStatus(true);
        this.realmSet$isDeleted(false);
    }


    /**
     * Unread count and deleted flag keep their defaults when the source gives null.
     * notificationStatus is replaced unconditionally, so a null from getNotification() overrides
     * the default true.
     */
    public PCConversation(UserConversation conversation) {
        this.realmSet$unreadCount(0);
        this.realmSet$notificationStatus(true);
        this.realmSet$isDeleted(false);
        this.realmSet$userConversationId(conversation.getId());
        this.realmSet$conversationId(conversation.getConversationId());
        this.realmSet$lastMessage(conversation.getLastMessageText());
        this.realmSet$lastMessageAt(conversation.getLastMessageAt());
        this.setLastMessageTime(conversation.getLastMessageAt());
        this.realmSet$userId(conversation.getUserId());
        this.realmSet$notificationStatus(conversation.getNotification());
        if (conversation.getUnread() != null) {
            this.realmSet$unreadCount(conversation.getUnread());
        }
        // Without a nested conversation, name, description and picture stay null.
        Conversation conv = conversation.getConversation();

        if (conv != null) {
            this.realmSet$name(conv.getName());
            this.realmSet$description(conv.getDescription());
            this.realmSet$displayPictureUrl(conv.getDisplayPictureUrl());
            if (conv.getDeleted() != null) {
                this.realmSet$isDeleted(conv.getDeleted());
            }
        }
    }

    public PCConversation(GetUserConversationsQuery.Conversation conversation) {
        this.realmSet$unreadCount(0);
        this.realmSet$notificationStatus(true);
        this.realmSet$isDeleted(false);
    }

    /**
     * A null string is ignored rather than clearing the stored Date.
     */
    public void setLastMessageTime(String lastMessageAt) {
        if (lastMessageAt != null) {
            this.realmSet$lastMessageAtDate(DateFormatter.parse(lastMessageAt));
        }
    }

    /**
     * Returns null when no Date has been parsed, so callers must handle a missing label.
     */
    public String getLastMessageTimeToDisplay() {
        String agoValue = null;
        if (this.realmGet$lastMessageAtDate() != null) {
            agoValue = DateDisplay.toRelativeTime(this.realmGet$lastMessageAtDate());
        }
        return agoValue;
    }

    @Override
    public String realmGet$conversationId() {
        return conversationId;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$displayPictureUrl() {
        return displayPictureUrl;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public String realmGet$lastMessage() {
        return lastMessage;
    }

    @Override
    public String realmGet$lastMessageAt() {
        return lastMessageAt;
    }

    @Override
    public Date realmGet$lastMessageAtDate() {
        return lastMessageAtDate;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Boolean realmGet$notificationStatus() {
        return notificationStatus;
    }

    @Override
    public Integer realmGet$unreadCount() {
        return unreadCount;
    }

    @Override
    public String realmGet$userConversationId() {
        return userConversationId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$conversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$displayPictureUrl(String displayPictureUrl) {
        this.displayPictureUrl = displayPictureUrl;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void realmSet$lastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public void realmSet$lastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    @Override
    public void realmSet$lastMessageAtDate(Date lastMessageAtDate) {
        this.lastMessageAtDate = lastMessageAtDate;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$notificationStatus(Boolean notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    @Override
    public void realmSet$unreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void realmSet$userConversationId(String userConversationId) {
        this.userConversationId = userConversationId;
    }

    @Override
    public void realmSet$userId(String userID) {
        this.userId = userID;
    }

}
