package legendapi;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;

import java.io.IOException;

import org.json.JSONObject;

import app.core.CryptoUtils;
import okhttp3.Response;

/**
 * Asks the Legend OAuth token URL (the whole url is given) for a member's access token with the
 * member's username and password (grant type password; acr names the provider). The result is an
 * AppUser of provider type "legend" under the provider id, holding the username, the password as
 * its session key and the token, and filled from the token's payload. A refused login (401) is
 * error 1007 and shows as a refused sign-in; other failures carry the generic texts.
 */
public class LegendTokenRequest extends BaseApiClient {

    public int grantType = 1;
    public String username;
    public String password;
    public String acr;
    public String userId;
    public String identityProviderId;

    public LegendTokenRequest(String url, ApiCallback callback) {
        super(url, callback);
        this.method = 1;
        this.errorCode = "MFA1040";
    }

    public String getProviderId() {
        return acr != null ? acr : userId != null ? userId : identityProviderId;
    }

    @Override
    public void addDefaultParameters() {
        addParameter("grant_type", "password");
        if (getProviderId() != null) {
            addParameter("acr_values", getProviderId());
        }
        if (username == null && params.has("username")) {
            username = params.optString("username");
            password = params.optString("password");
        }
    }

    @Override
    public void handleResponse(JSONObject response) {
        String token = response.optString("access_token", null);
        if (token == null) {
            getError().setCode(1004);
            handleError(getError());
            return;
        }
        AppUser user = new AppUser();
        user.setProviderType("legend");
        user.setUserId(getProviderId());
        user.setUsername(username);
        user.setSessionKey(password);
        user.setToken(token);
        try {
            user.updateFromLegendJson(new JSONObject(CryptoUtils.decodePayload(token)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onSuccessResponse(this, user);
        }
    }

    @Override
    public void onRequestFailure(IOException ex, Response response) {
        super.onRequestFailure(ex, response);
        handleError(getError());
    }

    @Override
    public void handleError(MFResponseError error) {
        if (error.getCode() == 1007) {
            error.setTitleResource(R.string.legend_login_refused_title);
            error.setMessageResource(R.string.legend_login_refused_message);
        } else if (!error.hasTitle()) {
            error.setTitleResource(R.string.default_error_title_unknown);
            error.setMessageResource(R.string.default_error_description_unknown);
        }
        super.handleError(error);
    }
}
