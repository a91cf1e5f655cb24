/*
 * Shows booked schedule items as rows with title, secondary name, date, location, time range and a
 * status badge, and opens a detail activity when a row is tapped. Each holder keeps the item it
 * last bound, so its click handler can pass that item's id and the Parceler-wrapped item as
 * extras. A server-supplied badge style takes priority. Otherwise an attended reservation gets a
 * green attended badge, then the booking status short name on a tinted drawable, and failing both
 * the badge is hidden. Callers fill the public items list directly, and the adapter makes no
 * notify calls itself.
 */
package app.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;
import com.albelix.mfClass.MFActivityScheduleDetail;
import com.albelix.mfClass.model.MFBookingBadges;
import com.albelix.mfClass.model.MFReservation;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.myfitapplib.App;

import java.util.ArrayList;
import org.parceler.Parcels;
import androidx.core.content.ContextCompat;
import helpers.ViewInflater;

public class MyBookingsAdapter extends RecyclerView.Adapter {

	public ArrayList<MFScheduleItem> items = new ArrayList<>();

	public MyBookingsAdapter(Context context) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		// Every row uses MyBookingsViewHolder, which onBindViewHolder casts back to.
		MyBookingsViewHolder holder = new MyBookingsViewHolder(ViewInflater.inflate(parent, R.layout.mf_my_bookings_list_item, parent,false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		MyBookingsViewHolder holder = (MyBookingsViewHolder) viewHolder;
		MFScheduleItem item = null;
		try{
			// item stays null when get throws. Each text field below is wrapped so a null item
			// leaves that view's text unchanged.
			item = items.get(position);
		}catch (Exception e){

		}
		// onClick reads this reference, so it must be set before the row can be tapped.
		holder.item = item;
		try {
			holder.title.setText(item.getTitle());
		} catch (NullPointerException e) {

		}

		try {
			holder.secondaryName.setText(item.getSecondaryName());
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			holder.dateView.setText(item.getDateToDisplay());
		} catch (NullPointerException e) {

		}

		try {
			String locationToDisplay = item.getLocationToDisplay();
			// Location is set only when non-null. Otherwise the view keeps whatever text it had
			// before.
			if(locationToDisplay!=null){
				holder.location.setText(locationToDisplay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Start and end times are joined with " - " and formatted using the view's own
			// context.
			holder.fromTime.setText(
							item.getTimeForList(holder.fromTime.getContext())
											+" - "+item.getTimeToForList(holder.fromTime.getContext()));
		} catch (NullPointerException e) {

		}

		try {
			item.getToTimeToDisplay();
		} catch (NullPointerException e) {
		}

		MFReservation reservation = item.getReservation();
		// Boolean.TRUE.equals treats a null isBadgeConfigFromServer as false, so that case falls
		// through to the local badge logic.
		if(reservation!=null && Boolean.TRUE.equals(reservation.isBadgeConfigFromServer)){
			MFBookingBadges sessionStatus = reservation.getSessionStatus();

			if (sessionStatus != null) {
				holder.status.setVisibility(View.VISIBLE);
				  // The badge is made visible first, but its text, colors and background are
				  // applied only when a style exists.
				  if (sessionStatus.getStyle() != null) {
					String status_text_color = sessionStatus.getStyle().getTextColor();
					String status_bg_color = sessionStatus.getStyle().getBgColor();
					int statusTextColor = ViewInflater.parseColor("#", status_text_color);
					int statusBgColor = ViewInflater.parseColor("#", status_bg_color);
					holder.status.setTextColor(statusTextColor);
					holder.status.setText(sessionStatus.getLabel());

					// A rectangle filled and stroked 3 px in the same background color, with 10 px
					// corners, so the border blends into the fill.
					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.RECTANGLE);
					gd.setColor(statusBgColor);
					gd.setStroke(3, statusBgColor);
					gd.setCornerRadius(10);
					holder.status.setBackground(gd);
				}
			} else {
				holder.status.setVisibility(View.INVISIBLE);
			}
		}else {

			// Attended takes priority over the booking status. The early return skips the
			// booking-status badge entirely.
			if (reservation != null && reservation.attended == true) {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setBackgroundResource(R.drawable.border_line_green);
				holder.status.setTextColor(App.instance.getResources()
								.getColor(R.color.android_green_dark));
				holder.status.setText(App.instance.getResources()
								.getString(R.string.mf_event_attended));
				return;
			}
			if (item.getBookingStatusDisplayShortName() != null) {

				holder.status.setText(
								item.getBookingStatusDisplayShortName());
				// mutate() gives this view its own drawable state, so setColor does not tint other
				// views that load gs_list_slots_blue_bg.
				GradientDrawable bg = (GradientDrawable) ContextCompat.getDrawable(App.instance
								, R.drawable.gs_list_slots_blue_bg).mutate();
				bg.setColor(item.getBookingStatusBgColor());
				holder.status.setTextColor(App.instance.getResources().getColor(R.color.white));
				holder.status.setBackground(bg);
				holder.status.setVisibility(View.VISIBLE);

			} else {
				holder.status.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Looks up the row's views once. The whole row is the click target.
	 */
	public class MyBookingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView title;
		public TextView secondaryName;
		public TextView location;
		public TextView dateView;
		public TextView fromTime;
		public TextView status;
		public MFScheduleItem item;

		public MyBookingsViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.title_view);
			secondaryName = (TextView) v.findViewById(R.id.secondary_name);
			location = (TextView) v.findViewById(R.id.location);
			dateView = (TextView) v.findViewById(R.id.date_view);
			fromTime = (TextView) v.findViewById(R.id.from_time);
			TextView meetingPoint = (TextView) v.findViewById(R.id.legend_schedule_list_item_wait_status);
			status = (TextView) v.findViewById(R.id.status);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Starts the detail screen from the row's own context, passing the bound item's id and
			// the item wrapped by Parceler under fixed extra keys.
			Intent scheduleDetail = new Intent(view.getContext(),
							MFActivityScheduleDetail.class);
			scheduleDetail.putExtra("detail_view_article_id", item.id);
			scheduleDetail.putExtra("MFScheduleItem_PARCEL_KEY", Parcels.wrap(
							MFScheduleItem.class,item));
			view.getContext().startActivity(scheduleDetail);
		}
	}

	@Override
	public int getItemCount() {
		try {
			// Returns 0 rather than throwing if items has been set to null.
			return items.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes whenever rows before it are added or
		// removed.
		return position;
	}
}
