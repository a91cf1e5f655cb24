/*
 * Applies a loaded session list to the details screen. It finds the session whose id matches the
 * screen's item id and makes it the current item, carrying over loyalty and cashless choices when
 * the session can be booked or paid. If no item is current afterwards, an error message is shown;
 * otherwise the details are redrawn. It then hides progress, logs the load and runs any pending
 * task.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.myfitapplib.App;
import com.albelix.utils.GSErrorLog;

import ralrilix.GetSessionsRequest;
import gsmodel.ApiCapabilitiesRequest;

public class SessionsLoadedRunnable  implements Runnable {

    public final GetSessionsRequest sessionsRequest;
    public final BaseApiClient client;
    public final GSActivityScheduleDetails.SessionsCallback callback;

    public SessionsLoadedRunnable( GSActivityScheduleDetails.SessionsCallback callback, GetSessionsRequest sessionsRequest,  BaseApiClient client ) {

        this.callback = callback;
        this.sessionsRequest = sessionsRequest;
        this.client = client;

    }

    @Override
    public void run() {

        // The current item's id overrides itemId, so a reload matches the session already on
        // screen.
        if( callback.activity.scheduleItem != null ) {
            callback.activity.itemId = callback.activity.scheduleItem.getId();
        }
        callback.activity.globalInfo = sessionsRequest.globalInfo;
        for (GSScheduleItem item : sessionsRequest.sessions) {
            // Every match replaces the current item, so with duplicate ids the last one in the
            // list wins; no match leaves the previous item in place.
            if (item.getId().equals( callback.activity.itemId )) {
                if( callback.activity.scheduleItem != null ) {
                    // Choices are copied only onto a session that shows Book or Pay; a session
                    // with neither keeps its own values.
                    if( item.isShowBook() || item.isShowPay() ) {
                        item.setSelectedLoyalty(callback.activity.scheduleItem.getSelectedLoyalty());
                        item.setSelectedCashLess(callback.activity.scheduleItem.getSelectedCashLess());
                        item.setEnableCashlessInInterface(callback.activity.scheduleItem.isEnableCashlessInInterface());
                        item.setEnableLoyaltyInInterface( callback.activity.scheduleItem.isEnableLoyaltyInInterface() );
                    }
                }
                callback.activity.scheduleItem = item;
            }
        }
        // The unsupported-API message is shown only when the capability is absent and the module
        // is not a GS_LIST module; every other case reports the item as missing from the list.
        if (callback.activity.scheduleItem == null) {
            if(!ApiCapabilitiesRequest.getInstance().isSingleClassApiSupported() && callback.activity.getModule().getType() != Module.ModuleType.GS_LIST){
                GSActivityScheduleDetails.showErrorMessage(callback.activity, null, App.instance.getString(R.string.api_not_supporting_single_class_api), false);
            }else {
                GSActivityScheduleDetails.showErrorMessage(callback.activity,
                        App.instance.getString(R.string.GS_LIST_MSGTITLE_EMPTY),
                        App.instance.getString(R.string.gs_class_detail_page_item_not_in_class_list),
                        true);
            }
        } else {
            callback.activity.updateDetails();
        }
        callback.activity.hideProgress(true);

        GSActivityScheduleDetails.logActivity(callback.activity, GSErrorLog.GSActivityLogTypes.LIST_SUCCESS, client.url);

        callback.activity.logLoadSuccess(client);

        callback.activity.runPendingTask();
    }
}
