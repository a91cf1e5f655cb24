/*
 * Finishes a successful booking on the details screen. It stores the booking reference, marks the
 * schedule as changed, logs the success, and builds and submits an event log describing the booked
 * item and any chosen party add-ons. It then branches on the response: when payment is required it
 * starts the payment flow; otherwise it confirms the booking and shows either a waiting-list alert
 * or a normal success alert.
 */
package com.albelix.gsClass;

import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.gsClass.api.GSBookingRequest;
import com.albelix.gsClass.modal.AddOnOption;
import com.albelix.ljmusport.R;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralrilix.GsBaseRequest;
import gsmodel.ApiCapabilitiesRequest;
import session.AppSession;

public class BookingSuccessRunnable implements Runnable {

    public final GSBookingRequest request;
    public final BaseApiClient client;
    public final GSActivityScheduleDetails.BookingCallback callback;

    public BookingSuccessRunnable( GSActivityScheduleDetails.BookingCallback callback, GSBookingRequest request, BaseApiClient client ) {

        this.callback = callback;
        this.request = request;
        this.client = client;

    }

    @Override
    public void run() {

                callback.activity.hideProgress(false);
                callback.activity.scheduleItem.setBookingRef(request.bookingRef);
                AppSession.instance.scheduleChanged = true;

                GSActivityScheduleDetails.logActivity(callback.activity, GSErrorLog.GSActivityLogTypes.BOOK_SUCCESS, client.url);
                // This listener is passed only to the normal success alert, so the
                // AFTER_SUCCESSFULL_BOOKING trigger point can only be reached from there, not from
                // the waiting-list alert or the payment path.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.activity.onTriggerPoint("AFTER_SUCCESSFULL_BOOKING", callback.activity);
                    }
                };
                // log the event
                KinesisEventLog eventLog = callback.activity.createEventLog((GsBaseRequest) client);

                String itemType;
                // The same 333 test picks both the event type and the itemType field. For example,
                // featureType 333 gives GS_ACTIVITY_BOOKING_SUCCESS with "activity", and any other
                // value gives the class pair.
                if (callback.activity.featureType == 333) {
                    eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_ACTIVITY_BOOKING_SUCCESS.getValue());
                    itemType = "activity";
                } else {
                    eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_CLASS_BOOKING_SUCCESS.getValue());
                    itemType = "class";
                }
                eventLog.put("itemType", itemType);

                // With no item or no item id, the log falls back to the screen's itemId as source
                // and omits the item details.
                if(  callback.activity.scheduleItem != null && callback.activity.scheduleItem.getId() != null ) {
                    eventLog.put("sourceId", callback.activity.scheduleItem.getId());
                    callback.activity.addScheduleItemToLog(callback.activity.scheduleItem, eventLog);
                } else {
                    eventLog.put("sourceId", callback.activity.itemId);
                }

                eventLog.put("bookingResponse", request.bookingResponse);
                eventLog.put("success", Boolean.TRUE);
                eventLog.put("httpStatus", 200);

                // Add-ons are logged only when the capabilities singleton reports party booking.
                // An option counts as chosen when its selected count is above zero; for example,
                // counts 0, 2 and 1 log two entries.
                if (ApiCapabilitiesRequest.getInstance().isPartyBookingEnabled()) {
                    try {
                        JSONArray addOnOptions = new JSONArray();
                        for (int i = 0; i < callback.activity.scheduleItem.getAddonOptions().size(); i++) {
                            AddOnOption option = callback.activity.scheduleItem.getAddonOptions().get(i);
                            if (option.getSelectedCount() > 0) {
                                JSONObject selectedObj = new JSONObject();
                                selectedObj.put("id", option.getId());
                                selectedObj.put("name", option.getName());
                                selectedObj.put("cost", option.getCost());
                                selectedObj.put("count", option.getSelectedCount());
                                addOnOptions.put(selectedObj);

                            }
                        }

                        // An empty array is left out, so partyBookingAddons appears only when
                        // something was picked; a JSONException drops the add-ons, but the log is
                        // still finished and submitted.
                        if (addOnOptions.length() > 0) {
                            eventLog.put("partyBookingAddons", addOnOptions);
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Submitted before the branch below, so the success is logged whether or not
                // payment follows.
                eventLog.finish();
                eventLog.submit();

                if (request.paymentRequired) {
                    callback.activity.startPaymentFlow();
                } else {
                    callback.activity.onBookingConfirmed();
                    if(request.successStatus == GSBookingRequest.GSBookingSuccessStatus.BookedOnWaitingList) {
                        callback.activity.showAlert(callback.activity.getString(R.string.GS_BOOKING_MSGTITLE_SUCCESS_ONWAITLIST),
                                callback.activity.getString(R.string.GS_BOOKING_MSG_SUCCESS_ONWAITLIST),
                                null);
                    }else
                        callback.activity.showAlert(callback.activity.getString(R.string.GS_BOOKING_MSGTITLE_SUCESS),
                               callback.activity.getString(R.string.GS_BOOKING_MSG_SUCESS),
                                listener);
                }
           }
}
