package kc;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;

import org.json.JSONObject;

import club.AppConfig;

import helpers.ViewInflater;

import ralrilix.GsBaseRequest;

/**
 * Books a GS activity in a slot for the signed-in member (POST /api/activity/book with
 * "activityId" and "slotId"). The callback gets this request: the booking's reference, the
 * answer as text, and whether the booking still requires an action (its payment).
 */
public class BookingResponse extends GsBaseRequest {

    public int bookingRef;
    public String responseBody;
    public boolean requiresAction;

    public BookingResponse(BaseApiClient.ApiCallback callback, String activityId, long slotId) {
        super(null, callback);

        url = ViewInflater.join(AppConfig.getInstance().getRalriLix(), "/api/activity/book");
        method = 1;
        authMode = 1;
        addParameter("activityId", activityId);
        addParameter("slotId", slotId);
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

        if (getError().getCode() != 0) {
            handleError(getError());
            return;
        }
        responseBody = jObject.toString();
        bookingRef = jObject.optInt("bookingRef", 0);
        requiresAction = jObject.optBoolean("paymentRequired", false);
        if (callback != null) {
            callback.onSuccessResponse(this, this);
        }
    }
}
