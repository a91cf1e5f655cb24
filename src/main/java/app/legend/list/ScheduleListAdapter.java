/*
 * Binds LegendScheduleItem entries into schedule rows showing title, time, site, activity, an
 * availability badge and a booking status badge, and supplies sticky section headers for them.
 * Rows whose items return the same getListSectionId share a header, titled with that item's
 * getSectionTitle. The badge colours come from waiting list and attendee capacity fields, and
 * enabled is passed through to getAvailabilityText. Row and header lookups go through itemAt,
 * which returns null instead of throwing for an index outside items.
 */
package app.legend.list;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.legend.modal.LegendItemStatus;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.legend.modal.LegendWaitListProcessMethod;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import stickyheaders.StickyHeaderAdapter;

import helpers.ViewInflater;

import java.util.ArrayList;

/**
 * Besides rows, this adapter supplies sticky section headers through the header methods.
 */
public class ScheduleListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder> {
    // ViewHolder
    public class ScheduleViewHolder extends RecyclerView.ViewHolder  {
        public TextView titleView;
        public TextView descView;
        public TextView timeView;
        /**
         * Kept on the holder; the booking status checks below read it through vh.item.
         */
        public LegendScheduleItem item;
        public TextView meridiemView;
        public TextView waitStatusView;
        public TextView locationView;
        public TextView bookingStatusView;


        public ScheduleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.legend_schedule_list_item_title);
            descView = itemView.findViewById(R.id.legend_schedule_list_item_desc);
            timeView = itemView.findViewById(R.id.legend_schedule_list_item_time);
            meridiemView = itemView.findViewById(R.id.legend_schedule_list_item_time_meridiem);
            waitStatusView = itemView.findViewById(R.id.legend_schedule_list_item_wait_status);
            locationView = itemView.findViewById(R.id.legend_schedule_list_item_loc);
            bookingStatusView = itemView.findViewById(R.id.legend_schedule_list_item_booking_status);
        }
    }

    // Fields
    public ArrayList<LegendScheduleItem> items = new ArrayList<LegendScheduleItem>();
    public Context context;
    /**
     * Forwarded to getAvailabilityText for each row; true until a caller changes it.
     */
    public Boolean enabled = true;

    public ScheduleListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent,
                R.layout.legend_schedule_list_item, parent, false);
        return new ScheduleViewHolder(view);
    }

    // Sticky Header Stuff

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // onBindHeaderViewHolder casts the header's itemView to TextView, so this layout's root must be a TextView.
        View view = ViewInflater.inflate(parent, R.layout.section_view, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TextView textView = (TextView)viewholder.itemView;
        textView.setText(itemAt(position).getSectionTitle());
    }

    @Override
    public long getHeaderId(int position) {
        // The section id serves as the header id, so rows with equal section ids fall under the
        // same header.
        return itemAt(position).getListSectionId();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ScheduleViewHolder vh = (ScheduleViewHolder)holder;
        LegendScheduleItem item = this.itemAt(i);

        vh.item = item;
        try{
            vh.titleView.setText(item.getTitle());
        } catch (NullPointerException ex) {
        }
        try{
            vh.timeView.setText(item.getTimeForList(vh.timeView.getContext()));
        } catch (NullPointerException ex) {
        }
        // A missing site clears the description so a recycled row shows no stale site name.
        try{
            vh.descView.setText(item.getSite().getName());
        } catch (NullPointerException ex) {
            vh.descView.setText("");
        }

        try{
            // The location is set only when the item has an activity.
            if(item.getActivity() != null)
            {
                vh.locationView.setText(item.getActivity().getName());
            }
        } catch (NullPointerException ex) {
        }

        // The AM/PM label shows only when the device uses 12-hour time.
        boolean is24HourFormat = DateFormat.is24HourFormat(vh.meridiemView.getContext());
        if(!is24HourFormat) {
            vh.meridiemView.setVisibility(View.VISIBLE);
            vh.meridiemView.setText(item.getMeridiem());
        } else {
            vh.meridiemView.setVisibility(View.GONE);
        }

        // The availability badge is for items not already booked, attended or not attended, and
        // only when there is availability text; otherwise INVISIBLE hides it while keeping its
        // space in the layout.
        boolean isNotBookedStatus = (item.getBookingStatus() !=  LegendItemStatus.BOOKED && vh.item.getBookingStatus() != LegendItemStatus.NOT_ATTENDED && vh.item.getBookingStatus() != LegendItemStatus.ATTENDED);
        if(isNotBookedStatus && (item.getAvailabilityText(enabled) != null)) {
            boolean isListBookingDisplayed = true;
            Boolean isWaitlistFull = false;

            // By operator precedence this reads (both waiting list capacities known, maximum above
            // 0 and none remaining) or (no waiting list process and no attendee places left). With
            // maximum 10 and remaining 0 the list is full; with method NONE and 0 places left it
            // is also full.
            if((item.maximumWaitingListCapacity != null && item.remainingWaitingListCapacity != null) && ((item.maximumWaitingListCapacity > 0) && (item.remainingWaitingListCapacity == 0)) || ((item.waitListProcessMethod == LegendWaitListProcessMethod.NONE) && (item.getRemainingAttendeeCapacity() == 0))) {
                isWaitlistFull = true;
            }

            // Without waiting list capacities, with a process method other than NONE and no places
            // left, the row is shown as waiting list.
            if((item.maximumWaitingListCapacity == null && item.remainingWaitingListCapacity == null && item.waitListProcessMethod != LegendWaitListProcessMethod.NONE) && item.getRemainingAttendeeCapacity() == 0){
                isListBookingDisplayed = false;
            }

            // Places minus people already queued: with 2 places, maximum 5 and 2 remaining on the
            // list, 3 are queued and 2 - 3 = -1, so the row becomes waiting list unless it is
            // already full.
            if((item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity != null) && (item.getRemainingAttendeeCapacity() - (item.maximumWaitingListCapacity - item.remainingWaitingListCapacity)) <= 0 && isWaitlistFull == false){
                isListBookingDisplayed = false;
            }

            // Red when full, green when places are offered, orange for waiting list.
            vh.waitStatusView.setBackgroundResource(isListBookingDisplayed ? (isWaitlistFull ? R.drawable.legend_list_slots_bordered_red_bg : R.drawable.legend_list_slots_bordered_green_bg) : R.drawable.legend_list_slots_bordered_orange_bg);

            boolean isTextDisplayed = false;
            // isTextDisplayed uses the same test as isWaitlistFull, so it holds the same value.
            if((item.maximumWaitingListCapacity != null && item.remainingWaitingListCapacity != null) && ((item.maximumWaitingListCapacity > 0) && (item.remainingWaitingListCapacity == 0)) || ((item.waitListProcessMethod == LegendWaitListProcessMethod.NONE) && (item.getRemainingAttendeeCapacity() == 0))) {
                isTextDisplayed = true;
            }

            // The text colour follows the background: the waiting list colour under either waiting
            // list test above, the full colour when the list is full, otherwise the booked colour.
            vh.waitStatusView.setTextColor(((item.maximumWaitingListCapacity == null && item.remainingWaitingListCapacity == null && item.waitListProcessMethod != LegendWaitListProcessMethod.NONE && item.getRemainingAttendeeCapacity() == 0) || (item.remainingWaitingListCapacity != null && item.maximumWaitingListCapacity != null && (item.getRemainingAttendeeCapacity() - (item.maximumWaitingListCapacity - item.remainingWaitingListCapacity)) <= 0 && isTextDisplayed == false)) ? context.getResources().getColor(R.color.legend_status_slots_waitlist_bg) : (isTextDisplayed ? context.getResources().getColor(R.color.legend_status_slots_full_bg) : context.getResources().getColor(R.color.booking_status_bg_booked_paid)));

            vh.waitStatusView.setText(item.getAvailabilityText(enabled));
            vh.waitStatusView.setVisibility(View.VISIBLE);
        } else {
            vh.waitStatusView.setVisibility(View.INVISIBLE);
        }

        // The status badge shows for booked, reserved, waiting, cancelled, attended and not
        // attended items; any other status hides it.
        boolean showBookingStatus = item.getBookingStatus() == LegendItemStatus.BOOKED || item.getBookingStatus() == LegendItemStatus.RESERVED || item.getBookingStatus() == LegendItemStatus.ON_WAITING || item.getBookingStatus() == LegendItemStatus.CANCELLED || item.getBookingStatus() == LegendItemStatus.NOT_ATTENDED || item.getBookingStatus() == LegendItemStatus.ATTENDED;
        if(showBookingStatus){
            vh.bookingStatusView.setText(item.getBookingStatusDisplayShortName());
            // mutate so the colour is not shared with other rows using the same drawable
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(App.instance, R.drawable.gs_list_slots_blue_bg).mutate();
            drawable.setColor(item.getBookingStatusBgColor());
            vh.bookingStatusView.setBackground(drawable);
            vh.bookingStatusView.setVisibility(View.VISIBLE);
        }else{
            vh.bookingStatusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows.
        try {
            return items.size();
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    public LegendScheduleItem itemAt(int index) {
        // Any exception from get, such as an index outside items, is swallowed and null returned.
        LegendScheduleItem item = null;
        try {
            item = this.items.get(index);
        } catch (Exception ex) {

        }
        return item;
    }
}
