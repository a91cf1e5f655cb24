/*
 * Applies a single-day slot availability response to SingleDaySlotPickerActivity through its
 * AvailabilityCallback. It first hides progress, clears the loading flag and refreshes the views.
 * With slots present, it syncs the selected slot id, sizes the picker, caches the day's slots by
 * dayIndex in a bounded cache, points the SlotListAdapter at them with the activity's bookable
 * items, reloads the picker and sends a GsLogRequest plus a Kinesis availability-success event. A
 * null response or an empty day shows the activity's shared flash message instead.
 */
package com.albelix.gsActivity;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;

import favourites.SlotListAdapter;

import java.util.List;

import availability.SlotAvailabilityResponse;

import slots.BookableItem;
import slots.DaySlots;

import ralrilix.GsBaseRequest;
import ralrilix.GsLogRequest;

public class SingleDaySlotUpdateTask implements Runnable {
    public final SingleDaySlotPickerActivity.AvailabilityCallback host;
    public final SlotAvailabilityResponse response;
    public final BaseApiClient client;

    public SingleDaySlotUpdateTask(SingleDaySlotPickerActivity.AvailabilityCallback host, final SlotAvailabilityResponse response, final BaseApiClient client) {
        this.host = host;
        this.response = response;
        this.client = client;
    }

    public void run() {
        host.activity.hideProgress(true);
        // Cleared before the response is checked, so neither branch below has to reset it.
        host.activity.isLoading = false;

        host.activity.updateViews();

        // A null response falls through to the no-data branch instead of being dereferenced.
        if (response != null && response.daySlots.slots.size() != 0) {
            Long slotId  = response.daySlots.slotId;
            // A slot id in the response that differs from the current selection replaces it, and
            // the timeline is redrawn to show the change.
            if(slotId != host.activity.slotSelection.slotId) {
                host.activity.slotSelection.setSlotId(slotId);
                host.activity.timelineView.invalidate();
            }

            int slotPickerHeadHeight = (int) host.activity.getResources().getDimension(R.dimen.gs_slot_height);
            // Same height rule as the multi-day picker, but the density flag comes from this day's
            // slots.
            if (host.activity.getModule().getShowActivityDensity() && response.daySlots.highDensity)
                slotPickerHeadHeight = (int) host.activity.getResources().getDimension(R.dimen.gs_slot_height_large);

            host.activity.slotPickerView.slotHeight = slotPickerHeadHeight;

            // The key is the day index as text, so day 3 is stored under "3".
            host.activity.slotCache.put(Integer.toString(response.dayIndex), response.daySlots);


            SlotListAdapter slotDetails = host.activity.slotAdapter;
            DaySlots daySlots = response.daySlots;
            List<BookableItem> bookableItems = host.activity.gsActivity.getBookableItems();
            slotDetails.daySlots = daySlots;
            slotDetails.bookableItems = bookableItems;

            host.activity.slotCacheKeys.add(Integer.toString(response.dayIndex));
            // Keep at most six cached days, evicting the oldest.
            if (host.activity.slotCache.size() > 6) {
                String key = host.activity.slotCacheKeys.poll();
                host.activity.slotCache.remove(key);
            }

            host.activity.slotPickerView.reload();

            GSErrorLog.GSActivityLogTypes logType = GSErrorLog.GSActivityLogTypes.ACTIVITY_AVAILABILITY_SUCCESS;
            String url = client.url;
            GsLogRequest logRequest = new GsLogRequest(null, logType);
            Module module = host.activity.getModule();
            logRequest.addQueryParam("rURL", url);
            if (module != null) {
                logRequest.addQueryParam("scopeId", host.activity.getModule().getParam1());
                logRequest.addNumericParameter("mod", host.activity.getModule().getId());
            }
            // The single-day log also carries the activity id, which the multi-day task does not
            // send.
            logRequest.addQueryParam("activityId", host.activity.gsActivity.getId());
            logRequest.execute();

            KinesisEventLog log = host.activity.createEventLog((GsBaseRequest) client);
            log.put("eventType", KinesisEventLog.ServerLogEventType.GS_ACTIVITY_AVAILABILITY_SUCCESS.getValue());
            host.activity.addScheduleItemToLog(host.activity.gsActivity, log);
            log.put("sourceId", host.activity.gsActivity.getId());
            log.put("success", Boolean.TRUE); log.put("httpStatus", 200);
            log.finish();
            log.submit();



        } else {
            // The activity's existing flash message is reused here instead of adding a new view.
            host.activity.getFlashMessage()
                    .setSubTitleText(
                            host.activity
                                    .getResources()
                                    .getString(R.string.gs_activity_slot_picker_single_no_data_found));
            host.activity.getFlashMessage().show();
        }

    }

}
