/*
 * Asks for the categories under the member's account id; the whole answer object, not one field of
 * it, is handed to HomeResponse, and that result goes to the listener.
 */
package requests;

import org.json.JSONObject;

import models.HomeResponse;
import network.ApiCall;

/**
 * Loads the member's badge categories and the achievements screen's UI settings.
 */
public class CategoriesRequest extends ApiCall {

    public final String accountId;

    public CategoriesRequest(String accountId, ApiCallListener listener) {
        super(listener);
        this.accountId = accountId;
    }

    @Override
    public String getPath() {
        return "achievements/" + accountId + "/categories";
    }

    @Override
    public void handleResponse(JSONObject data) {
        super.handleResponse(data);
        listener.onSuccessResponse(this, new HomeResponse(data));
    }
}
