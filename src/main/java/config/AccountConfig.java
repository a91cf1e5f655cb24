package config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app account's settings for the account screen: whether members may delete their account,
 * and the texts of the delete confirmation (a plain message, or one per language).
 */
public class AccountConfig {

    public boolean deleteAccountEnabled;
    public String confirmMessage;
    public String confirmAckMessage;
    public String deleteButtonTitle;
    public Map<String, String> confirmMessageLocalization;

    public AccountConfig(JSONObject json) {
        deleteAccountEnabled = json.optBoolean("deleteAccountEnabled", false);
        confirmMessage = json.optString("confirmMessage", null);
        confirmAckMessage = json.optString("confirmAckMessage", null);
        deleteButtonTitle = json.optString("deleteButtonTitle", null);
        JSONObject localized = json.optJSONObject("confirmMessageLocalization");
        if (localized != null) {
            confirmMessageLocalization = new HashMap<>();
            for (Iterator<String> it = localized.keys(); it.hasNext(); ) {
                String language = it.next();
                confirmMessageLocalization.put(language, localized.optString(language));
            }
        }
    }
}
