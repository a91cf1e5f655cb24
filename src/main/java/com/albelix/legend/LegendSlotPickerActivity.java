package com.albelix.legend;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.albelix.ljmusport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import app.core.ToolbarUtils;
import app.legend.handlers.SlotListFragment;
import app.legend.handlers.SlotPageChangeListener;
import app.legend.list.CalendarMonthAdapter;
import app.legend.model.CalendarDay;

/**
 * Picks a day and a slot of a Legend activity (opened from the activity list with the item and
 * the module). The day strip and the pager of days stay on the same index: one page of slots per
 * day from today to the end of the module's booking window (its filters' untilMidnightInDays,
 * else a week).
 */
public class LegendSlotPickerActivity extends LegendScheduleScreen {

    public ArrayList<CalendarDay> calendarDays = new ArrayList<>();
    public CalendarMonthAdapter calendarAdapter;
    public RecyclerView calendarView;
    public ViewPager viewPager;
    public SlotPagerAdapter slotPagerAdapter;
    public int currentPage = 0;
    public int selectedDayIndex = 0;

    /** One SlotListFragment a day, each given the item, the module and its day. */
    public class SlotPagerAdapter extends FragmentStatePagerAdapter {

        public int previousPosition = 0;

        public SlotPagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            SlotListFragment fragment = new SlotListFragment();
            fragment.setArguments(getIntent().getExtras());
            fragment.pickerState = calendarDays.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return calendarDays.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_slot_picker);
        setTitle(getModule().getName());
        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        setupActionBar();

        int days = 7;
        try {
            days = new JSONObject(getModule().getFilters()).getInt("untilMidnightInDays") + 1;
        } catch (Exception e) {
            // no booking window: a week
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            CalendarDay day = new CalendarDay();
            day.date = calendar.getTime();
            day.dayName = new SimpleDateFormat("EEE").format(day.date);
            day.dateText = new SimpleDateFormat("dd").format(day.date);
            day.monthName = new SimpleDateFormat("MMMM").format(day.date);
            day.position = i;
            calendarDays.add(day);
            calendar.add(Calendar.DATE, 1);
        }

        calendarView = findViewById(R.id.calendar_view);
        calendarView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        calendarAdapter = new CalendarMonthAdapter(calendarDays, selectedDayIndex, this);
        calendarView.setAdapter(calendarAdapter);

        viewPager = findViewById(R.id.view_pager);
        slotPagerAdapter = new SlotPagerAdapter();
        viewPager.setAdapter(slotPagerAdapter);
        viewPager.addOnPageChangeListener(new SlotPageChangeListener(this));
    }

    /** A day that cannot load (signed out, or the screen gone) closes the picker. */
    public void handleLoadFailure() {
        finish();
    }
}
