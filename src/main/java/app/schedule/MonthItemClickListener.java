package app.schedule;

import android.view.View;

import com.albelix.mfClass.MFActivityScheduleList;

/**
 * A tap on a day of the MF calendar strip: the day is drawn as selected and the schedule list
 * shows its classes.
 */
public class MonthItemClickListener implements View.OnClickListener {
    public final MonthListAdapter adapter;
    public final int position;

    public MonthItemClickListener(MonthListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        ((MFActivityScheduleList) adapter.context).selectDate(adapter.items.get(position).startDate);
    }
}
