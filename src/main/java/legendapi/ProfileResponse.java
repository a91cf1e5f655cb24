package legendapi;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import org.json.JSONObject;

import network.ApiCall;

/**
 * Fetches a member's profile at a partner booking provider (Legend) for a club, through the MF
 * API: POST legend/profile with the provider and club ids (a new login adds its username and
 * password; a signed-in partner user sends its token as the "token" header). The profile ("profile"
 * of the answer) is kept in profileJson, for the request that pushes it to the linked app
 * account, and with the member signed in at the provider; it is the listener's result. An answer without a profile is error 1004.
 */
public class ProfileResponse extends ApiCall {

    public final String providerId;
    public final int clubId;
    public JSONObject profileJson;

    public ProfileResponse(String providerId, int clubId, ApiCallListener listener) {
        super(listener);
        this.providerId = providerId;
        this.clubId = clubId;
        this.method = "POST";
        this.errorCode = "MFA1031";
    }

    @Override
    public String getPath() {
        return "legend/profile";
    }

    @Override
    public void addParams() {
        addParameter("providerId", providerId);
        addParameter("clubId", String.valueOf(clubId));
    }

    @Override
    public void handleResponse(JSONObject data) {
        profileJson = data.optJSONObject("profile");
        if (profileJson == null) {
            MFResponseError error = getError();
            error.setCode(1004);
            handleError(error);
            return;
        }
        // kept with the member signed in at the provider, where the screens read it (strikes, fName, lName)
        AppUser user = AppUser.findByProviderId(providerId);
        if (user != null) {
            user.realmSet$deviceId(profileJson.toString());
            user.save();
        }
        if (listener != null) {
            listener.onSuccessResponse(this, profileJson);
        }
    }
}
