package ralrilix;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import org.json.JSONObject;

import club.AppConfig;

import helpers.ViewInflater;

/**
 * Checks a user's GS credentials (sent as the "user" and "pw" query parameters). On success the
 * callback gets user, filled with the member's id and the "gs" provider type.
 */
public class GsLoginRequest extends GsBaseRequest {

    public AppUser user = new AppUser();

    public GsLoginRequest(BaseApiClient.ApiCallback callback, String username, String password) {
        super(null, callback);

        url = ViewInflater.join(AppConfig.getInstance().getRalriLix(), "/api/login");
        addQueryParam("user", username);
        addQueryParam("pw", password);
    }

    @Override
    public void handleError(MFResponseError error) {
        if (callback != null) {
            callback.onErrorResponse(this, error);
        }
    }

    @Override
    public void handleResponse(JSONObject jObject) {
        super.handleResponse(jObject);

        String memberId = jObject.optString("memberId", null);
        if (getError().getCode() != 0 || memberId == null) {
            if (getError().getCode() == 0) {
                getError().setCode(1004);
            }
            handleError(getError());
        } else {
            user.setAccountId(memberId);
            user.setProviderType("gs");
            if (callback != null) {
                callback.onSuccessResponse(this, user);
            }
        }
    }
}
