package legendapi;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiRequest;

/**
 * Reserves a free Legend class for the member (POST reservations with itemId); the answer gives the reservation.
 */
public class ReserveItemResponse extends ApiRequest {

    public String reservationId;

    public ReserveItemResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
    }

    @Override
    public String getPath() {
        return "reservations";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        reservationId = response.getString("reservationId");
    }
}
