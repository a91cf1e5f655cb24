/*
 * Shows a run of calendar days in a RecyclerView with sticky month headers. Each day's header id
 * is its month number, so consecutive days in one month share a header whose text is a day's
 * monthName. Day cells show the day name and date, highlight the day at selectedPosition unless it
 * is loading, and show a dots marker tinted by availability. A tap on a cell goes to a
 * DayClickListener built with that cell's position, which moves the selection and redraws the
 * list.
 */
package app.legend.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import stickyheaders.StickyHeaderAdapter;
import helpers.ViewInflater;
import app.legend.model.CalendarDay;

public class CalendarMonthAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    public ArrayList<CalendarDay> days = new ArrayList<>();
    public Context context;
    /**
     * Index into days of the highlighted day. The constructor's selectedMonth argument seeds it.
     */
    public int selectedPosition = 0;

    public CalendarMonthAdapter(ArrayList<CalendarDay> calendarDays, int selectedMonth, Context context) {
        this.days = calendarDays;
        this.selectedPosition = selectedMonth;
        this.context = context;
    }

    @Override
    public long getHeaderId(int position) {
        CalendarDay item = days.get(position);
        Objects.requireNonNull(item);
        try {
            // Formats the date as a two-digit month in the default time zone. For example, a March
            // date gives "03", which parses to header id 3.
            SimpleDateFormat inputFormat = new SimpleDateFormat("MM");
            inputFormat.setTimeZone(TimeZone.getDefault());
            String value = inputFormat.format(item.date);
            Log.d(value, "date");
            return Long.valueOf(value);
        } catch (Exception e) {
            // Any formatting or parsing failure, such as a null date, falls back to header id 0.
            return 0;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView view = (TextView) ViewInflater.inflate(parent, R.layout.month_view, parent, false);
        view.setTextColor(Color.BLACK);

        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextView textView = (TextView) viewHolder.itemView;
        // The header text is taken from the day at the given position, so all days under one
        // header id are expected to carry the same monthName.
        CalendarDay item = days.get(position);
        textView.setTextColor(Color.BLACK);
        textView.setText(item.monthName);
    }
    /**
     * Caches the cell's child views once at creation so binding does not repeat the lookups.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {


        public TextView dayView;
        public TextView dateView;
        public ViewGroup wrapperView;
        public ProgressBar loadingIndicator;
        public ImageView dotsView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView)itemView.findViewById(R.id.day_view);
            dateView= (TextView)itemView.findViewById(R.id.date_view);
            wrapperView= (ViewGroup) itemView.findViewById(R.id.wrapper_view);
            loadingIndicator= (ProgressBar)itemView.findViewById(R.id.loadingIndicator);
            dotsView = (ImageView)itemView.findViewById(R.id.dots);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent,R.layout.legend_slot_picker_month_list_item,parent,false);
        DayViewHolder dayViewHolder = new DayViewHolder(view);

        return dayViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DayViewHolder dayHolder = (DayViewHolder) holder;
        final CalendarDay day = days.get(position);
        // With more than six days, each cell is sized to a seventh of the screen width so seven
        // days fill the display. For example, 1080 pixels gives 154-pixel cells after integer
        // division. The context must be an Activity for this cast.
        if (days.size() > 6) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels / 7;
            dayHolder.itemView.getLayoutParams().width = width;
        }
        dayHolder.dayView.setText(day.dayName);
        dayHolder.dateView.setText(day.dateText);
        // A new listener is attached on each bind so that it carries the position this recycled
        // cell now shows.
        dayHolder.wrapperView.setOnClickListener(new DayClickListener(this, position));
        try {
            // While a day is loading, its date is shown without the selected highlight.
            if(day.loading) {
                dayHolder.loadingIndicator.setVisibility(View.VISIBLE);
                dayHolder.dateView.setBackgroundColor(Color.TRANSPARENT);
                dayHolder.dateView.setTextColor(Color.BLACK);
            } else {
                dayHolder.loadingIndicator.setVisibility(View.GONE);
                if(position == selectedPosition) {
                    dayHolder.dateView.setBackground(context.getDrawable(R.drawable.legend_slot_picker_selected_day_bg));
                    dayHolder.dateView.setTextColor(Color.WHITE);
                } else {
                    dayHolder.dateView.setBackgroundColor(Color.TRANSPARENT);
                    dayHolder.dateView.setTextColor(Color.BLACK);
                }
            }
            // Dots are tinted with the available colour or the disabled colour according to the
            // day's available flag.
            if(day.hasDots) {
                dayHolder.dotsView.setVisibility(View.VISIBLE);
                if(day.available) {
                    dayHolder.dotsView.setColorFilter(ContextCompat.getColor(dayHolder.dotsView.getContext(), R.color.legend_slot_available_text_color));
                } else {
                    dayHolder.dotsView.setColorFilter(ContextCompat.getColor(dayHolder.dotsView.getContext(), R.color.legend_slot_disabled_text_color));
                }
            } else {
                dayHolder.dotsView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // A failure while styling is only printed, and the cell keeps whatever state was
            // already applied.
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        return days.size();
    }
}
