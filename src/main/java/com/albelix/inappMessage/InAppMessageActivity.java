package com.albelix.inappMessage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.albelix.ljmusport.R;
import com.albelix.personalComm.PCMessage;
import com.albelix.utils.KinesisEventLog;

import inappmessage.InAppClickHandler;
import inappmessage.InAppItemClickListener;
import inappmessage.MessageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * The screen of an in-app message: MessageSubscriptionManager opens it with the message and its
 * in-app message type. It shows the message's parts on a card, a text for each part and a button
 * for each "button" part; a button runs its action (its web address opens) and closes the screen;
 * the close button logs the dismissal and closes it.
 */
public class InAppMessageActivity extends AppCompatActivity {

    /** The screen's companion object; it holds nothing the app reads. */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    public PCMessage message;
    public String messageType;
    public JSONArray parts = new JSONArray();
    public LinearLayout content;
    public Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_message_activity);
        message = Parcels.unwrap(getIntent().getParcelableExtra("PCMessage_PARCEL_KEY"));
        messageType = getIntent().getStringExtra("IN_APP_MESSAGE_TYPE_PARCEL_KEY");
        content = findViewById(R.id.in_app_message_content);
        closeButton = findViewById(R.id.in_app_message_close);
        closeButton.setOnClickListener(new InAppClickHandler(this, 0));
        try {
            parts = new JSONArray(message.realmGet$messageParts());
        } catch (JSONException | NullPointerException e) {
            // no parts: only the close button shows
        }
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            if (part != null) {
                content.addView(viewFor(item(part, i), i));
            }
        }
    }

    /** A part of the message parts as a message item; id and type are never null. */
    public static MessageItem item(JSONObject part, int position) {
        return new MessageItem(part.optString("id", String.valueOf(position)), part.optString("type", "text"),
                opt(part, "bgColor"), opt(part, "effect"), opt(part, "icon"), opt(part, "title"), opt(part, "alignment"),
                opt(part, "textColor"), opt(part, "text"), opt(part, "label"), opt(part, "scale"), opt(part, "action"),
                opt(part, "thumb"), opt(part, "width"), opt(part, "height"), opt(part, "value"));
    }

    private static String opt(JSONObject part, String name) {
        return part.isNull(name) ? null : part.optString(name);
    }

    private View viewFor(MessageItem item, int position) {
        TextView view;
        if ("button".equals(item.getType())) {
            view = new Button(this);
            view.setText(item.getLabel() != null ? item.getLabel() : item.getText());
            view.setOnClickListener(new InAppItemClickListener(this, parts, position, 0));
        } else {
            view = new TextView(this);
            view.setText(item.getText() != null ? item.getText() : item.getTitle());
            view.setTextSize("title".equals(item.getType()) ? 20 : 16);
            view.setTextColor(Color.parseColor("#212121"));
            view.setPadding(0, 8, 0, 8);
        }
        try {
            if (item.getTextColor() != null) {
                view.setTextColor(Color.parseColor(item.getTextColor()));
            }
        } catch (IllegalArgumentException e) {
            // unreadable colour: the default stays
        }
        try {
            if (item.getBgColor() != null) {
                view.setBackgroundColor(Color.parseColor(item.getBgColor()));
            }
        } catch (IllegalArgumentException e) {
            // unreadable colour: the default stays
        }
        if ("center".equals(item.getAlignment())) {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("right".equals(item.getAlignment())) {
            view.setGravity(Gravity.END);
        }
        return view;
    }

    /** A button's action: its web address opens; then the screen closes. */
    public static void onActionButtonClick(InAppMessageActivity activity, JSONArray parts, int position, View view) {
        JSONObject part = parts.optJSONObject(position);
        String action = part == null ? null : opt(part, "action");
        if (action != null && !action.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
        }
        activity.finish();
    }

    /** Logs an event of this message (sent only when logStraight is true, as messages are logged). */
    public void sendMessageEvent(KinesisEventLog.ServerLogEventType eventType, boolean logStraight) {
        KinesisEventLog ev = new KinesisEventLog();
        ev.put("sourceTypeId", Integer.valueOf(5));
        ev.put("eventType", eventType.getValue());
        ev.put("inAppMessageType", messageType);
        if (message != null) {
            ev.put("campaignId", message.realmGet$campaignIdString());
            ev.put("extCampaignId", message.realmGet$extCampaignIdString());
            ev.put("extMessageId", message.realmGet$extMessageIdString());
            ev.put("messageId", message.realmGet$id());
        }
        if (logStraight) {
            ev.submit();
        }
    }
}
