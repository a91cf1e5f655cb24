package com.albelix.gsActivity.entity;

/**
 * A time slot of a GS activity, chosen in a slot picker and booked with the activity.
 */
public class GSSlot {

    public long slotId;
    public String startTime;
    public String endTime;

    public GSSlot(long slotId, String startTime, String endTime) {
        this.slotId = slotId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
