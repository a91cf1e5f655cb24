/*
 * Reads the answer's "guests" array into Guest objects that hold only each contact's id; getResult
 * is not overridden, so the callback gets the request and reads guests from it.
 */
package requests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The guest contacts of the signed-in Legend member: a guest is booked under such a contact.
 */
public class GuestsResponse extends ApiRequest {

    public static class Guest {
        public String id;
    }

    public ArrayList<Guest> guests = new ArrayList<>();

    public GuestsResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "contacts/guests";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        JSONArray list = response.getJSONArray("guests");
        for (int i = 0; i < list.length(); i++) {
            Guest guest = new Guest();
            // A guest without a string "id" throws, and ApiRequest then reports the whole answer
            // as error 1004.
            guest.id = list.getJSONObject(i).getString("id");
            guests.add(guest);
        }
    }
}
