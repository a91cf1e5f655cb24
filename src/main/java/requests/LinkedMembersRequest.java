/*
 * Each entry of the answer's "members" array becomes a LegendLinkedMember in members; getResult is
 * not overridden, so the callback receives the request itself and reads that list.
 */
package requests;

import com.albelix.legend.modal.LegendLinkedMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The members linked to the signed-in Legend member (family members the member may book for).
 */
public class LinkedMembersRequest extends ApiRequest {

    public ArrayList<LegendLinkedMember> members = new ArrayList<>();

    public LinkedMembersRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "contacts/linked";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        // Without a "members" array the answer is reported as error 1004 by ApiRequest rather than
        // as a success.
        JSONArray list = response.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            members.add(new LegendLinkedMember(list.getJSONObject(i)));
        }
    }
}
