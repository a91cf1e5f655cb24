/*
 * Shows a member's class schedule as a filterable list, loaded page by page from the Legend API.
 * Each day key has its own ScheduleItemsState in statesByKey, which holds loaded items grouped by
 * day, a page counter, a selection flag and a dirty flag. loadPage sends a request tagged with the
 * key and page number and marks that key dirty. Failures come back on the UI thread and release
 * the dirty flag; ScheduleListSuccessTask gets successful responses. applyFilters turns the
 * current key's items into visibleItems for the adapter, using the available-only toggle and the
 * search query. onCreate builds the day groups and month headers for the horizontal month strip,
 * and through buildMonthView starts the first load.
 */
package com.albelix.legend;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.ServerLogRequest;

import app.legend.list.ScheduleListAdapter;
import adapters.ScheduleLoadingIndicator;
import adapters.ScheduleMonthHeaderAdapter;
import club.AppConfig;
import days.DayGroup;
import logging.EventLogHelper;
import app.core.DateFormatter;
import app.core.RecyclerTapListener;
import app.core.ThemeColors;
import app.core.ToolbarUtils;
import listheaders.ListSeparatorDecoration;
import app.schedule.StickyHeaderDecoration;
import months.MonthHeader;
import app.legend.handlers.IntPair;
import app.legend.handlers.ScheduleItemsState;
import paging.PaginationController;
import pagingrecycler.PaginationAdapter;
import pagingrecycler.PaginationHelper;
import pagingrecycler.PaginationLayoutHelper;
import pagingrecycler.PaginationSpanLookup;
import org.parceler.Parcels;
import requests.ApiRequest;
import requests.ScheduleListResponse;
import session.AppSession;
import decoration.SpacingItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class LegendActivityScheduleList extends LegendScheduleScreen {

    public static final int DEFAULT_KEY = 0;

    /**
     * Set to 1 when the module's layout type is "LIST" and 0 otherwise. loadPage uses it to pick
     * the request's date range, and onCreate uses it to drop empty day groups.
     */
    public int layoutType  = 0;
    public ScheduleListAdapter adapter;
    public ArrayList<LegendScheduleItem> allItems = new ArrayList<>();
    /**
     * Output of applyFilters. The adapter is handed this same list object rather than a copy, so
     * clearing it also empties the adapter's items.
     */
    public ArrayList<LegendScheduleItem> visibleItems = new ArrayList<>();
    public FlashMessage flashMessage;
    /**
     * Sent as the "pageSize" request parameter together with "pageNo".
     */
    public int pageSize = 100;
    public int pageIndex = 0;
    public String searchQuery = null;
    public boolean hasItems = false;
    public SearchView searchView;
    public boolean availableOnly = false;
    /**
     * Counts loadPage calls that have not been reset. When a call finds it above 5, the generic
     * error is shown and the counter goes back to 0 instead of sending another request.
     */
    public int retryCount = 0;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<String> monthKeys = new ArrayList<>();
    public RecyclerView recyclerView, monthRecyclerView;
    public ArrayList<DayGroup> dayGroups = new ArrayList<>();
    public  ScheduleMonthHeaderAdapter monthHeaderAdapter;
    public ArrayList<MonthHeader> monthHeaders = new ArrayList<>();
    public ExtendedFloatingActionButton fab;
    public PaginationController paginationController;
    /**
     * Key of the day whose state is shown. It tags each request, and in non-LIST layouts it is
     * also the day offset sent as both dateFrom and dateEnd.
     */
    public int currentKey = 0;
    /**
     * One ScheduleItemsState per day key, created lazily by getOrCreateState. Each holds that
     * key's loaded items by day, its itemCount, and its selected and dirty flags.
     */
    public HashMap<Integer, ScheduleItemsState> statesByKey = new HashMap<>();

    /**
     * Static form of setDirty for a given instance. It creates the state for the instance's
     * currentKey if needed, so the flag is always stored.
     */
    public static void setDirtyFor(LegendActivityScheduleList state, boolean dirty) {
        ScheduleItemsState legendCurrentPageState = state.getOrCreateState(state.currentKey, true);
        if (legendCurrentPageState != null) {
            legendCurrentPageState.dirty = dirty;
        }
    }

    /**
     * Requests one page for currentKey and tags it with IntPair(currentKey, pageNum), so the
     * callback can tell which day and page answered. The dirty flag works as an in-flight guard:
     * while the current key has a request outstanding, further calls do nothing.
     */
    public final void loadPage(int pageNum) {
        ScheduleItemsState legendCurrentPageState = getOrCreateState(currentKey, true);
        boolean dirty = legendCurrentPageState != null ? legendCurrentPageState.dirty : false;
        if (dirty) { return; }

        // Checked before the increment, so the sixth call after a reset still sends a request and
        // the seventh shows the error.
        if (retryCount > 5) {
            flashMessage.setTitleText(getString(R.string.legend_class_list_unknown_error_title));
            flashMessage.setSubTitleText(getString(R.string.legend_class_list_unknown_error_message));
            flashMessage.hideReTryButton();
            flashMessage.show();
            retryCount = 0;
            return;
        }
        retryCount++;

        LegendModule scheduleModule = (LegendModule)getModule();
        // The response object doubles as the request, and apiCallback receives both success and
        // failure.
        ScheduleListResponse request = new ScheduleListResponse(AppConfig.getInstance().getLegendApi(), apiCallback);
        request.tag = new IntPair(currentKey, pageNum);
        // Filter parameters, the date range and the paging values are added only when the module
        // has filters and they parse as JSON; otherwise the request carries just the provider id.
        if (scheduleModule.getFilters() != null) {
            try {
                JSONObject jobject = new JSONObject(scheduleModule.getFilters());

                Iterator<String> iterator = jobject.keys();
                while(iterator.hasNext()) {
                    // This String shadows the currentKey field only inside the loop; the code
                    // after the loop reads the int field again.
                    String currentKey = (String)iterator.next();
                    try {
                        request.addParameter(currentKey, jobject.get(currentKey));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // In LIST layout the range runs from today (offset 0) to untilMidnightInDays days
                // ahead. Otherwise both ends are currentKey, one day. For example,
                // untilMidnightInDays = 7 gives offsets 0 to 7, and currentKey = 3 in the month
                // layout gives 3 to 3.
                int startInt = 0, endInt = 0;

                if (layoutType == 1) {
                    startInt = 0;
                } else {
                    startInt = currentKey;
                }

                // A missing "untilMidnightInDays" in LIST layout leaves endInt at 0, so the range
                // ends today.
                try {
                    if (layoutType == 1) {
                        endInt = jobject.getInt("untilMidnightInDays");
                    } else {
                        endInt = currentKey;
                    }
                } catch (JSONException e) {}

                request.addParameter("dateFrom", DateFormatter.formatDaysFromNow(startInt));

				// The end date is counted from the current time in the Europe/London zone.
				// millisOfDay().withMaximumValue() moves it to the last millisecond of that day,
				// and Joda's toString gives an ISO-8601 string with the zone offset.
				DateTime _start = new DateTime(DateTimeZone.forID("Europe/London"));
				DateTime _end = _start.plusDays(endInt);
				request.addParameter("dateEnd", _end.millisOfDay().withMaximumValue().toString());

                request.addParameter("pageSize", pageSize);
                request.addParameter("pageNo", pageNum);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.providerId = getModule().getProviderIdAsString();
        // Marked dirty before execute, so a second loadPage issued before the reply is ignored.
        // The error callback clears the flag again.
        setDirty(true);
        request.execute();
        // Shows the pagination loading indicator for the duration of the request.
        if(paginationController!=null){
            paginationController.setLoading(true);
        }
    }

    /**
     * Both paths hop to the UI thread, because the handlers touch views and the per-key state
     * maps.
     */
    public BaseApiClient.ApiCallback apiCallback = new BaseApiClient.ApiCallback() {
        @Override
        public void onSuccessResponse(final BaseApiClient client, Object result) {
            final ScheduleListResponse response = (ScheduleListResponse)result;
            runOnUiThread(new ScheduleListSuccessTask(LegendActivityScheduleList.this, client, response));
        }

        @Override
        public void onErrorResponse(final BaseApiClient client, final MFResponseError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tag set in loadPage tells which day key the failed request belonged to,
                    // even if currentKey has changed since.
                    final IntPair pageNoKey = (IntPair)client.tag;
                    ScheduleItemsState pageState = getOrCreateState(pageNoKey.first, true);
                    // Releases the in-flight guard for that key, so the next loadPage for it can
                    // send again.
                    pageState.dirty = false;
                    // Errors for other days stop here, as their pages do in ScheduleListSuccessTask.
                    if (pageNoKey.first != currentKey) {
                        return;
                    }

                    // Items already loaded for the day decide the reaction. With items present the
                    // list stays and only an error is shown; with none the screen switches to the
                    // empty error state.
                    int count = countItems(pageNoKey.first);

                    if (count > 0) {
                        retryCount = 0;
                        showError(error);
                        paginationController.setLoading(false);
                        swipeRefresh.setRefreshing(false);
                        return;
                    }

                    // No items for this day: the list is hidden and cleared, and search is reset.
                    // The menu is rebuilt, which hides the search item because hasItems is now
                    // false.
                    recyclerView.setVisibility(View.INVISIBLE);
                    allItems.clear();
                    visibleItems.clear();
                    hasItems = false;
                    fab.setVisibility(View.GONE);
                    searching = false;
                    searchQuery = null;
                    invalidateOptionsMenu();

                    swipeRefresh.setRefreshing(false);
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.show();

                    // Logs the failure as a LEGEND_LIST_ERROR event with the error, the request
                    // duration and the URL.
                    KinesisEventLog logRequest = createEventLog((ApiRequest) client);
                    logRequest.setError(error);
                    EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_LIST_ERROR, logRequest, "eventType", "sourceId", null);
                    logRequest.put("duration", client.duration);
                    EventLogHelper.putAndSubmit(logRequest, "url", client.url);
                }
            });
        }
    };

    /**
     * Returns null when no state exists for the key; it never creates one.
     */
    public final ScheduleItemsState getState(int key) {
        ScheduleItemsState val = statesByKey.get(key);
        if (val != null) {
            return val;
        }
        return null;
    }

    /**
     * With create false this behaves like getState and can return null. With create true a fresh
     * ScheduleItemsState is stored under the key and returned.
     */
    public final ScheduleItemsState getOrCreateState(int key, boolean create) {
        ScheduleItemsState state = getState(key);
        if (state != null) {
            return state;
        }
        if (create) {
            state = new ScheduleItemsState();
            statesByKey.put(key, state);
        }
        return state;
    }

    /**
     * Page number for the next request: the current key's itemCount plus 1, or 1 when the key has
     * no state yet. After a reset sets itemCount to 0, it yields 1.
     */
    public final int nextPageNo() {
        ScheduleItemsState state = getState(currentKey);
        if (state != null) {
            return state.itemCount + 1;
        }
        return 1;
    }

    /**
     * Both callbacks filter on the client side only, through applyFilters; no request is sent.
     * Returning false leaves the SearchView's default handling in place.
     */
    public final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            searching = true;
            if (TextUtils.isEmpty(query)) {
                searchQuery = null;
            } else {
                searchQuery = query;
            }
            applyFilters();
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            searchQuery = query;
            searching = true;
            applyFilters();
            searchView.clearFocus();
            return false;
        }
    };

    /**
     * After sign-in the member cache is reloaded, and every day key's state is emptied, because
     * loaded availability may depend on the user. The current key is then fetched again from page
     * 1.
     */
    @Override
    public void onLoginSuccess(AppUser mapEntry) {
        super.onLoginSuccess(mapEntry);
        App.instance.legendMembers.clear();
        loadMembers();

        Toast toast = Toast.makeText(this, getString(R.string.legend_login_success_in_list), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        invalidateOptionsMenu();

        this.paginationController.setLoading(false);
        this.swipeRefresh.setRefreshing(true);
        this.flashMessage.hide(true);
        // Resetting dirty here also releases any in-flight guard, so the loadPage below is never
        // skipped.
        for(Map.Entry<Integer, ScheduleItemsState> item : this.statesByKey.entrySet()){
            ScheduleItemsState state = item.getValue();
            if(state!=null){
                state.itemsByDay.clear();
                state.itemCount = 0;
                state.selected = false;
                state.dirty = false;
                state.selectedCount = 0;
            }
        }
        // itemCount was just set to 0 (or no state exists), so this loads page 1.
        this.loadPage(nextPageNo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 23 || requestCode == 32){
            refreshLoginState();

            if(AppSession.instance.needsRefresh){
                this.swipeRefresh.setRefreshing(true);
                this.paginationController.setLoading(false);
                ScheduleItemsState state = this.getState(this.currentKey);
                // Clears the in-flight guard first, otherwise loadPage would return at once if a
                // request was marked as outstanding.
                this.setDirty(false);
                // Passes itemCount itself as the page number, unlike nextPageNo, which adds 1.
                this.loadPage(state.itemCount);
            }
        }
    }


    /**
     * Builds the views and pagination, derives the day groups and month headers from the module
     * filters, and through buildMonthView starts the first load. The adapter and layout manager
     * are set before the PaginationHelper is built, because both are checked for.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the superclass sees the module-open event type.
        logEventType = ServerLogRequest.EventType.MODULE_OPEN;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legend_schedule_list_activity);

        setTitle(getModule().getName());
        ToolbarUtils.setupToolbar(this, Boolean.TRUE);
        setupActionBar();

        if (App.instance.legendMembers.isEmpty()) {
            loadMembers();
        }
        // a member signed in before: the profile call, then the app login log
        if (getLoggedInUser() != null) {
            sendProfileRequest();
        }

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpacingItemDecoration());

        recyclerView.setHasFixedSize(true);

        // Floating action button - filtering on available only
        fab = (ExtendedFloatingActionButton) findViewById(R.id.floating_action_button_toggle);
        fab.setText(R.string.mf_Show_available_only);
        fab.setTextColor(ThemeColors.getInstance().getPrimaryTextColor());
        // A single empty state set matches every view state, so the FAB gets one fixed background
        // colour and one icon colour.
        int[][] states = new int[][] {
                new int[] {},
        };
        int[] colors = new int[] {
                ThemeColors.getInstance().getPrimaryColor(),
        };
        ColorStateList lisst = new ColorStateList(states, colors);
        fab.setBackgroundTintList(lisst);
        int[] colors0 = new int[] {
                ThemeColors.getInstance().getPrimaryTextColor(),
        };
        ColorStateList t = new ColorStateList(states, colors0);
        fab.setIconTint(t);

        // Toggles the available-only filter and relabels the button with the action it will
        // perform next.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                availableOnly = !availableOnly;
                fab.setText(availableOnly ? R.string.mf_Show_all : R.string.mf_Show_available_only);
                applyFilters();
            }
        });

        // Month header
        monthRecyclerView = (RecyclerView)findViewById(R.id.monthScrollView);
        monthRecyclerView.setVisibility(View.GONE);
        monthRecyclerView.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());

        monthRecyclerView.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(String.valueOf(position),"posi");

            }
        }));

        monthRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)  {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
            }
        });

        // Vertical list of schedule items. The adapter's wait-list flag comes from the club
        // settings when they exist.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ScheduleListAdapter(this);
        if (getClubSettings() != null)
            adapter.enabled = getClubSettings().getShowWaitListDetail();

        recyclerView.setAdapter(adapter);


        final LegendModule scheduleModule = (LegendModule)getModule();

        if (scheduleModule != null) {
            // "LIST" shows one continuous list with separators and hides the month strip. Any
            // other layout shows the strip and requests one day at a time.
            if (scheduleModule.getLayoutType().equals("LIST")) {
                monthRecyclerView.setVisibility(View.GONE);
                layoutType = 1;
                ListSeparatorDecoration headersDecor = new ListSeparatorDecoration(adapter);
                recyclerView.addItemDecoration(headersDecor);
            } else {
                monthRecyclerView.setVisibility(View.VISIBLE);
                layoutType = 0;
            }
        }


        // Swipe refresh
        swipeRefresh = findViewById(R.id.swipe_container);
        // Pull-to-refresh empties only the current key's state and loads it again from page 1.
        // Other days keep what they loaded.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LegendActivityScheduleList.this.paginationController.setLoading(false);
                LegendActivityScheduleList.this.pageIndex = 1;

                ScheduleItemsState state = getState(currentKey);
                if (state != null) {
                    state.itemsByDay.clear();
                    state.itemCount = 0;
                    state.selected = false;
                    state.dirty = false;
                    state.selectedCount = 0;
                }
                loadPage(nextPageNo());
            }
        });
        setupSwipeRefresh(swipeRefresh);

        flashMessage = (FlashMessage) findViewById(R.id.flash_message);



        // A tap opens the detail screen with the item and module as parcels. Request code 23 makes
        // onActivityResult handle the return.
        recyclerView.addOnItemTouchListener(new RecyclerTapListener(this, new RecyclerTapListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                LegendScheduleItem item = adapter.itemAt(position);
                if (item != null) {
                    Intent mScheduleDetailAct = new Intent(view.getContext(), LegendActivityScheduleDetails.class);
                    mScheduleDetailAct.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item));
                    mScheduleDetailAct.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));
                    startActivityForResult(mScheduleDetailAct,23);
                }
            }
        }));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // The PaginationHelper asks this before loading more. It creates the current key's state
        // if missing and returns its selected flag.
        PaginationController.PaginationCondition condition = new PaginationController.PaginationCondition() {
            @Override
            public boolean isEnabled() {
                ScheduleItemsState scheduleState = LegendActivityScheduleList.this.getOrCreateState(LegendActivityScheduleList.this.currentKey, true);
                return scheduleState.selected;
            }
        };

        // Detach any previous pagination from the list
        if (paginationController != null) {
            // Undoes an earlier PaginationHelper: it removes the scroll listener, unwraps the
            // PaginationAdapter back to the real adapter, and restores the grid's original span
            // size lookup, so the list is not wrapped twice.
            PaginationHelper previous = (PaginationHelper) paginationController;
            previous.recyclerView.removeOnScrollListener(previous.scrollListener);
            if (previous.recyclerView.getAdapter() instanceof PaginationAdapter) {
                RecyclerView.Adapter wrappedAdapter = ((PaginationAdapter) previous.recyclerView.getAdapter()).wrappedAdapter;
                RecyclerView.AdapterDataObserver observer = previous.dataObserver;
                wrappedAdapter.unregisterAdapterDataObserver(observer);
                previous.recyclerView.setAdapter(wrappedAdapter);
            }
            if (previous.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                PaginationSpanLookup spanLookup = previous.spanLookup;
                if (spanLookup != null) {
                    GridLayoutManager.SpanSizeLookup wrappedLookup = spanLookup.wrappedLookup;
                    ((GridLayoutManager) previous.recyclerView.getLayoutManager()).setSpanSizeLookup(wrappedLookup);
                }
            }
        }

        ScheduleLoadingIndicator loadingIndicator = new ScheduleLoadingIndicator();
        // PaginationHelper needs both an adapter and a layout manager on the list, so setup stops
        // here if either is missing.
        if(recyclerView.getAdapter() == null){
            throw new IllegalStateException("Adapter needs to be set!");
        }

        if(recyclerView.getLayoutManager() == null){
            throw new IllegalStateException("LayoutManager needs to be set on the RecyclerView");
        }

        PaginationLayoutHelper layoutHelper = new PaginationLayoutHelper(recyclerView.getLayoutManager());
        paginationController = new PaginationHelper(recyclerView, condition, 2, true, loadingIndicator, layoutHelper);
        this.dayGroups.clear();
        this.monthHeaders.clear();
        final LegendModule scheduleModule1 = (LegendModule)getModule();

        // Day groups and month headers are built only when the module has filters that parse as
        // JSON. Otherwise the month strip is never built, and buildMonthView does not start the
        // initial load.
        if (scheduleModule1.getFilters() != null) {
            try {
                JSONObject jobject = new JSONObject(scheduleModule1.getFilters());
                // Both ends are formatted and parsed with this UTC formatter, which keeps each
                // instant but drops milliseconds.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDateStr = formatter.format(new Date());

                Calendar date = Calendar.getInstance();
                date.setTime(new Date());
                try{
                    // A positive untilMidnightInDays moves the end date that many days forward.
                    // The end is then set to 23:59:59 in the device's default time zone.
                    if(jobject.getInt("untilMidnightInDays")>0)
                    {date.add(Calendar.DATE, jobject.getInt("untilMidnightInDays"));}
                } catch(JSONException e) {};

                date.set(Calendar.MILLISECOND,0);
                date.set(Calendar.SECOND,59);
                date.set(Calendar.MINUTE,59);
                date.set(Calendar.HOUR_OF_DAY,23);

                String formattedDateStrToDay = formatter.format(date.getTime());
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat dayformat = new SimpleDateFormat("dd");
                SimpleDateFormat daynameformat = new SimpleDateFormat("E");
                SimpleDateFormat monthnameformat = new SimpleDateFormat("dd-MM-yy");
                monthnameformat.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    Date fromDate = formatter.parse(formattedDateStr);
                    Date toDate = formatter.parse(formattedDateStrToDay);
                    // The difference is in milliseconds. TimeUnit.DAYS.convert truncates, so 10:00
                    // now with untilMidnightInDays = 6 gives 6 days and about 14 hours, hence 6.
                    // The loop below then makes 7 day groups, today included.
                    long microseconds = toDate.getTime() - fromDate.getTime();

                    // to days
                    long days = TimeUnit.DAYS.convert(microseconds, TimeUnit.MILLISECONDS);
                    Log.d(String.valueOf(days),"Numberof Days");

                    String todayString = monthnameformat.format(fromDate);
                    SimpleDateFormat monthNameFormat1 = new SimpleDateFormat("MMM");
                    monthNameFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(fromDate);
                    monthKeys.add(formatter.format(fromDate));
                    String monthString="";
                    // One DayGroup per day, with name, day of month, month abbreviation and date.
                    // cal advances fromDate by one day each pass.
                    for (int i=0;i<days+1;i++){
                        DayGroup dayGroupArrau = new DayGroup();
                        dayGroupArrau.dayName = daynameformat.format(fromDate);
                        dayGroupArrau.dayOfMonth = dayformat.format(fromDate);
                        dayGroupArrau.monthName = (monthNameFormat1.format(fromDate));
                        dayGroupArrau.date = fromDate;
                        dayGroups.add(dayGroupArrau);
                        for (int j=0;j<allItems.size();j++) {

                            LegendScheduleItem item =allItems.get(j);
                            if (monthnameformat.format(item.getStartTime()).equals(todayString)) {
                                item.getTitle();
                            }
                        }

                        // In LIST layout a day group without items is removed again right after
                        // being added.
                        if (layoutType == 1) {
                            if (dayGroupArrau.items.size() == 0)
                                dayGroups.remove(dayGroups.size() - 1);
                        }
                        cal.add(Calendar.DAY_OF_YEAR,1);
                        fromDate = cal.getTime();
                        todayString= monthnameformat.format(fromDate);
                        String monthNameCompare = dayGroupArrau.monthName;
                        // A new month header is added each time the month abbreviation changes,
                        // starting with the first day. Its position is the loop index, so days 30
                        // Jan to 2 Feb give "Jan" at 0 and "Feb" at 2.
                        if(monthString =="" || !monthString.equals(monthNameCompare)) {
                            MonthHeader monthHeader =new MonthHeader();
                            monthHeader.monthName = monthNameCompare;
                            monthHeader.position = i;
                            monthHeaders.add(monthHeader);
                            monthString = monthNameCompare;
                        }

                    }
                    // buildMonthView triggers loadInitialData, which either applies cached items
                    // or requests a page. applyFilters then runs again on whatever state exists by
                    // then.
                    buildMonthView();
                    applyFilters();



                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Rebuilds visibleItems from the current key's items, keeping day-key order, and applies the
     * available-only toggle and the search query. It also sets hasItems and the empty message. It
     * does nothing more when the key has no state or no days loaded.
     */
    public final void applyFilters() {
        this.visibleItems.clear();

        ScheduleItemsState currentPageState = this.getState(this.currentKey);

        if(currentPageState == null || currentPageState.itemsByDay.size() == 0){
            return;
        }

        fab.setVisibility(View.VISIBLE);
        // Days are iterated in the natural order of their Integer keys.
        TreeMap<Integer, ArrayList<LegendScheduleItem>> items = new TreeMap<>(currentPageState.itemsByDay);

        for (ArrayList<LegendScheduleItem> array : items.values()) {
            for (LegendScheduleItem item : array) {
                // An item counts as available according to its own isAvailable rule, which is
                // given the club's wait-list setting.
                if (availableOnly && !item.isAvailable(getClubSettings().getShowWaitListDetail())) {
                    continue;
                }

                if (searchQuery != null && searchQuery.length() > 0) {
                    // The query is matched literally, case-insensitive
                    String searchRegex = String.format("(?i:.*%s.*)", Pattern.quote(searchQuery));
                    if (!item.getSearchIndex().matches(searchRegex)) {
                        continue;
                    }
                }
                visibleItems.add(item);
            }
        }

        // hasItems follows all loaded items for the day, not the filtered ones, so search stays in
        // the menu even when a filter hides everything.
        int count = countItems(currentKey);
        if (count > 0) {
            hasItems = true;
        } else {
            hasItems = false;
        }

        // An empty result, whether from filters or an empty day, shows the empty-list title
        // without a retry button.
        if (visibleItems.size() == 0) {
            flashMessage.setTitleText(getString(R.string.mf_list_msgtitle_empty));
            flashMessage.setSubTitleText("");
            flashMessage.hideReTryButton();
            flashMessage.show();
        } else {
            flashMessage.hide(true);
        }

        adapter.items = visibleItems;
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);


    }

    /**
     * Sets the in-flight flag on the current key, creating its state if needed.
     */
    public final void setDirty(boolean dirty) {
        ScheduleItemsState legendCurrentPageState = getOrCreateState(currentKey, true);
        if (legendCurrentPageState != null) {
            legendCurrentPageState.dirty = dirty;
        }

    }

    /**
     * Uses cached items for the current key when it has any and skips the network; otherwise it
     * requests the next page.
     */
    public final void loadInitialData() {
        ScheduleItemsState state = getState(currentKey);
        if (state != null && state.itemsByDay.size() > 0) {
            applyFilters();
            return;
        }
        loadPage(nextPageNo());
    }

    /**
     * Sums the item lists of every day stored under the key. A key with no state counts as 0.
     */
    public final int countItems(int key) {
        int count = 0;
        ScheduleItemsState state = getState(key);
        if (state != null) {
            for (ArrayList<LegendScheduleItem> array: state.itemsByDay.values()) {
               count += array.size();
            }
        }
        return count;
    }


    /**
     * Inflates the login menu and themes the search view's text, hint, icons and background with
     * the primary colours. Query changes go to searchListener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.legend_login_menu, menu);
        MenuItem search = menu.findItem(R.id.search);
        searchView = (SearchView) search.getActionView();

        LinearLayout searchBar = (LinearLayout)searchView.findViewById(R.id.search_bar);
        LayoutTransition transition = new LayoutTransition();
        searchBar.setLayoutTransition(transition);

        if (searchView != null) {
            searchView.setOnQueryTextListener(searchListener);
            MenuItem searchItem = menu.findItem(R.id.search);
            searchItem.setVisible(true);

        }

        int cColor = ThemeColors.getInstance().getPrimaryTextColor();
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(cColor);
        searchView.setQueryHint("Search Here");
        theTextArea.setHintTextColor(cColor);

        searchView.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());

        ImageView searchIcon = (ImageView)searchView.findViewById(R.id.search_button);
        searchIcon.setColorFilter(cColor, PorterDuff.Mode.SRC_IN);

        ImageView mCloseButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
        mCloseButton.setColorFilter(cColor, PorterDuff.Mode.SRC_IN);

        // Opening the search box only sets the searching flag. Filtering starts with the first
        // query change.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegendActivityScheduleList.this.searching = true;

            }
        });

        // Closing the search clears the query and rebuilds the menu. Returning false keeps the
        // SearchView's default close behaviour.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                LegendActivityScheduleList.this.searching = false;
                searchQuery = null;

                LegendActivityScheduleList.this.invalidateOptionsMenu();
                return false;
            }
        });

        super.onCreateOptionsMenu(menu);
        return true;
    }


    /**
     * Home closes the screen and the login item opens sign-in. Every item is still passed on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.login:
                openLogin();

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The search item is shown only while the current day has loaded items (hasItems), and the
     * login items are prepared by prepareLoginMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        MenuItem search = menu.findItem(R.id.search);
        if (hasItems) {
            search.setVisible(true);
        } else {
            search.setVisible(false);
        }
        prepareLoginMenu(menu);
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * Sets up the horizontal month strip from dayGroups and monthHeaders, marked with currentKey,
     * and adds sticky month headers. It must run after those lists are filled, and it ends by
     * starting the initial load.
     */
    public void buildMonthView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        monthRecyclerView.setLayoutManager(layoutManager);

        monthHeaderAdapter = new ScheduleMonthHeaderAdapter(dayGroups, monthHeaders, currentKey, this);
        monthRecyclerView.setAdapter(monthHeaderAdapter);


        StickyHeaderDecoration sticky = new StickyHeaderDecoration(monthHeaderAdapter);
        monthRecyclerView.addItemDecoration(sticky);
        loadInitialData();
    }
}
