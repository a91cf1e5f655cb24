package gsmodel;

import java.util.ArrayList;

import members.VehicleItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's profile on the GS booking API (a GETPROFILE_RESPONSE): its cashless account and the
 * members linked to it, whom the user can book for.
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
    public ArrayList<VehicleItem> linkedMembers = new ArrayList<>();

    public GsProfile(JSONObject json) {
        JSONObject accountJson = json.optJSONObject("account");
        if (accountJson != null) {
            account = new Account();
            account.totalCashLessToDisplay = accountJson.optString("totalCashLessToDisplay", null);
        }
        JSONArray members = json.optJSONArray("linkedMembers");
        for (int i = 0; members != null && i < members.length(); i++) {
            linkedMembers.add(new VehicleItem(members.optJSONObject(i)));
        }
    }
}
