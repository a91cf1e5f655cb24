package requests;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.CryptoUtils;

/**
 * Base of the Legend booking API requests. The url given is the Legend API's base; the request's
 * path is added to it when it is sent. A member signed in at the module's provider (the AppUser
 * stored under providerId) is sent with its Legend token as a bearer token, anyone else goes
 * anonymous. A 2xx answer is handed to parseResponse and the callback gets getResult(), the
 * request itself unless a request hands on what it read; an answer that cannot be read is error 1004. A failure reaches the callback with the
 * generic texts.
 */
public abstract class ApiRequest extends BaseApiClient {

    public String providerId;
    public String authType = "LegendAnonymous";
    /** Expiry of the token sent, in seconds since 1970; null when none was sent. */
    public Long tokenExpiry;
    /** The parameters as they were sent (body or query). */
    public JSONObject body;

    public ApiRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    public abstract String getPath();

    /** Reads the answer's fields into the request. */
    public void parseResponse(JSONObject response) throws JSONException {
    }

    /** What the callback gets on success. */
    public Object getResult() {
        return this;
    }

    @Override
    public void addDefaultParameters() {
        url = url + "/" + getPath();
        AppUser user = AppUser.findByProviderId(providerId);
        if (user != null && user.getToken() != null) {
            addHeader("Authorization", "Bearer " + user.getToken());
            authType = "LegendPrivateToken";
            try {
                tokenExpiry = new JSONObject(CryptoUtils.decodePayload(user.getToken())).getLong("exp");
            } catch (Exception e) {
                tokenExpiry = null;
            }
        }
        body = params;
    }

    @Override
    public void handleResponse(JSONObject response) {
        try {
            parseResponse(response);
        } catch (JSONException e) {
            getError().setCode(1004);
            getError().setDebugMessage(e.toString());
            handleError(getError());
            return;
        }
        if (callback != null) {
            callback.onSuccessResponse(this, getResult());
        }
    }

    @Override
    public void onRequestFailure(IOException ex, Response response) {
        super.onRequestFailure(ex, response);
        // Refused (401) without a signed-in member: Legend's "not logged in" (1013), which the
        // screens answer by asking the member to sign in.
        if (getError().getCode() == 1007 && "LegendAnonymous".equals(authType)) {
            getError().setCode(1013);
        }
        handleError(getError());
    }

    @Override
    public void handleError(MFResponseError error) {
        if (!error.hasTitle()) {
            error.setTitleResource(R.string.default_error_title_unknown);
            error.setMessageResource(R.string.default_error_description_unknown);
        }
        super.handleError(error);
    }
}
