/*
 * Runs when the sessions request succeeds. It copies the returned sessions and global info onto
 * the schedule list screen that the callback points to. It then refreshes the menu, the list and
 * the empty-state message, and sends a list-success log request. Finally it builds, finishes and
 * submits an event log, using the first session when there is one. The callback's activity is the
 * state every step reads and writes, so the sessions are stored before displaySessions, the empty
 * check and the event log read them.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;
import session.AppSession;
import ralrilix.GetSessionsRequest;
import ralrilix.GsBaseRequest;
import ralrilix.GsLogRequest;
import gsmodel.ApiCapabilitiesRequest;

public class ActivityListSuccessTask implements Runnable {
    public final GSActivityScheduleList.SessionsCallback screen;
    public final GetSessionsRequest response;
    public final BaseApiClient apiClient;

    public ActivityListSuccessTask(GSActivityScheduleList.SessionsCallback screen, GetSessionsRequest response, BaseApiClient apiClient) {
        this.screen = screen;
        this.response = response;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        // UI updates
        screen.activity.sessions = response.sessions;


        screen.activity.globalInfo = response.globalInfo;
        // hasSessions tracks whether the new list has items: three sessions set it true, zero set
        // it false.
        if (screen.activity.sessions.size() > 0) {
            screen.activity.hasSessions = true;
        } else {
            screen.activity.hasSessions = false;
        }


        // While suppressMenuRefresh is set, the options menu is not invalidated and keeps its
        // current state.
        if (!screen.activity.suppressMenuRefresh) {
            screen.activity.invalidateOptionsMenu();
        }

        screen.activity.displaySessions();
        screen.activity.swipeContainer.setRefreshing(false);

        GsLogRequest u = new GsLogRequest(null, GSErrorLog.GSActivityLogTypes.LIST_SUCCESS);
        // The module id and its scope parameter go on the log only when the screen has a module;
        // otherwise the request carries only the log type.
        if (screen.activity.getModule() != null) {
            u.addNumericParameter("mod", screen.activity.getModule().getId());
            u.addQueryParam("scopeId", screen.activity.getModule().getParam1());
        }

        u.execute();

        if (screen.activity.sessions == null || screen.activity.sessions.size() == 0) {
            // groupingIndex 0 picks the general empty wording, and any other grouping picks the
            // specific-list wording; the retry button is hidden in both cases before the message
            // is shown.
            if (screen.activity.groupingIndex == 0) {
                screen.activity.flashMessage.setTitleText(
                        screen.activity.getString(R.string.GS_LIST_NEWMSGTITLE_EMPTY));
                screen.activity.flashMessage.setSubTitleText(
                        screen.activity.getString(R.string.GS_LIST_NEW_MSG_EMPTY));
            } else {
                screen.activity.flashMessage.setTitleText(
                        screen.activity.getString(R.string.GS_SPECIFIC_LIST_MSGTITLE_EMPTY));
                screen.activity.flashMessage.setSubTitleText(
                        screen.activity.getString(R.string.GS_SPECIFIC_LIST_MSG_EMPTY));
            }

            screen.activity.flashMessage.hideReTryButton();
            screen.activity.flashMessage.show();
        }

        screen.activity.hideProgress(false);
        // Cleared here after a list load, while the booking success tasks set the same flag to
        // true.
        AppSession.instance.listLoaded = false;

        screen.activity.onSessionsLoaded();

        // featureChecked is set only while party booking is enabled, so if the capability is off
        // on this load the check runs again on a later load.
        if (ApiCapabilitiesRequest.getInstance().isPartyBookingEnabled()){
            // featureChecked makes onFeatureEnabled run once per screen instance for a member, even
            // across repeated list loads; a guest's list checks again on its next load.
            if(!screen.activity.featureChecked) {
                screen.activity.featureChecked = true;
                screen.activity.onFeatureEnabled();
            }
        }
        KinesisEventLog eventLog = screen.activity.createEventLog((GsBaseRequest) apiClient);
        eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_CLASS_LIST_SUCCESS.getValue());
        // Only the first session goes into the event log, and a null first entry adds nothing.
        if (!screen.activity.sessions.isEmpty()) {
            GSScheduleItem item = screen.activity.sessions.get(0);
            if (item != null) {
                screen.activity.addScheduleItemToLog(item, eventLog);
            }
        }
        eventLog.put("sourceId",null);


        eventLog.put("success", Boolean.TRUE); eventLog.put("httpStatus", 200);
        eventLog.finish();
        eventLog.submit();
    }
}
