/*
 * Binds BookingSlot objects to RecyclerView cells and supplies sticky header views, all read by
 * position from one shared items list. Each cell shows the slot id in large bold text above its
 * label. The selected position is drawn with the theme colors swapped. When there are more than
 * six items, each cell is sized to a seventh of the screen width. Header ids come from the month
 * of each slot's start date, and header text comes from the slot's status.
 */
package app.schedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import app.core.ThemeColors;
import booking.model.BookingSlot;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import slots.SlotGroup;
import stickyheaders.StickyHeaderAdapter;
import helpers.ViewInflater;

public class MonthListAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {
	/**
	 * Backing list for every bind and header call. The constructor replaces this default with the
	 * caller's list.
	 */
	public ArrayList<BookingSlot> items = new ArrayList<>();
	/**
	 * The cell at this position gets the theme foreground color as its background and the
	 * background color as its text.
	 */
	public int selectedPosition = 0;
	/**
	 * Must be an Activity whenever more than six items are bound, because onBindViewHolder casts
	 * it to read the display metrics.
	 */
	public Context context;

	public MonthListAdapter(ArrayList<BookingSlot> items, ArrayList<SlotGroup> slotGroup, int selectedPosition, Context context){
		this.items = items;
		this.selectedPosition = selectedPosition;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		// The month_view root must be a TextView, because onBindHeaderViewHolder casts itemView to
		// TextView.
		final View view = ViewInflater.inflate(parent, R.layout.month_view,parent,false);
		view.setBackgroundColor(ThemeColors.getInstance().getBackgroundColor());
		// Anonymous subclass, since RecyclerView.ViewHolder is abstract.
		return new RecyclerView.ViewHolder(view) {};
	}

	// Headers are keyed by the month number of the item's date
	@Override
	public long getHeaderId(int position) {
		BookingSlot resItem = items.get(position);

		// Stays 0 if formatting or parsing throws, so every such item gets header id 0.
		long propertyIdValue = 0;
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("MM", Locale.getDefault());
			// "MM" gives the two-digit month, so a start date in March yields "03" and then id 3.
			// January of any year yields 1.
			String month = new SimpleDateFormat("MM").format(resItem.startDate);
			Log.d(month,"date");
			propertyIdValue = Long.valueOf(month);
		}catch (Exception e){

		}
		return propertyIdValue;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

		final TextView headerView = (TextView)viewholder.itemView;

		BookingSlot slot = items.get(position);

		headerView.setTextColor(ThemeColors.getInstance().getForegroundColor());

		// Header text is the status of the first item at this header position.
		headerView.setText(slot.status);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Looks up dateLabel once from mf_month_list_item, so binding does not search the view tree
	 * again.
	 */
	public class MonthViewHolder extends RecyclerView.ViewHolder {

		public TextView dateLabel;

		public MonthViewHolder(View view) {
			super(view);
			dateLabel = (TextView) view.findViewById(R.id.dateLabel);
		}


	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		// The cast relies on onCreateViewHolder always returning a MonthViewHolder.
		MonthViewHolder monthViewHolder = (MonthViewHolder) viewHolder;
		monthViewHolder.itemView
						.setBackgroundColor(ThemeColors.getInstance().getBackgroundColor());

		if(items.size()>6) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Integer division, so a 1080 px wide screen gives 154 px cells.
			int width = metrics.widthPixels / 7;
			monthViewHolder.itemView.getLayoutParams()
							.width = width;
		}

		// The slot id and label are joined by a newline. For example, id "12" and label "Mon" give
		// "12\nMon", where indexOf("\n") is 2.
		String md = items.get(position).slotId+"\n"+items.get(position).label;
			SpannableStringBuilder str = new SpannableStringBuilder();

			SpannableString boldheading = new SpannableString(md);
			// Both spans cover only the text before the newline, so the slot id appears at double
			// size and bold while the label stays plain.
			boldheading.setSpan(new RelativeSizeSpan(2f), 0, md.indexOf("\n"), 0);
			boldheading.setSpan(new StyleSpan(Typeface.BOLD), 0, md.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.append(boldheading);

			monthViewHolder.dateLabel.setText(str);

			// A new listener is created on each bind, so it always carries the position currently
			// bound to this holder.
			monthViewHolder.dateLabel.setOnClickListener(
					new MonthItemClickListener(this, position));

			// apply the schedule filter color
			try {
				// Both branches set background and text color, so a recycled cell never keeps the
				// inverted look from a previous position.
				if (this.selectedPosition == position) {
					monthViewHolder.dateLabel.setBackgroundColor(ThemeColors.getInstance().getForegroundColor());
					monthViewHolder.dateLabel.setTextColor(ThemeColors.getInstance().getBackgroundColor());
				} else {
					monthViewHolder.dateLabel.setBackgroundColor(ThemeColors.getInstance().getBackgroundColor());
					monthViewHolder.dateLabel.setTextColor(ThemeColors.getInstance().getForegroundColor());
				}
			}catch (Exception e){
				e.printStackTrace();
			}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = ViewInflater.inflate(parent, R.layout.mf_month_list_item, parent, false);

		return new MonthViewHolder(itemView);
	}

}
