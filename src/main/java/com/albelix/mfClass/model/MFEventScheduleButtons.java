package com.albelix.mfClass.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A button the server offers for an event or a cart (book, cancel, add to cart, pay...): its
 * label and colours (hex without '#'), an optional confirm alert, the API actions it runs in
 * order and the feedback it shows on success.
 */
public class MFEventScheduleButtons {

    public enum ClientAction {
        ShowOkButton,
        ShowToast,
        ShowSuccessAnimation
    }

    /** One API call of the button: method and path under the server URL. */
    public static class Action {
        public String method;
        public String path;
        public boolean completed;
    }

    public String buttonName;
    public String buttonBgColor;
    public String buttonBorderColor;
    public String buttonTextColor;
    public String alertTitle;
    public String alertMessage;
    public boolean showOkButton;
    public boolean showSuccessAnimation;
    public String clientSuccessAction;
    public ArrayList<Action> actions = new ArrayList<>();

    public MFEventScheduleButtons() {
    }

    public MFEventScheduleButtons(JSONObject json) {
        buttonName = json.optString("buttonName", null);
        buttonBgColor = json.optString("buttonBgColor", null);
        buttonBorderColor = json.optString("buttonBorderColor", null);
        buttonTextColor = json.optString("buttonTextColor", null);
        alertTitle = json.optString("alertTitle", null);
        alertMessage = json.optString("alertMessage", null);
        showOkButton = json.optBoolean("showOkButton");
        showSuccessAnimation = json.optBoolean("showSuccessAnimation");
        clientSuccessAction = json.optString("clientSuccessAction", null);
        JSONArray array = json.optJSONArray("actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            Action action = new Action();
            action.method = array.optJSONObject(i).optString("method", "POST");
            action.path = array.optJSONObject(i).optString("path", null);
            actions.add(action);
        }
    }

    /** Readies the button's actions to run from the first, none completed. */
    public void createActions() {
        for (Action action : actions) {
            action.completed = false;
        }
    }

    /** The first action not completed yet, or null when all are done. */
    public Action getNextAction() {
        for (Action action : actions) {
            if (!action.completed) {
                return action;
            }
        }
        return null;
    }

    public ClientAction getClientSuccessAction() {
        return clientSuccessAction == null ? ClientAction.ShowToast : ClientAction.valueOf(clientSuccessAction);
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public String getButtonBorderColor() {
        return buttonBorderColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }
}
