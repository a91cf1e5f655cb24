package booking;

import com.albelix.api.MFResponseError;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.utils.LicenceResponse;

import org.json.JSONObject;

import network.ApiCall;

/**
 * One action of an MF schedule or cart button (book, cancel, add to cart, book the cart): the
 * method and path the button names, with the given params. The answer comes as a
 * ScheduleBookingResponse; an answer that carries a refused licence is an error whose
 * licenceResponse the screen hands to its licence handling.
 */
public class BookingRequest extends ApiCall {

    public final String path;
    public LicenceResponse licenceResponse;

    public BookingRequest(String method, String path, ApiCallListener listener) {
        super(listener);
        this.method = method;
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject licence = response.optJSONObject("licence");
        if (licence != null && !licence.optBoolean("valid", false)) {
            licenceResponse = new LicenceResponse(licence);
            MFResponseError error = getError();
            error.setTitle(licenceResponse.title);
            error.setDescription(licenceResponse.message);
            handleError(error);
            return;
        }
        JSONObject data = response.optJSONObject("data");
        ScheduleBookingResponse result = MFScheduleItem.GSON.fromJson(data == null ? "{}" : data.toString(), ScheduleBookingResponse.class);
        if (listener != null) {
            listener.onSuccessResponse(this, result);
        }
    }
}
