/*
 * Lists bookable time slots for one schedule item and opens booking details when a slot with
 * remaining uses is tapped. Each bound row shows the slot time and availability text, styled as
 * available or disabled, and the holder keeps its slot for the click handler. A tap copies the
 * slot's time, capacity and the slot itself into the shared scheduleItem, puts it and the module,
 * if any, into an Intent as parcels, starts the details screen and finishes the slot picker.
 */
package app.legend.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.LegendSlotPickerActivity;
import com.albelix.legend.modal.ActivitySlot;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;

import java.util.ArrayList;

import helpers.ViewInflater;
import org.parceler.Parcels;

public class SlotPickerAdapter extends RecyclerView.Adapter<SlotPickerAdapter.SlotViewHolder> {

    public Context context;
    /**
     * The constructor does not set this, so the list is filled by the caller after construction.
     */
    public ArrayList<ActivitySlot> slots = new ArrayList<>();
    /**
     * One instance shared by all rows and changed on every accepted tap, so the last tapped slot
     * is the one sent.
     */
    public LegendScheduleItem scheduleItem;
    public LegendModule module;


public class SlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView;
    public TextView availabilityView;
    public ViewGroup wrapperView;
    /**
     * Set in onBindViewHolder and read in onClick, so a holder must be bound before it is clicked.
     */
    public ActivitySlot slot;

    public SlotViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title_view);
        availabilityView = (TextView) itemView.findViewById(R.id.availability_item);
        wrapperView = (ViewGroup) itemView.findViewById(R.id.wrapper_view);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Exactly zero remaining uses only shows a short toast, and nothing is started.
        if (slot.getRemainingUses() == 0) {
            Toast.makeText(v.getContext(), R.string.slot_not_available, Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(v.getContext(), LegendActivityScheduleDetails.class);
            scheduleItem.setStartTime(slot.getStartTime());
            scheduleItem.setEndTime(slot.getStartTime());
            scheduleItem.setSlot(slot);
            scheduleItem.setBookableItemType(LegendActivityScheduleDetails.BookableItemType.ACTIVITY);
            // Clears any previously chosen facility and marks the booking as an activity.
            scheduleItem.setSelectedFacility(null);
            scheduleItem.classRemainingAttendeeCapacity = slot.getRemainingUses();
            scheduleItem.maximumAttendeeCapacity = slot.getMaximumUses();
            // The module extra is added only when a module was given.
            if (module != null) {
                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
            }
            intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, scheduleItem));
            // When the picker was opened with fromDetail set to true, it reports RESULT_OK to its
            // caller. The view's context must be the slot picker activity.
            if ((((LegendSlotPickerActivity) v.getContext()).getIntent().getBooleanExtra("fromDetail", false))) {
                ((LegendSlotPickerActivity) v.getContext()).setResult(Activity.RESULT_OK);
            }

            // The details screen is started and the picker is then finished, so the picker is not
            // left open underneath.
            v.getContext().startActivity(intent);
            ((LegendSlotPickerActivity) v.getContext()).finish();
        }

    }
}

public SlotPickerAdapter(Context context, LegendScheduleItem scheduleItem, LegendModule module) {
    this.context = context;
    this.scheduleItem = scheduleItem;
    this.module = module;
}

@Override
public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = ViewInflater.inflate(parent, R.layout.legend_slot_item_cell, parent, false);
    SlotViewHolder slotViewHolder = new SlotViewHolder(view);
    return slotViewHolder;
}

@Override
public void onBindViewHolder(SlotViewHolder holder, int position) {
    SlotViewHolder viewHolder = holder;
    ActivitySlot activitySlot = null;
    try {
        activitySlot = slots.get(position);
    } catch (Exception e) {

    }
    viewHolder.titleView.setText(activitySlot.getTimeToDisplay());
    viewHolder.availabilityView.setText(activitySlot.getAvailabilityString(viewHolder.availabilityView.getContext()));
    // Zero or fewer remaining uses get the disabled background and text colour.
    if (activitySlot.getRemainingUses() > 0) {
        viewHolder.wrapperView.setBackgroundResource(R.drawable.legend_slot_bg);
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.legend_slot_available_text_color));
    } else {
        viewHolder.wrapperView.setBackgroundResource(R.drawable.legend_slot_disabled_bg);
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.legend_slot_disabled_text_color));
    }
    // Stored so onClick acts on the slot this recycled row currently shows.
    viewHolder.slot = activitySlot;
}

@Override
public long getItemId(int position) {
    return position;
}

@Override
public int getItemCount() {
    try {
        // A null slots list is caught and reported as zero items.
        return slots.size();
    } catch (NullPointerException err) {
        return 0;
    }
}
}
