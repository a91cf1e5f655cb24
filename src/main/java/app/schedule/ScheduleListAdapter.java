/*
 * Binds schedule items to list rows and supplies sticky section headers whose ids and titles come
 * from each item. A row shows title, time, optional secondary name, trainer, a highlight flag with
 * a matching stripe, location, level and two badges: availability and booking status. When the
 * reservation says its badge config comes from the server, both badges use the server labels and
 * style colors. Otherwise they are built from the item's availability text, booking status and
 * badge colors. updateItems and setItems replace or extend the list and refresh the whole view. A
 * tapped row opens the detail activity for a result, which requires context to be an Activity.
 */
package app.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;
import com.albelix.mfClass.MFActivityScheduleDetail;
import com.albelix.mfClass.model.MFBookingBadges;
import com.albelix.mfClass.model.MFEventStatusType;
import com.albelix.mfClass.model.MFReservation;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.module.MFBookingModule;

import java.util.ArrayList;
import org.parceler.Parcels;
import stickyheaders.StickyHeaderAdapter;
import helpers.ViewInflater;

public class ScheduleListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter<RecyclerView.ViewHolder>{

	public ArrayList<MFScheduleItem> items = new ArrayList<>();
	public Context context;
	/**
	 * Passed to the detail activity as "isShowFavourite" when a row is tapped.
	 */
	public Boolean showFavourite = false;
	/**
	 * Passed to the detail activity as "isFromEventTypeDetail" when a row is tapped.
	 */
	public Boolean fromEventTypeDetail = false;
	/**
	 * Fallback zone for section titles, used only when the module has no timezone of its own.
	 */
	public String timezone = null;
	/**
	 * Its timezone takes priority for section titles, and the whole module is passed to the detail
	 * activity on tap.
	 */
	public MFBookingModule module;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
											  final int viewType) {
		View view = ViewInflater.inflate(parent, R.layout.mf_schedule_list_item,parent,false);

		final ScheduleViewHolder holder = new ScheduleViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
								 final int position) {
		ScheduleViewHolder holder = (ScheduleViewHolder) viewHolder;
		// getItem returns null for an out-of-range position. The first wrapped setters then skip
		// silently.
		MFScheduleItem item = getItem(position);
		holder.item = item;

		try{
			holder.title.setText(item.getTitle());
		}catch (NullPointerException e){

		}

		try {
			holder.time.setText(item.getTimeForList(holder.time.getContext()));
		} catch (NullPointerException e) {

		}

		try {
			// A missing secondary name is collapsed with GONE, so it takes no space in the row.
			if (item.getSecondaryName() == null) {
				holder.secondaryName.setVisibility(View.GONE);
			} else {
				holder.secondaryName.setVisibility(View.VISIBLE);
				holder.secondaryName.setText(item.getSecondaryName());
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try{
			// A null name gives GONE, but a null leader throws inside getName and lands in the
			// catch, which uses INVISIBLE and keeps the space.
			if(item.getLeader().getName()!=null){
				holder.trainer.setVisibility(View.VISIBLE);
				holder.trainer.setText(item.getLeader().getName());
			}else{
				holder.trainer.setVisibility(View.GONE);
			}
		}catch (NullPointerException e){
			holder.trainer.setVisibility(View.INVISIBLE);
		}

		try {
			// The flag and the vertical stripe share the theme's background color, and they are
			// shown or hidden together.
			if (item.cellTheme != null) {
				holder.highlightFlag.setText(item.getCellTheme().getText());
				holder.highlightFlag.setBackgroundColor(item.getCellTheme().getBackgroundColor());
				holder.highlightFlag.setTextColor(item.getCellTheme().getFontColor());
				holder.highlightFlag.setVisibility(View.VISIBLE);

				holder.verticalStripe.setBackgroundColor(item.getCellTheme().getBackgroundColor());
				holder.verticalStripe.setVisibility(View.VISIBLE);
			} else {
				holder.highlightFlag.setVisibility(View.GONE);
				holder.verticalStripe.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {

		}

		try{
			// A null location clears the text. Only an exception hides the view.
			String locationToDisplay = item.getLocationToDisplay();
			if(locationToDisplay!=null){
				holder.location.setText(locationToDisplay);

			}else{
				holder.location.setText("");
			}
		}catch (NullPointerException e){

			holder.location.setVisibility(View.INVISIBLE);

		}

		try{
			// Level is shown only when item.levels is non-null. It is also collapsed if reading it
			// throws.
			if(item.levels!=null){
				holder.level.setVisibility(View.VISIBLE);
				holder.level.setText(item.levels.getName());
			}else{
				holder.level.setVisibility(View.GONE);
			}
		}catch (NullPointerException e){
			holder.level.setVisibility(View.GONE);
		}

		// Boolean.TRUE.equals treats a null flag as false, so only an explicit true selects the
		// server badge path.
		if(item.getReservation() != null && Boolean.TRUE.equals(item.getReservation().isBadgeConfigFromServer)){
			MFBookingBadges availableStatus = item.getReservation().getAvailableStatus();
			boolean isEnabled = item.getReservation().getEnabled();

			// The availability badge needs both an enabled reservation and a server availability
			// status. Otherwise it is collapsed.
			if(isEnabled && availableStatus != null){
				holder.waitStatus.setVisibility(View.VISIBLE);
				holder.waitStatus.setText(availableStatus.getLabel());
				String text_color = null;
				// The text and border colors are read only when a style exists, and both stay null
				// otherwise.
				if (availableStatus.getStyle() != null) {
					text_color = availableStatus.getStyle().getTextColor();
				}
				String border_color;
				if (availableStatus.getStyle() != null) {
					border_color = availableStatus.getStyle().getBorderColor();
				}else{
					border_color = null;
				}

				// Styling depends on the text color alone. Without it, the badge keeps the label
				// and whatever colors the view already had.
				if (text_color != null) {
					int statusTextColor = ViewInflater.parseColor("#", text_color);
					int statusBgColor = ViewInflater.parseColor("#", border_color);
					holder.waitStatus.setTextColor(statusTextColor);
					// Outlined badge: a transparent fill with a 3 px stroke in the border color
					// and 10 px corners, unlike the filled booking badge below.
					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.RECTANGLE);
					gd.setColor(Color.TRANSPARENT);
					gd.setStroke(3, statusBgColor);
					gd.setCornerRadius(10);
					holder.waitStatus.setBackground(gd);
				}
			}else{
				holder.waitStatus.setVisibility(View.GONE);
			}

			MFBookingBadges sessionStatus = item.getReservation().getSessionStatus();
			if(sessionStatus != null){
				holder.bookingStatus.setVisibility(View.VISIBLE);
				holder.bookingStatus.setText(sessionStatus.getLabel());
				String status_bg_color = null;
				if (sessionStatus.getStyle() != null) {
					status_bg_color = sessionStatus.getStyle().getBgColor();
				}
				String status_text_color = null;
				if (sessionStatus.getStyle() != null) {
					status_text_color = sessionStatus.getStyle().getTextColor();
				}

				// With a background color, the badge is filled and stroked in that same color.
				if (status_bg_color != null) {
					int statusTextColor = ViewInflater.parseColor("#", status_text_color);
					int statusBgColor = ViewInflater.parseColor("#", status_bg_color);
					holder.bookingStatus.setTextColor(statusTextColor);
					holder.bookingStatus.setText(sessionStatus.getLabel());

					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.RECTANGLE);
					gd.setColor(statusBgColor);
					gd.setStroke(3, statusBgColor);
					gd.setCornerRadius(10);
					holder.bookingStatus.setBackground(gd);
				}
				// Applied whenever a text color exists, even without a background color. For
				// example, "ff0000" becomes "#ff0000".
				if(status_text_color != null){
					holder.bookingStatus.setTextColor(Color.parseColor("#"+status_text_color));
				}

			}else{
				holder.bookingStatus.setVisibility(View.GONE);
			}
		}else{
			// The reservation counts as enabled only when both it and its enabled flag are
			// non-null and true.
			boolean showRequestStatus = (item.getReservation() != null && Boolean.TRUE.equals(
					item.getReservation()
							.getEnabled()) ? true : false);
			if(showRequestStatus) {
				String availableSpaceString = item.getAvailableSpaceString();
				// With no availability text, the badge is collapsed even for an enabled
				// reservation.
				if(availableSpaceString!=null){

					holder.waitStatus.setVisibility(View.VISIBLE);
					holder.waitStatus.setText(availableSpaceString);
					holder.waitStatus
							.setTextColor(item.availabilityDisplayColor());
					if (item.availBadgeColor != null) {
						GradientDrawable drawable = new GradientDrawable();
						drawable.setShape(GradientDrawable.RECTANGLE);
						// Eight values are the x and y radii of the four corners, all 10 px.
						drawable.setCornerRadii(new float[]{10,10,10,10,10,10,10,10});
						// Replacing "#" with "#ff" turns "#3366cc" into "#ff3366cc", which
						// Color.parseColor reads as ARGB with full alpha.
						drawable.setStroke(2,Color.parseColor(item.availBadgeColor
								.replace("#", "#ff")));

						holder.waitStatus.setBackground(drawable);
					} else {
						// Without a server color, the item supplies a drawable resource for the
						// badge background.
						holder.waitStatus.setBackgroundResource(item.availabilityDisplayDrawable());
					}
				}else {
					holder.waitStatus.setVisibility(View.GONE);
				}

			} else {
				holder.waitStatus.setVisibility(View.GONE);
			}
			// An event counts as cancelled only when it has a status short name and its status is
			// CANCELLED.
			boolean cancelledEvent = item.getEventStatusDisplayShortName() != null && item.eventStatus == MFEventStatusType.CANCELLED ? true : false;
			String bookingStatus = item.getBookingStatusDisplayShortName();
			if(bookingStatus != null){
				// For a cancelled event, the availability badge shown above is hidden again,
				// leaving only the booking status.
				if(cancelledEvent){
					holder.waitStatus.setVisibility(View.GONE);
				}
				holder.bookingStatus.setText(bookingStatus);
				holder.bookingStatus.setVisibility(View.VISIBLE);
				// The booking badge is filled with setColor, while the availability badge above
				// uses only a stroke.
				if (item.bookedBadgeColor != null) {
					GradientDrawable drawable = new GradientDrawable();
					drawable.setShape(GradientDrawable.RECTANGLE);
					drawable.setCornerRadii(new float[]{10,10,10,10,10,10,10,10});
					drawable.setColor(Color.parseColor(item.bookedBadgeColor
							.replace("#", "#ff")));

					holder.bookingStatus.setBackground(drawable);
				} else {
					holder.bookingStatus.setBackgroundResource(item.getBookingStatusBgResource());
				}
			}else{
				holder.bookingStatus.setVisibility(View.GONE);
			}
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
		// Ids equal positions, so they shift whenever rows are inserted or removed before them.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		// The section_view root must be a TextView, because onBindHeaderViewHolder casts itemView
		// to TextView.
		final View view = ViewInflater.inflate(parent, R.layout.section_view,parent,false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		final TextView headerView = (TextView)viewholder.itemView;
		MFScheduleItem item = getItem(position);
		// Timezone priority runs module.timezone first, then this adapter's timezone, then the
		// item's default section title.
		if(module != null && module.timezone != null){
			headerView.setText(item.getSectionTitle(module.timezone));
		}else if(timezone != null){
			headerView.setText(item.getSectionTitle(timezone));
		}
		else{
			headerView.setText(item.getSectionTitle());
		}
	}

	@Override
	public long getHeaderId(int position) {
		// Items with the same list section id fall under one header.
		return getItem(position).getListSectionId();
	}

	public MFScheduleItem getItem(int position){
		try {
			// Any exception, such as an out-of-range position or a null list, yields null instead
			// of propagating.
			return items.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	/** Adds the items after the rows shown, or shows only them. */
	public void updateItems(Boolean append, Boolean loginEnabled, ArrayList<MFScheduleItem> newItems, String displayOptions) {
		// Appending adds to the current list object. Replacing stores the caller's list itself, so
		// later changes the caller makes to it appear here.
		if (append) {
			items.addAll(newItems);
		} else {
			items = newItems;
		}
		notifyDataSetChanged();
	}

	public void setItems(ArrayList<MFScheduleItem> items) {
		// Stores the caller's list by reference and redraws every row, so headers and badges are
		// recomputed.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the row's views once. The whole row is the click target, and it uses the item from
	 * the latest bind.
	 */
	public class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView title;
		public TextView time;
		public TextView trainer;
		public TextView waitStatus;
		public TextView location;
		public TextView level;
		public TextView highlightFlag;
		public TextView bookingStatus;
		public TextView secondaryName;
		public View verticalStripe;

		public MFScheduleItem item;

		public ScheduleViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.mf_schedule_list_item_title);
			secondaryName = (TextView) v.findViewById(R.id.mf_schedule_list_item_secondary_name);
			location = (TextView) v.findViewById(R.id.mf_schedule_list_item_desc);
			time = (TextView) v.findViewById(R.id.mf_schedule_list_item_time);
			waitStatus = (TextView) v.findViewById(R.id.mf_schedule_list_item_wait_status);
			level = (TextView) v.findViewById(R.id.mf_schedule_list_item_loc);
			trainer = (TextView) v.findViewById(R.id.mf_schedule_list_item_trainer);
			highlightFlag = (TextView) v.findViewById(R.id.mf_schedule_highlight_flag);
			verticalStripe = v.findViewById(R.id.mf_schedule_verticalStripe);
			bookingStatus = (TextView) v.findViewById(R.id.mf_schedule_list_item_booking_status);

			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The extras carry the adapter's two flags, the module and the item, each object
			// wrapped by Parceler, plus the item id.
			Intent scheduleDetail = new Intent(view.getContext(), MFActivityScheduleDetail.class);
			scheduleDetail.putExtra("isShowFavourite", showFavourite);
			scheduleDetail.putExtra("isFromEventTypeDetail", fromEventTypeDetail);
			scheduleDetail.putExtra("Module_PARCEL_KEY", Parcels.wrap(MFBookingModule.class,module));
			scheduleDetail.putExtra("detail_view_article_id", item.id);
			scheduleDetail.putExtra("MFScheduleItem_PARCEL_KEY", Parcels.wrap(MFScheduleItem.class,item));
			((Activity)context).startActivityForResult(scheduleDetail,23);
		}


	}

	/**
	 * Only context and module are set here. The timezone, showFavourite and fromEventTypeDetail
	 * fields keep their defaults until a caller assigns them.
	 */
	public ScheduleListAdapter(Context context,MFBookingModule module) {
		this.context = context;
		this.module = module;
	}
}
