package com.albelix.utils;

import android.content.Context;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.module.Module;

import org.json.JSONObject;

/**
 * Runs the licence checks of the screens: a tile whose module has the check on, the account
 * screen's logins. One shared instance; the listener of the latest check (or the one a caller
 * sets) receives the outcome. A check stays in force: only a valid answer lets the action go on.
 */
public class LicenceManager {

    /** Outcome of a check for a screen that goes on with the action itself. */
    public interface LicenceListener {
        void onLicenceError(String title, String message);

        void onLicenceValid(LicenceResponse response);

        void onLicenceLoading(boolean isLoading);

        void onLicenceSkipped();

        void onIapRequired(String url);

        void onDeepLink(String deepLinkUrl);
    }

    /** Outcome of a check for a screen that only needs to know whether the action may go on. */
    public interface LicenceResultListener {
        void onLicenceValid();

        void showMessage(String title, String message);

        void onLicenceWarning(String warning);

        void onLicenceReset(LicenceResponse licence);

        void openDeepLink(String deepLink);

        void onLicenceResult(boolean isValid);
    }

    private static LicenceManager instance;

    public LicenceListener listener;

    public static LicenceManager getInstance() {
        if (instance == null) {
            instance = new LicenceManager();
        }
        return instance;
    }

    /**
     * Checks the action; the listener becomes the manager's listener and hears the loading state
     * and then the outcome (handleLicenceResponse).
     */
    public void checkLicence(Context context, String action, String moduleId, JSONObject props, LicenceListener listener) {
        this.listener = listener;
        listener.onLicenceLoading(true);
        new LicenceChecker(action, moduleId, props, new BaseApiClient.ApiCallback() {
            @Override
            public void onSuccessResponse(BaseApiClient client, Object result) {
                handleLicenceResponse((LicenceResponse) result, true);
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                LicenceListener current = LicenceManager.this.listener;
                if (current != null) {
                    current.onLicenceLoading(false);
                    current.onLicenceError(error.getTitle(), error.getDescription());
                }
            }
        }).execute();
    }

    /**
     * Checks the action for a screen that only needs the verdict: onLicenceResult first, then a
     * valid licence (with its warning and reset) or the refusal's deep link or message.
     */
    public void checkLicence(Context context, String action, String moduleId, JSONObject props, final LicenceResultListener listener) {
        new LicenceChecker(action, moduleId, props, new BaseApiClient.ApiCallback() {
            @Override
            public void onSuccessResponse(BaseApiClient client, Object result) {
                LicenceResponse response = (LicenceResponse) result;
                listener.onLicenceResult(response.valid);
                if (response.reset) {
                    listener.onLicenceReset(response);
                }
                if (response.valid) {
                    if (response.warning != null) {
                        listener.onLicenceWarning(response.warning);
                    }
                    listener.onLicenceValid();
                } else if (response.deepLink != null) {
                    listener.openDeepLink(response.deepLink);
                } else {
                    listener.showMessage(response.title, response.message);
                }
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
                listener.onLicenceResult(false);
                listener.showMessage(error.getTitle(), error.getDescription());
            }
        }).execute();
    }

    /**
     * Checks a booking action of a screen: with its module's licence check off the action goes on
     * at once (onLicenceResult(true), onLicenceValid); else as checkLicence does, for the module.
     */
    public void checkAccess(BaseActivity activity, String action, String itemId, JSONObject props, LicenceResultListener listener) {
        Module module = activity.getModule();
        if (module == null || !module.isLicenceCheckEnabled()) {
            listener.onLicenceResult(true);
            listener.onLicenceValid();
            return;
        }
        checkLicence(activity, action, String.valueOf(module.getId()), props, listener);
    }

    /**
     * Tells the listener what a licence answer means: a valid licence lets the action go on; a
     * refusal opens its deep link or purchase page when it has one, else shows its texts. With
     * endLoading the listener first hears that loading has ended.
     */
    public void handleLicenceResponse(LicenceResponse response, boolean endLoading) {
        LicenceListener current = listener;
        if (current == null || response == null) {
            return;
        }
        if (endLoading) {
            current.onLicenceLoading(false);
        }
        if (response.valid) {
            current.onLicenceValid(response);
        } else if (response.deepLink != null) {
            current.onDeepLink(response.deepLink);
        } else if (response.iapUrl != null) {
            current.onIapRequired(response.iapUrl);
        } else {
            current.onLicenceError(response.title, response.message);
        }
    }
}
