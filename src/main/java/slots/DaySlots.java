package slots;

import com.albelix.gsActivity.entity.GSSlot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The free slots of a GS activity on one day ("date", yyyy-MM-dd). slotId is the first free one;
 * highDensity marks a busy day.
 */
public class DaySlots {

    public String date;
    public Long slotId;
    public boolean highDensity;
    public List<GSSlot> slots = new ArrayList<>();

    public DaySlots(JSONObject json) {
        date = json.optString("date", null);
        highDensity = json.optBoolean("highDensity", false);
        JSONArray array = json.optJSONArray("slots");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject slot = array.optJSONObject(i);
            // the slot's HH:mm times on its day, as GS times are given
            slots.add(new GSSlot(slot.optLong("slotId"), date + "T" + slot.optString("startTime", null) + ":00", date + "T" + slot.optString("endTime", null) + ":00"));
        }
        slotId = slots.isEmpty() ? null : slots.get(0).slotId;
    }
}
