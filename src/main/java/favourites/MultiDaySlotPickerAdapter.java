package favourites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.gsActivity.SlotPickerActivity;
import com.albelix.gsActivity.SlotPickerView;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.mfClass.model.MFScheduleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import availability.SlotAvailabilityResponse;
import slots.DaySlots;

/**
 * The free slots of several days in the multi-day picker, counted from startDate; each slot is
 * shown with its day. Unless the picker is expanded, a day shows its first slots only. A
 * tap picks the slot.
 */
public class MultiDaySlotPickerAdapter extends RecyclerView.Adapter<MultiDaySlotPickerAdapter.Row> {

    public final SlotPickerActivity activity;
    public SlotAvailabilityResponse.MultiDaySlots slots;
    public List<String> dayKeys = new ArrayList<>();
    public Calendar startDate = Calendar.getInstance();

    public static class Row extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public Row(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }

    public MultiDaySlotPickerAdapter(SlotPickerActivity activity) {
        this.activity = activity;
    }

    public int getDayCount() {
        return slots == null ? 0 : slots.days.size();
    }

    /** The shown slots, day after day, each with the index of its day. */
    private List<Object[]> shown() {
        List<Object[]> rows = new ArrayList<>();
        for (int day = 0; day < getDayCount() && day < dayKeys.size(); day++) {
            DaySlots daySlots = slots.days.get(day);
            for (int i = 0; i < daySlots.slots.size(); i++) {
                if (!activity.slotPickerView.expanded && i >= SlotPickerView.COLLAPSED_SLOTS) {
                    break;
                }
                rows.add(new Object[] {day, daySlots.slots.get(i)});
            }
        }
        return rows;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_session_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Object[] entry = shown().get(position);
        final GSSlot slot = (GSSlot) entry[1];
        row.itemView.setMinimumHeight(activity.slotPickerView.slotHeight);
        row.title.setText(activity.getString(R.string.gs_session_time, GSScheduleItem.formatTime("HH:mm", slot.startTime), GSScheduleItem.formatTime("HH:mm", slot.endTime)));
        // the day as the app shows days; its key in dayKeys is only for looking it up
        Calendar day = (Calendar) startDate.clone();
        day.add(Calendar.DATE, (Integer) entry[0]);
        row.subtitle.setText(MFScheduleItem.format("EEEE d MMMM", day.getTime(), null));
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.pickSlot(slot);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }
}
