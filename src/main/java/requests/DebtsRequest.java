/*
 * ApiRequest adds the path to the Legend base URL, parses the answer through parseResponse and
 * gives the callback the debts list from getResult.
 */
package requests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cart.DebtItem;

/** The signed-in member's unpaid debts (GET contacts/debts); the result is the list of debts. */
public class DebtsRequest extends ApiRequest {

    public ArrayList<DebtItem> debts = new ArrayList<>();

    public DebtsRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "contacts/debts";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        // A missing "debts" array or an entry that is not an object throws, and ApiRequest turns
        // that into error 1004.
        JSONArray list = response.getJSONArray("debts");
        for (int i = 0; i < list.length(); i++) {
            debts.add(new DebtItem(list.getJSONObject(i)));
        }
    }

    @Override
    public Object getResult() {
        return debts;
    }
}
