package gsmodel;

import org.json.JSONObject;

/**
 * The user's profile on the GS booking API (a GETPROFILE_RESPONSE): its cashless account.
 */
public class GsProfile {

    /** The cashless account: its balance as the server formats it for display. */
    public static class Account {
        public String totalCashLessToDisplay;

        public String getTotalCashLessToDisplay() {
            return totalCashLessToDisplay;
        }
    }

    public Account account;

    public GsProfile(JSONObject json) {
        JSONObject accountJson = json.optJSONObject("account");
        if (accountJson != null) {
            account = new Account();
            account.totalCashLessToDisplay = accountJson.optString("totalCashLessToDisplay", null);
        }
    }
}
