/*
 * Builds the path of one badge from the member's account id and the badge's id, and turns the
 * answer's "badge" object into a BadgeInfo for the listener.
 */
package requests;

import org.json.JSONException;
import org.json.JSONObject;

import models.BadgeInfo;
import network.ApiCall;

/**
 * Loads one badge of the member, with their progress on it.
 */
public class BadgeInfoRequest extends ApiCall {

    public final String accountId;
    public final String achievementId;

    public BadgeInfoRequest(String accountId, String achievementId, ApiCallListener listener) {
        super(listener);
        this.accountId = accountId;
        this.achievementId = achievementId;
    }

    @Override
    public String getPath() {
        return "achievements/" + accountId + "/badges/" + achievementId;
    }

    @Override
    public void handleResponse(JSONObject data) {
        super.handleResponse(data);
        // An answer with no "badge" object throws here, and it is reported as error 1004 through
        // handleError instead of as a success.
        try {
            listener.onSuccessResponse(this, new BadgeInfo(data.getJSONObject("badge")));
        } catch (JSONException e) {
            getError().setCode(1004);
            handleError(getError());
        }
    }
}
