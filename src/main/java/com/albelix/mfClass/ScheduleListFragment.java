package com.albelix.mfClass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.mfClass.model.MFFilterItem;
import com.albelix.mfClass.model.MFFilterSection;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.module.MFBookingModule;
import com.albelix.module.Module;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.schedule.ScheduleListAdapter;
import app.schedule.StickyHeaderDecoration;
import app.schedule.ui.ModuleFragment;
import app.schedule.ui.ResetFlagRunnable;
import app.schedule.ui.SearchSubscriptionRunnable;
import io.reactivex.disposables.CompositeDisposable;
import network.ApiCall;
import requests.ScheduleListRequest;

/**
 * The MF schedule of a day in the list screen's pager: loads the day's events (the day picked in
 * the host's calendar, else the server's), adds the next day's while the list shows its
 * end, filters the loaded events by search text (the app's search queries) and by the filter
 * sheet, and shows a message when there is nothing to show. Opened from an event type, the
 * schedule is that event type's. viewMode 0 is the plain list; with
 * the calendar on, 1 is a day without events and 2 a day with events.
 */
public class ScheduleListFragment extends ModuleFragment implements FilterDialogFragment.FilterApplyListener {

    public static final int DEFAULT_STATE = 0;

    public ArrayList<MFScheduleItem> scheduleItems = new ArrayList<>();
    public ArrayList<MFScheduleItem> allScheduleItems = new ArrayList<>();
    public ArrayList<MFScheduleItem> displayedItems = new ArrayList<>();
    public ArrayList<MFScheduleItem> visibleItems = new ArrayList<>();
    public ArrayList<MFScheduleItem> filteredItems = new ArrayList<>();
    public ArrayList<MFFilterSection> filterSections = new ArrayList<>();
    public MFScheduleItem metaItems;
    public Date currentDate;
    public boolean isLoadMore = false;
    public boolean isInitialLoad = true;
    public boolean isCalendarEnabled = false;
    public boolean isEventTypeModule = false;
    public boolean isSearching = false;
    public boolean isLoaded = false;
    public boolean isRefreshing = false;
    public Boolean loginEnabled = false;
    public int viewMode = DEFAULT_STATE;
    public String displayOptions;
    public String searchQuery;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FlashMessage flashMessage;
    public RecyclerView recyclerView;
    public ScheduleListAdapter listAdapter;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mf_schedule_list_fragment, container, false);
        MFActivityScheduleList host = (MFActivityScheduleList) getActivity();
        MFBookingModule module = getBookingModule();
        isCalendarEnabled = module != null && module.calendarEnabled;
        isEventTypeModule = host.getIntent().getBooleanExtra("isFromEventTypeDetail", false);
        swipeRefreshLayout = host.refreshLayout;
        flashMessage = (FlashMessage) view.findViewById(R.id.mf_schedule_flash_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.mf_schedule_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new ScheduleListAdapter(getActivity(), module);
        listAdapter.timezone = host.getIntent().getStringExtra("timezone");
        recyclerView.setAdapter(listAdapter);
        // the day of each group of classes heads it
        recyclerView.addItemDecoration(new StickyHeaderDecoration(listAdapter));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // the end of the list loads the next day, in the plain list only; dy 0 comes after a layout, also of a list too short to scroll
                if (dy >= 0 && viewMode == DEFAULT_STATE && isLoaded && !isRefreshing && searchQuery == null
                        && !list.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        new SearchSubscriptionRunnable(this).run();
        loadSchedule();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the shared refresh layout reloads the page in view
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSchedule();
            }
        });
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public MFBookingModule getBookingModule() {
        Module module = getArguments() == null ? null : getModule();
        return module instanceof MFBookingModule ? (MFBookingModule) module : null;
    }

    public KinesisEventLog getScheduleListLog() {
        return ((MFActivityScheduleList) getActivity()).createEventLog();
    }

    /** Loads the day from the start: the host's picked day, else the server's. */
    public void refreshSchedule() {
        isLoadMore = false;
        isInitialLoad = true;
        loadSchedule();
    }

    /** Adds the events of the day after the last one loaded. */
    public void loadMore() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        currentDate = calendar.getTime();
        isLoadMore = true;
        isInitialLoad = false;
        loadSchedule();
    }

    public void loadSchedule() {
        MFActivityScheduleList host = (MFActivityScheduleList) getActivity();
        MFBookingModule module = getBookingModule();
        isRefreshing = true;
        swipeRefreshLayout.setRefreshing(true);
        ScheduleListRequest request = new ScheduleListRequest(module == null ? null : module.getId(), new ScheduleListCallback());
        request.requestDate = host.hasSelectedDate ? host.selectedDate : isLoadMore ? currentDate : null;
        request.eventTypeUrl = host.getIntent().getStringExtra("eventTypeUrl");
        request.execute();
    }

    /** Clears what the last search made of the list before new events come in. */
    public void resetList() {
        filteredItems.clear();
        visibleItems.clear();
    }

    public void showScheduleList() {
        // a copy: the next load clears the list object it came in
        displayedItems = new ArrayList<>(allScheduleItems);
        listAdapter.setItems(displayedItems);
        refreshViews();
        updateHeader();
    }

    public void updateViewMode() {
        ((MFActivityScheduleList) getActivity()).calendarView.setVisibility(viewMode == DEFAULT_STATE ? View.GONE : View.VISIBLE);
        if (viewMode == 2) {
            showScheduleList();
        } else {
            updateHeader();
        }
    }

    /** The filter opens only when the server sent filter sections. */
    public void updateServiceViews() {
        ((MFActivityScheduleList) getActivity()).filterView.setVisibility(filterSections.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Shows the list's rows, or the empty message when it has none. */
    public void refreshViews() {
        listAdapter.notifyDataSetChanged();
        if (listAdapter.getItemCount() == 0) {
            flashMessage.setTitleText(getString(R.string.mf_list_msg_title_empty));
            flashMessage.setSubTitleText(getString(viewMode == 1 ? R.string.mf_list_calendar_msg_empty : R.string.mf_list_msg_empty_list));
            flashMessage.show();
        } else {
            flashMessage.hide(false);
        }
    }

    /** Shows the search's results, or the loaded events without a search (a copy, as in showScheduleList). */
    public void refreshList() {
        listAdapter.setItems(searchQuery != null ? filteredItems : new ArrayList<>(displayedItems));
        refreshViews();
    }

    /** Shows the day of the list above it. */
    public void updateHeader() {
        if (currentDate != null) {
            ((MFActivityScheduleList) getActivity()).dateView.setText(MFScheduleItem.format("EEEE d MMMM", currentDate, listAdapter.timezone));
        }
    }

    public void onSearchStarted() {
        flashMessage.hide(false);
    }

    public void openFilter() {
        new FilterDialogFragment(filterSections, allScheduleItems, getContext()).show(getChildFragmentManager(), "filter");
    }

    @Override
    public void onFiltersApplied(ArrayList<MFScheduleItem> scheduleList, ArrayList<MFFilterSection> filterSections) {
        this.filterSections = filterSections;
        // an empty result of a cleared filter shows every day loaded again; of a filter matching nothing, the empty message
        boolean cleared = filterSections.stream().flatMap(section -> section.items.stream()).noneMatch(MFFilterItem::isSelected);
        displayedItems = scheduleList.isEmpty() && cleared ? new ArrayList<>(allScheduleItems) : scheduleList;
        listAdapter.setItems(displayedItems);
        refreshViews();
    }

    /** Receives the schedule: applies it, then lets further loads start. */
    public class ScheduleListCallback implements ApiCall.ApiCallListener {
        public final ScheduleListFragment outer = ScheduleListFragment.this;

        @Override
        public void onSuccessResponse(ApiCall call, Object result) {
            if (getActivity() == null) {
                return;
            }
            ScheduleListRequest response = (ScheduleListRequest) result;
            if (isInitialLoad) {
                filterSections = response.filterSections;
            }
            new ScheduleListSuccessTask(this, response, call).run();
            isLoaded = true;
            isInitialLoad = false;
            // cleared before the new rows are laid out, so that layout can load the next day
            new ResetFlagRunnable(outer).run();
        }

        @Override
        public void onErrorResponse(ApiCall call, MFResponseError error) {
            if (getActivity() == null) {
                return;
            }
            isRefreshing = false;
            if (isLoadMore) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                currentDate = calendar.getTime();
            }
            swipeRefreshLayout.setRefreshing(false);
            flashMessage.setTitleText(error.getTitle());
            flashMessage.setSubTitleText(error.getDescription());
            flashMessage.show();
        }
    }
}
