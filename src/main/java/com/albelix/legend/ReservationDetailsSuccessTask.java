/*
 * Replaces the schedule details screen's item with the one from a reservation-details response.
 * The slot of any item already shown is copied onto the new item first. The ReservationDetails
 * task is then removed, the screen is marked loaded, progress is hidden, and the UI and schedule
 * are refreshed. Last, a success event is filled with the item id or the fallback source id, the
 * duration and the URL.
 */
package com.albelix.legend;

import app.legend.handlers.ReservationDetailsCallback;
import requests.ApiRequest;
import requests.ReservationDetailsRequest;
import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

public class ReservationDetailsSuccessTask implements Runnable{
    public final ReservationDetailsRequest reservation;
    public final ReservationDetailsCallback holder;
    public final BaseApiClient client;

    public ReservationDetailsSuccessTask(ReservationDetailsCallback holder, ReservationDetailsRequest response, BaseApiClient client){
        this.holder = holder;
        this.reservation = response;
        this.client = client;
    }

    @Override
    public void run() {
        holder.scheduleDetails.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.ReservationDetails);
        // This must run before the assignment below, which overwrites the only reference to the
        // old item and its slot.
        if(holder.scheduleDetails.scheduleItem != null){
            // Keep the slot of the item already shown
            reservation.scheduleItem.setSlot(holder.scheduleDetails.scheduleItem.getSlot());
        }
        holder.scheduleDetails.scheduleItem = reservation.scheduleItem;
        holder.scheduleDetails.dataLoaded = true;
        holder.scheduleDetails.hideProgress(true);
        holder.scheduleDetails.updateUi();
        holder.scheduleDetails.refreshSchedule();
        KinesisEventLog log = holder.scheduleDetails.createEventLog((ApiRequest)client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_RESERVATION_DETAILS_SUCCESS.getValue());
        // This checks the new item; a response item without an id falls back to fallbackSourceId.
        if(holder.scheduleDetails.scheduleItem != null && holder.scheduleDetails.scheduleItem.getId() != null) {
            log.put("sourceId", holder.scheduleDetails.scheduleItem.getId());
            holder.scheduleDetails.addItemDetailsToLog(holder.scheduleDetails.scheduleItem, client, log);
        }else {
            log.put("sourceId", holder.scheduleDetails.fallbackSourceId);
        }
        log.put("duration", client.duration);
        log.put("url", client.url);
        log.put("success", Boolean.TRUE); log.put("httpStatus", 200);
    }
}
