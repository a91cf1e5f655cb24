package legendapi;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiRequest;

/**
 * Puts the member on a full class's waiting list (POST waitlist with itemId); the answer gives the place.
 */
public class WaitlistResponse extends ApiRequest {

    public String reservationId;

    public WaitlistResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
    }

    @Override
    public String getPath() {
        return "waitlist";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        reservationId = response.getString("reservationId");
    }
}
