package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;

/**
 * A Legend token was issued for the entered credentials: the Legend user is linked to the app
 * account (syncExternalIdentity, which goes on to the profile and the app login log) and the
 * login is logged.
 */
public class LoginSuccess implements Runnable {

    public final LegendLoginActivity activity;
    public final AppUser user;
    public final BaseApiClient client;

    public LoginSuccess(LegendLoginActivity activity, AppUser user, BaseApiClient client) {
        this.activity = activity;
        this.user = user;
        this.client = client;
    }

    @Override
    public void run() {
        activity.showProgress();
        activity.syncExternalIdentity(user);

        KinesisEventLog eventLog = activity.createEventLog();
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_LOGIN_SUCCESS, eventLog, "eventType", "sourceId", null);
        eventLog.put("externalIdentityId", user.getAccountId());
        eventLog.put("username", activity.username);
        eventLog.logApiCall(client, true);
        eventLog.submit();
    }
}
