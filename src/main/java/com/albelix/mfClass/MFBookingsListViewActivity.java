package com.albelix.mfClass;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.FlashMessage;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.schedule.MyBookingsAdapter;
import network.ApiCall;
import requests.MyBookingsRequest;

/**
 * The member's MF bookings in two tabs, upcoming (soonest first) and past (latest first), each
 * loaded from the server when shown and on pull to refresh. Opened with the action "attendance",
 * the past tab shows once bookings are in.
 */
public class MFBookingsListViewActivity extends BaseActivity {

    public ArrayList<MFScheduleItem> upcomingBookings = new ArrayList<>();
    public ArrayList<MFScheduleItem> pastBookings = new ArrayList<>();
    public MyBookingsAdapter adapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FlashMessage flashMessage;
    public TabLayout tabLayout;
    public String action;
    public int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mf_bookings_list_activity);
        setTitle(R.string.mf_my_bookings);
        action = getIntent().getStringExtra("action");
        flashMessage = (FlashMessage) findViewById(R.id.mf_bookings_flash_message);
        recyclerView = (RecyclerView) findViewById(R.id.mf_bookings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyBookingsAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mf_bookings_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBookings();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.mf_bookings_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.mf_bookings_upcoming));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.mf_bookings_past));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                adapter.items = selectedTab == 0 ? upcomingBookings : pastBookings;
                adapter.notifyDataSetChanged();
                loadBookings();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadBookings();
    }

    public void loadBookings() {
        showProgress();
        MyBookingsRequest request = new MyBookingsRequest(selectedTab == 1, new BookingsCallback());
        request.tag = selectedTab;
        request.execute();
    }

    /** Shows the past bookings, where attendance is marked. */
    public void openAttendance() {
        action = null;
        tabLayout.getTabAt(1).select();
    }

    /** Receives a tab's bookings. */
    public class BookingsCallback implements ApiCall.ApiCallListener {
        public final MFBookingsListViewActivity outer = MFBookingsListViewActivity.this;

        @Override
        public void onSuccessResponse(ApiCall call, Object result) {
            new BookingsListUpdateTask(this, (ArrayList) result, call).run();
        }

        @Override
        public void onErrorResponse(ApiCall call, MFResponseError error) {
            hideProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.show();
        }
    }
}
