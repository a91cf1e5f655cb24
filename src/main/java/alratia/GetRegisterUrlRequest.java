/*
 * Fetches the registration URL from the front-desk proxy and stores it in the public registerUrl
 * field. The listener receives the request object itself and reads registerUrl from it. Any
 * response without that value becomes an error with fallback strings.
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

public class GetRegisterUrlRequest extends AuthenticatedApiClient {
    public String registerUrl;
    /**
     * Field initializers run before the constructor body, so baseUrl is already set when the URL
     * is built.
     */
    public String baseUrl = Preferences.getFrontdeskUrl(App.instance);

    public GetRegisterUrlRequest(BaseApiClient.ApiCallback listener) {
        super(null, listener);
        String urlTemplate = baseUrl + "/proxy/AlraTia/getRegisterUrl";
        url = urlTemplate;
    }

    @Override
    public void handleError(MFResponseError error) {
            if (callback != null) {
                // Fills only a missing title or description. Code 1002 selects the no-network
                // strings; any other code selects the register-URL failure strings.
                if(!error.hasTitle())
                    error.setTitle(error.getCode() != 1002 ? App.instance.getString(R.string.es_get_register_url_faild_title) : App.instance.getString(R.string.default_no_networks_error_title));
                if(!error.hasDescription())
                    error.setDescription(error.getCode() != 1002 ? App.instance.getString(R.string.es_get_register_url_faild_message) : App.instance.getString(R.string.default_no_networks_error_message));
                callback.onErrorResponse(this, error);
            }
    }

    @Override
    public void handleResponse(JSONObject root) {

        try {
            JSONObject data = root.getJSONObject("data");
            try {
                this.registerUrl = data.getString("registerUrl");
                Log.d("register url", this.registerUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Missing data or registerUrl keys leave registerUrl null. Exceptions thrown here,
            // including from the listener, are swallowed by the outer catch.
            if (this.callback != null && this.registerUrl != null) {
                this.callback.onSuccessResponse(this, this);
            }
        } catch (Exception e) {
        }

        // A null URL means no success was reported, so the error path takes over using the
        // request's own error object.
        if(this.registerUrl == null) {
            handleError(getError());
        }
    }

    @Override
    public void addDefaultParameters() {
        super.addDefaultParameters();
    }
}
