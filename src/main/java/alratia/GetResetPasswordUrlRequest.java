/*
 * Fetches the reset-password URL from the front-desk proxy and stores it in the public
 * resetPasswordUrl field. The listener receives the request itself as the response and reads the
 * URL from it. A response lacking the value falls through to handleError, which fills in default
 * strings.
 */
package alratia;

import android.util.Log;

import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import org.json.JSONObject;

public class GetResetPasswordUrlRequest extends AuthenticatedApiClient {
    public String resetPasswordUrl;
    /**
     * Initialized before the constructor body runs, so the URL built there already includes the
     * front-desk base.
     */
    public String baseUrl = Preferences.getFrontdeskUrl(App.instance);

    public GetResetPasswordUrlRequest(BaseApiClient.ApiCallback listener) {
        super(null, listener);
        String urlTemplate = baseUrl + "/proxy/AlraTia/getResetPasswordUrl";
        url = urlTemplate;
    }

    @Override
    public void handleError(MFResponseError e) {
        if (callback != null) {
            // Existing title and description are kept. Otherwise code 1002 gets the no-network
            // text and every other code gets the reset-password failure text.
            if(!e.hasTitle())
                e.setTitle(e.getCode() != 1002 ? App.instance.getString(R.string.es_get_reset_password_url_faild_title) : App.instance.getString(R.string.default_no_networks_error_title));
            if(!e.hasDescription())
                e.setDescription(e.getCode() != 1002 ? App.instance.getString(R.string.es_get_reset_password_faild_message) : App.instance.getString(R.string.default_no_networks_error_message));
            callback.onErrorResponse(this, e);
        }
    }

    @Override
    public void handleResponse(JSONObject root)
    {
        try {
            JSONObject data = root.getJSONObject("data");
            try {
                this.resetPasswordUrl = data.getString("resetPasswordUrl");
                Log.d("resetPWUrl url", this.resetPasswordUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // No success is reported when the data object or its resetPasswordUrl key is missing.
            // The outer catch also hides exceptions thrown by the listener.
            if (this.callback != null && this.resetPasswordUrl != null) {
                this.callback.onSuccessResponse(this, this);
            }
        } catch (Exception e) {
        }

        // Still null here means nothing succeeded, so the request's own error object goes through
        // handleError.
        if(this.resetPasswordUrl == null) {
            handleError(getError());
        }
    }

    @Override
    public void addDefaultParameters() {
        super.addDefaultParameters();
    }
}
