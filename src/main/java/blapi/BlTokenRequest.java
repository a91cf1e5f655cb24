package blapi;

import com.albelix.modal.AppUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a member in at the BL API (POST token): with the username and password the member
 * entered, or, to refresh an expired token, with the username and the session key an earlier
 * sign-in returned. The result is an AppUser of provider type "bl", stored under the module's
 * identity provider id, carrying the new token and session key; the caller saves it.
 */
public class BlTokenRequest extends BLApiRequest {

    public String username;
    public String password;
    public String sessionKey;
    public Integer identityProviderId;
    public AppUser user;

    public BlTokenRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        method = 1;
    }

    @Override
    public String getPath() {
        return "token";
    }

    @Override
    public void addDefaultParameters() {
        super.addDefaultParameters();
        addParameter("username", username);
        if (password != null) {
            addParameter("password", password);
        } else {
            addParameter("sessionKey", sessionKey);
        }
        addParameter("identityProviderId", identityProviderId);
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        user = new AppUser();
        user.updateFromBlJson(response);
        user.setUserId(identityProviderId == null ? null : identityProviderId.toString());
        user.setUsername(username);
        user.setSessionKey(response.getString("SessionKey"));
    }

    @Override
    public Object getResult() {
        return user;
    }
}
