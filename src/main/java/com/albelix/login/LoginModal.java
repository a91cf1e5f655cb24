package com.albelix.login;

import org.json.JSONObject;

/**
 * What a login screen shows, set by the login activity before the base login screen is created:
 * the module's login settings.
 */
public class LoginModal {
    public JSONObject settings;
}
