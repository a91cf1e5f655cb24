package com.albelix.utils;

import android.content.Context;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;

import account.LoginRequest;
import account.LogoutRequest;
import io.realm.Realm;
import io.realm.RealmResults;
import network.ApiCall;

/**
 * Signs the member out: the app server's logout (which stores the account the app goes on with),
 * then the booking providers' stored users, then the session's caches; the callback hears the
 * outcome. A failed server logout changes nothing.
 */
public class LogoutManager {

    public interface LogoutCallback {
        void onLogoutFinished(Boolean success, MFResponseError error);
    }

    /** Starts a logout; the context is not needed and may be null. */
    public static void fresh(Context context, final LogoutCallback callback) {
        new LogoutRequest(new ApiCall.ApiCallListener() {
            @Override
            public void onSuccessResponse(ApiCall call, Object result) {
                Realm realm = Realm.getDefaultInstance();
                for (String provider : new String[]{"legend", "bl", "gs", "ES"}) {
                    final RealmResults<AppUser> providerUsers = realm.where(AppUser.class).equalTo("providerType", provider).findAll();
                    realm.executeTransaction(r -> providerUsers.deleteAllFromRealm());
                }
                realm.close();
                LoginRequest.clearSessionData();
                callback.onLogoutFinished(true, null);
            }

            @Override
            public void onErrorResponse(ApiCall call, MFResponseError error) {
                callback.onLogoutFinished(false, error);
            }
        }).execute();
    }
}
