package com.albelix.myfitapplib.model.gs;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uc.WebLink;

/**
 * The GS booking API's "globalInfo": the labels and keyboard types of its login form and whether
 * it lets users register themselves, and the links shown under the form. An empty one holds no
 * labels.
 */
public class GSGlobalInfo {

    public String authUserLabel;
    public String authPassLabel;
    /** android.text.InputType values for the username and password fields. */
    public int authUserKbType;
    public int authPassKbType;
    public boolean allowsSelfRegistration;
    public ArrayList<WebLink> links = new ArrayList<>();

    public GSGlobalInfo() {
    }

    public GSGlobalInfo(JSONObject json) throws IOException {
        if (json == null) {
            throw new IOException("no global info");
        }
        authUserLabel = json.optString("authUserLabel", null);
        authPassLabel = json.optString("authPassLabel", null);
        authUserKbType = json.optInt("authUserKbType", 1);
        authPassKbType = json.optInt("authPassKbType", 1);
        allowsSelfRegistration = json.optBoolean("allowsSelfRegistration", false);
        JSONArray linkArray = json.optJSONArray("links");
        for (int i = 0; linkArray != null && i < linkArray.length(); i++) {
            links.add(new WebLink(linkArray.optJSONObject(i)));
        }
    }

    public String getAuthUserLabel() {
        return authUserLabel;
    }

    public String getAuthPassLabel() {
        return authPassLabel;
    }

    public boolean isAllowsSelfRegistration() {
        return allowsSelfRegistration;
    }
}
