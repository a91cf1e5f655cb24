package requests;

import org.json.JSONObject;

/** The address of the page where the member adds a card (GET payments/cards/add); the result is the URL. */
public class AddCardUrlRequest extends ApiRequest {

    public AddCardUrlRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "payments/cards/add";
    }

    @Override
    public void handleResponse(JSONObject response) {
        if (callback != null) {
            callback.onSuccessResponse(this, response.optString("url", null));
        }
    }
}
