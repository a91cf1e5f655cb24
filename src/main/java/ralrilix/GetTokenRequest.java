package ralrilix;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;

import io.realm.d0;
import io.realm.exceptions.RealmException;
import io.realm.log.RealmLog;

import threading.ThreadCapabilities;

import org.json.JSONException;
import org.json.JSONObject;

import club.AppConfig;

import helper.ViewInflater;

/**
 * Fetches a JWT using the user's username and session key. The token is stored on the user so
 * GsBaseRequest.execute can find it.
 */
public class GetTokenRequest extends GsBaseRequest {

    public String jwtToken;

    public GetTokenRequest(BaseApiClient.ApiCallback callback)  {
        super(null, callback);

        url = ViewInflater.join(AppConfig.getInstance().getRalriLix(), "/api/token");
        authMode = 1;
    }

    // failure, passed on to the callback
    @Override
    public void handleErrorResponse(MFResponseError error) {
        if (callback != null) {
            callback.onErrorResponse(this, error);
        }
    }

    // success based on valid response from server
    @Override
    public void handleSuccessResponse(JSONObject jObject) {
        super.handleSuccessResponse(jObject);

        boolean tokenReceived = false;

        // extract data
        try {
            jwtToken = jObject.getString("jwtToken");
            if (jwtToken != null) {
                tokenReceived = true;

                // store the token on the user
                io.realm.a_2 realm = d0.N();

                // transactions
                realm.p();
                // On the main thread this throws unless the realm config allows UI-thread writes.
                // The exception is not caught by the JSON catch below, so it leaves this method.
                if (((ThreadCapabilities) realm.l.capabilities).isMainThread() && !realm.j.p) {
                    throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
                }
                realm.beginTransaction();
                try {
                        AppUser user = AppUser.findByProviderId(userId);
                        if (user!=null) {
                            user.setAuthToken(jwtToken);
                        }

                        realm.w();
                } catch (Throwable e) {
                    if (realm.C()) // only allow canceling of transactions.
                        realm.g();
                    else
                        RealmLog.b("Could not cancel transaction, not currently in a transaction.");

                    // The error is rethrown after the transaction handling, so it leaves this
                    // method.
                    throw e;
                }

            }
            // Read only after the token is stored. If timeValidUntil is missing, the catch below
            // runs and tokenReceived stays true. The value is in seconds.
            tokenExpiry = jObject.getLong("timeValidUntil");

        } catch (JSONException | NullPointerException ex) {
        }
        // allowAnonymous reports success even without a token. The early return only happens when
        // a callback exists.
        if (tokenReceived || allowAnonymous) {
            if (callback != null) {
                callback.onSuccessResponse(this, this);
                return;
            }
        }
        if (!tokenReceived) {
            // A code already set by the base, e.g. 1007 for INVALID_LOGIN, is kept rather than
            // replaced with 1004.
            if (getError().getCode() == 0) {
                getError().setCode(1004);
                getError().setDescription(App.instance.getString(R.string.default_unknown_error_title));
                getError().setTitle(App.instance.getString(R.string.default_unknown_error_message));
            }
            handleErrorResponse(getError());
        }
    }

    @Override
    public void prepareRequest() {
        super.prepareRequest();

        // get user password
        AppUser user = AppUser.findByProviderId(userId);
        // With no stored user, the token request is sent without user and pw headers.
        if (user != null) {
            addHeader("user", user.getUsername());
            addHeader("pw", user.getSessionKey());
        }
    }
}
