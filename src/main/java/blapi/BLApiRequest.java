package blapi;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the BL booking API requests. The url given is the BL module's base URL; the request's
 * path is added to it when it is sent, and the module's API key and the member's token travel as
 * headers set by the caller. The API answers an error as a document with "errorCode" (1007: the
 * token has expired), "errorTitle" and "errorMessage"; any other answer is handed to
 * parseResponse and the callback gets getResult(). A failure without a document reaches the
 * callback with the generic texts.
 */
public abstract class BLApiRequest extends BaseApiClient {

    public BLApiRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    public abstract String getPath();

    /** Reads the answer's fields into the request. */
    public void parseResponse(JSONObject response) throws JSONException {
    }

    /** What the callback receives on success: the request itself, carrying what was read. */
    public Object getResult() {
        return this;
    }

    @Override
    public void addDefaultParameters() {
        url = url + "/" + getPath();
    }

    @Override
    public void handleResponse(JSONObject response) {
        if (response.has("errorCode")) {
            getError().setCode(response.optInt("errorCode"));
            getError().setTitle(response.optString("errorTitle", null));
            getError().setDescription(response.optString("errorMessage", null));
            handleError(getError());
            return;
        }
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
        handleError(getError());
    }

    @Override
    public void handleError(MFResponseError error) {
        if (!error.hasTitle()) {
            error.setTitleResource(R.string.default_error_title_unknown);
        }
        if (!error.hasDescription()) {
            error.setMessageResource(R.string.default_error_description_unknown);
        }
        super.handleError(error);
    }
}
