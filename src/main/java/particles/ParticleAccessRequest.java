/*
 * POST call that asks for access to one particle, identified by the id given at construction. A
 * response with a true Success goes to the listener's success callback. A false or unreadable
 * response becomes an error routed through handleError. handleError maps a 404 status to a
 * not-found error, fills any missing title or description with generic defaults and passes the
 * error to the listener.
 */
package particles;

import android.util.Log;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import helpers.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiCall;

public class ParticleAccessRequest extends ApiCall {

    public JSONObject body;
    public String particleId;
    public String otpMismatchCode = "OTPMismatch";

    public ParticleAccessRequest(ApiCallListener apiCallListener, String particleId) {
        super(apiCallListener);
        this.particleId = particleId;
        this.method = "POST";
    }

    @Override
    public String getPath() {
        return ViewInflater.join("particles/", particleId, "/accessRequest");
    }

    @Override
    public void handleResponse(JSONObject jsonObject) {
        super.handleResponse(jsonObject);

        try {
            // A missing or non-boolean Success, or a missing message, throws JSONException. It is
            // printed and then reported through handleError.
            Boolean success = jsonObject.getBoolean("Success");
            if (success) {
                listener.onSuccessResponse(this, this);
            } else {
                // The message is compared to otpMismatchCode ignoring case, so OTPMismatch and
                // otpmismatch both take this branch; both branches set code 1010 and differ only
                // in title and description.
                if(jsonObject.getString("message") != null && jsonObject.getString("message").equalsIgnoreCase(otpMismatchCode)) {
                    getError().setCode(1010);
                    getError().setTitle(App.instance.getString(R.string.mf_otp_mismatch_error_title));
                    getError().setDescription(App.instance.getString(R.string.mf_otp_mismatch_error_description));
                }else {
                    getError().setCode(1010);
                    getError().setTitle(App.instance.getString(R.string.mf_particle_server_error_title));
                    getError().setDescription(App.instance.getString(R.string.mf_particle_server_error_description));
                }

                // Without a listener the error is dropped and no callback runs.
                if (listener != null) {
                    if (getError().getCode() == 0) {
                        getError().setCode(1004);
                    }
                    handleError(getError());
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                // A code still at 0 is replaced by 1004 before the error is reported.
                if (getError().getCode() == 0) {
                    getError().setCode(1004);
                }
                handleError(getError());
            }
        }
    }

    @Override
    public void handleError(MFResponseError mfResponseError) {
        Log.d("============","handleErrorResponse");
        if (listener != null) {
            // A 404 status overwrites the code, title and description of getError() with the
            // particle-not-found values.
            if ((mfResponseError.getStatusCode() != null && (mfResponseError.getStatusCode() == 404))) {
                getError().setCode(1008);
                getError().setTitle(App.instance.getString(R.string.mf_particle_not_found_error_title));
                getError().setDescription(App.instance.getString(R.string.mf_particle_not_found_error_description));
            }
            // Defaults fill only what is missing, so a title or description that is already set is
            // kept.
            if (!mfResponseError.hasTitle()) {
                mfResponseError.setTitle(getDefaultErrorTitle(mfResponseError.getCode()));
            }
            if (!mfResponseError.hasDescription()) {
                mfResponseError.setDescription(getDefaultErrorMessage(mfResponseError.getCode()));
            }
            listener.onErrorResponse(this, mfResponseError);
        }
    }

    @Override
    public void setHeaders() {
        addHeader("Content-Type", "application/json");
    }

    @Override
    public String getDefaultErrorMessage(int errorCode) {
        return App.instance.getString(R.string.default_unknown_error_message);
    }

    @Override
    public String getDefaultErrorTitle(int errorCode) {
        return App.instance.getString(R.string.default_unknown_error_title);
    }

}
