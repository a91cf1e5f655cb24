/*
 * Applies a multi-day slot availability response to SlotPickerActivity through its
 * AvailabilityCallback. It stores the response's multiDaySlots on the activity. When there is at
 * least one day, it sizes and expands the slot picker, points the shared MultiDaySlotPickerAdapter
 * at the slots, rebuilds its date keys, redraws, clears the loading flags and sends a GsLogRequest
 * plus a Kinesis availability-success event. With no days it shows a no-data FlashMessage and
 * clears the loading flags.
 */
package com.albelix.gsActivity;

import android.view.ViewGroup;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;

import favourites.MultiDaySlotPickerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import availability.SlotAvailabilityResponse;

import ralrilix.GsBaseRequest;
import ralrilix.GsLogRequest;

public class MultiDaySlotUpdateTask implements Runnable {
    public final SlotPickerActivity.AvailabilityCallback host;
    public final SlotAvailabilityResponse response;
    public final BaseApiClient client;

    public MultiDaySlotUpdateTask(SlotPickerActivity.AvailabilityCallback host, SlotAvailabilityResponse response, BaseApiClient client) {
        this.host = host;
        this.response = response;
        this.client = client;
    }
    @Override
    public void run() {
        host.activity.hideProgress(true);
        // Assigned before the check, so a null value from the response also clears the activity's
        // previous slots.
        host.activity.multiDaySlots = response.multiDaySlots;

        if (host.activity.multiDaySlots != null && host.activity.multiDaySlots.days.size() != 0) {
            int slotPickerHeadHeight = (int) host.activity.getResources().getDimension(R.dimen.gs_slot_height);
            // The large row height applies only when the module enables density display and the
            // data is also flagged highDensity.
            if (host.activity.getModule().getShowActivityDensity() && host.activity.multiDaySlots.highDensity)
                slotPickerHeadHeight = (int) host.activity.getResources().getDimension(R.dimen.gs_slot_height_large);

            host.activity.slotPickerView.slotHeight = slotPickerHeadHeight;
            // This only ever sets expanded to true; a response without the flag leaves the view's
            // previous state.
            if(host.activity.multiDaySlots.expanded)
                host.activity.slotPickerView.expanded = true;
            MultiDaySlotPickerAdapter multiDaySlotPickerAdapter = host.activity.slotAdapter;
            multiDaySlotPickerAdapter.slots = host.activity.multiDaySlots;
            int daysToDisplay = multiDaySlotPickerAdapter.getDayCount();
            // Keys use a two-digit day, an unpadded month and a two-digit year, so day 9 of month
            // 3 starts with 09-3-.
            SimpleDateFormat format1 = new SimpleDateFormat("dd-M-yy");
            multiDaySlotPickerAdapter.dayKeys = new ArrayList<>();
            // One date key per displayed day, counted from the start date.
            for (int i = 0; i < daysToDisplay; i++) {

                // Cloned so startDate is left unchanged. Setting DATE past the month's end rolls
                // forward under Calendar's default lenient mode: start day 30 with i = 3 sets 33,
                // which in a 31-day month becomes day 2 of the next month.
                Calendar itemCal = (Calendar) multiDaySlotPickerAdapter.startDate.clone();
                int day = itemCal.get(Calendar.DATE) + i;
                itemCal.set(Calendar.DATE, day);

                String key = format1.format(itemCal.getTime());
                multiDaySlotPickerAdapter.dayKeys.add(key);
            }
            // Loading flags are cleared here and in the no-data branch.
            host.activity.slotPickerView.invalidate();
            host.activity.slotPickerView.isLoading = false;

            host.activity.isLoading = false;

            GSErrorLog.GSActivityLogTypes logType = GSErrorLog.GSActivityLogTypes.ACTIVITY_AVAILABILITY_SUCCESS;
            String url = client.url;
            GsLogRequest logRequest = new GsLogRequest(null, logType);
            Module module = host.activity.getModule();
            // The full client URL, query string included, is sent as rURL.
            logRequest.addQueryParam("rURL", url);
            if (module != null) {
                logRequest.addQueryParam("scopeId", host.activity.getModule().getParam1());
                logRequest.addNumericParameter("mod", host.activity.getModule().getId());
            }
            logRequest.execute();

            KinesisEventLog log = host.activity.createEventLog((GsBaseRequest) client);
            log.put("eventType", KinesisEventLog.ServerLogEventType.GS_ACTIVITY_AVAILABILITY_SUCCESS.getValue());
            host.activity.addScheduleItemToLog(host.activity.gsActivity, log);
            log.put("sourceId", host.activity.bookingParams.activityId);
            // success and status 200 are fixed values, not read from the response.
            log.put("success", Boolean.TRUE); log.put("httpStatus", 200);
            log.finish();
            log.submit();



        } else {
            // A new FlashMessage view is added to the container each time this branch runs.
            FlashMessage message = new FlashMessage(host.activity, null);

            message.setSubTitleText(
                    host.activity.getResources().getString(R.string.gs_activity_slot_picker_single_no_data_found));
            ((ViewGroup) host.activity.findViewById(R.id.container))
                    .addView(message);
            message.show();
            host.activity.slotPickerView.isLoading = false;
            host.activity.isLoading = false;
        }
    }
}
