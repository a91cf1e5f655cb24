/*
 * Runs when the bookings request for the details screen succeeds. It stores the returned schedule
 * item, carries over the payment selections from the current item, refreshes the booking view and
 * logs the success with the request URL.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.utils.GSErrorLog;
import session.AppSession;

public class BookingListSuccessTask implements Runnable {
  public final GSActivityScheduleDetails.BookingsCallback screen;
  public final GSScheduleItem item;

  public final BaseApiClient apiClient;

  public BookingListSuccessTask(
      GSActivityScheduleDetails.BookingsCallback screen, GSScheduleItem item, BaseApiClient apiClient) {
    this.screen = screen;
    this.item = item;
    this.apiClient = apiClient;
  }

  @Override
  public void run() {
    // Marks the list as loaded in the shared session before the view updates.
    AppSession.instance.listLoaded = true;
    this.screen.activity.hideProgress(true);
    if (item != null) {
      // keep the payment choices already made on the current item
      if (screen.activity.scheduleItem != null && (item.showPay || item.showBook)) {
        item.setSelectedLoyalty(screen.activity.scheduleItem.getSelectedLoyalty());
        item.setSelectedCashLess(screen.activity.scheduleItem.getSelectedCashLess());
        item.setEnableCashlessInInterface(screen.activity.scheduleItem.isEnableCashlessInInterface());
        item.setEnableLoyaltyInInterface(screen.activity.scheduleItem.isEnableLoyaltyInInterface());
      }
      screen.activity.scheduleItem = item;
    }
    this.screen.activity.updateBookingView();

    GSActivityScheduleDetails.logActivity(
        this.screen.activity, GSErrorLog.GSActivityLogTypes.BOOKING_LIST_SUCCESS, this.apiClient.url);
  }
}
