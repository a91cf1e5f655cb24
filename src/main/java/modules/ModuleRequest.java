package modules;

import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import helpers.ViewInflater;

/**
 * Loads the module of a signed-in user's identity provider (by the user's provider id) from the
 * front desk proxy: the booking module whose API the user's provider token is fetched from.
 */
public class ModuleRequest extends AuthenticatedApiClient {

    public ModuleRequest(String userId, ApiCallback callback) {
        super(null, callback);
        url = ViewInflater.join(Preferences.getFrontdeskUrl(App.instance), "/proxy/module/user/", userId);
    }

    @Override
    public void handleResponse(JSONObject response) {
        try {
            callback.onSuccessResponse(this, Module.getModule(response.getJSONObject("data")));
        } catch (JSONException e) {
            getError().setCode(1004);
            callback.onErrorResponse(this, getError());
        }
    }

    @Override
    public void handleError(MFResponseError error) {
        callback.onErrorResponse(this, error);
    }
}
