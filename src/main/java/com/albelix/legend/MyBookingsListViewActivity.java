/*
 * Keeps the member's Legend bookings split by period and shows one tab of them. loadBookings
 * resets every list and flag, builds one ContactReservationsRequest per period, each with its own
 * BookingsListCallback, and runs the first through fetchNextBookings. Switching tabs only
 * re-filters lists already fetched through refreshList and makes no request. Tapping a booking
 * opens its details with request code 23. On return, the bookings reload only if
 * AppSession.instance.needsRefresh was set.
 */
package com.albelix.legend;

import app.legend.handlers.ItemFilter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.utils.FlashMessage;
import com.google.android.material.tabs.TabLayout;

import org.parceler.Parcels;

import java.util.ArrayList;

import app.core.RecyclerTapListener;
import app.core.ToolbarUtils;
import app.legend.handlers.BookingsListCallback;
import app.legend.list.ScheduleListAdapter;
import club.AppConfig;
import requests.ApiRequest;
import requests.ContactReservationsRequest;
import session.AppSession;

/**
 * The signed-in member's Legend bookings in two tabs, upcoming and past. The requests in
 * bookingRequests run one after another (BookingsResponseTask starts the next), each filing its
 * items as upcoming or past.
 */
public class MyBookingsListViewActivity extends LegendScheduleScreen {

    /**
     * loadBookings appends GetMemberBookings to pendingTasks each time it starts a load.
     */
    public enum PendingTask {
        GetMemberBookings
    }

    public static final int CLASS_INIT = 0;
    public static final int DEFAULT_STATE = 0;

    public ArrayList<PendingTask> pendingTasks = new ArrayList<>();
    /**
     * In run order: index 0 is the upcoming request and index 1 the past one, as built by the loop
     * in loadBookings.
     */
    public ArrayList<ApiRequest> bookingRequests = new ArrayList<>();
    /**
     * Index of the next request to run, set to 0 by loadBookings; e.g. 0 runs upcoming and 1 runs
     * past. fetchNextBookings may only be called while it is below bookingRequests.size(), which
     * is 2.
     */
    public int completedRequestCount;
    public com.albelix.legend.modal.LegendScheduleItem firstItem;
    /**
     * Raw items of each period, emptied at the start of every load; refreshList copies from one of
     * them into bookings.
     */
    public ArrayList upcomingBookings = new ArrayList();
    public ArrayList pastBookings = new ArrayList();
    /** The bookings of the selected tab, as shown. */
    public ArrayList bookings = new ArrayList();
    /**
     * Both reset to false at the start of every load.
     */
    public boolean hasUpcomingBookings;
    public boolean hasPastBookings;
    /**
     * Set to true when a load starts.
     */
    public boolean isLoading;
    public boolean bookingsLoaded;
    /** 0: upcoming, 1: past. */
    public int selectedTab;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View contentView;
    public FlashMessage flashMessage;
    public ScheduleListAdapter adapter;
    public TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_my_bookings_list);
        setTitle(R.string.legend_my_bookings_title);
        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        setupActionBar();
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        contentView = findViewById(R.id.recycler_view);
        flashMessage = findViewById(R.id.flash_message);
        // The view behind recycler_view is the RecyclerView itself, so the cast is what lets it
        // take a layout manager and an adapter.
        RecyclerView recyclerView = (RecyclerView) contentView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduleListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position without an item opens nothing.
                LegendScheduleItem item = adapter.itemAt(position);
                if (item != null) {
                    Intent intent = new Intent(view.getContext(), LegendActivityScheduleDetails.class);
                    // The details screen gets the item and the current module, both wrapped with
                    // Parceler under these keys.
                    intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item));
                    intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));
                    // Code 23 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent, 23);
                }
            }
        }));
        tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.legend_my_bookings_upcoming));
        tabs.addTab(tabs.newTab().setText(R.string.legend_my_bookings_past));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is upcoming and 1 is past, matching the order the tabs were added.
                selectedTab = tab.getPosition();
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh is true here, so only the pull spinner shows and the progress overlay
                // does not also appear.
                loadBookings(true);
            }
        });
        loadBookings(false);
    }

    /** Starts the upcoming and the past request anew; with refresh the pull spinner shows instead of the progress. */
    public void loadBookings(boolean refresh) {
        // nobody signed in: the member signs in first, and the bookings load then (onLoginSuccess)
        if (getLoggedInUser() == null) {
            openLogin();
            return;
        }
        isLoading = true;
        // The counter is reset before the requests are rebuilt, so fetchNextBookings starts again
        // at index 0 and never reaches a request from an earlier load.
        completedRequestCount = 0;
        upcomingBookings.clear();
        pastBookings.clear();
        hasUpcomingBookings = false;
        hasPastBookings = false;
        bookingRequests.clear();
        for (String period : new String[]{"upcoming", "past"}) {
            ContactReservationsRequest request = new ContactReservationsRequest(AppConfig.getInstance().getLegendApi(), new BookingsListCallback(this));
            request.period = period;
            // With no module the request carries a null providerId.
            request.providerId = getModule() == null ? null : getModule().getProviderIdAsString();
            bookingRequests.add(request);
        }
        pendingTasks.add(PendingTask.GetMemberBookings);
        if (!refresh) {
            showProgress();
        }
        // Only the first request is run here; each one that answers leads to the next.
        fetchNextBookings(this);
    }

    /** Signed in: the member's bookings are loaded. */
    @Override
    public void onLoginSuccess(AppUser user) {
        super.onLoginSuccess(user);
        loadBookings(false);
    }

    /** Back from a booking's details: the bookings load again when one changed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a clear needsRefresh flag, keeps the bookings already shown.
        if (requestCode == 23 && AppSession.instance.needsRefresh) {
            loadBookings(false);
        }
    }

    /** Runs the first request that has not answered yet. */
    public static void fetchNextBookings(MyBookingsListViewActivity activity) {
        activity.bookingRequests.get(activity.completedRequestCount).execute();
    }

    /** Shows the selected tab's bookings of the member (not those held for a guest or a linked member). */
    public void refreshList() {
        // The list is cleared and refilled in place, and the adapter is handed this same instance.
        bookings.clear();
        (selectedTab == 0 ? upcomingBookings : pastBookings).stream().filter(ItemFilter.NOT_GUEST_NOT_CONTACT).forEach(bookings::add);
        // The adapter reads bookings directly, so notifyDataSetChanged must follow every change to
        // that list.
        adapter.items = bookings;
        adapter.notifyDataSetChanged();
    }
}
