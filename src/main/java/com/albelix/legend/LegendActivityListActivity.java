/*
 * Shows activities fetched from the API in an expandable list, grouped by site or by activity
 * type, and narrowed by a text search and a site filter drawer. loadActivities sends a request
 * only when the loading flag is clear. Success is handed to ActivityListResponseTask on the UI
 * thread; an error shows a retry flash message and logs a failure event. applyFilters rebuilds
 * sections and itemsBySection from scheduleItems and sites. The tabs, search box, drawer clicks
 * and refreshHandler call it after changing groupingMode, searchQuery or the canShow flags, and it
 * does nothing until both scheduleItems and sites are non-null.
 */
package com.albelix.legend;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.legend.list.ActivitySectionAdapter;
import app.legend.list.LocationFilterAdapter;
import app.core.DateFormatter;
import app.core.ThemeColors;
import app.core.ToolbarUtils;
import club.AppConfig;
import app.legend.handlers.ActivityListRefresher;
import org.parceler.Parcels;
import requests.ActivityListRequest;
import requests.ApiRequest;
import com.google.android.material.tabs.TabLayout;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendActivitySection;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.legend.modal.Site;
import com.albelix.ljmusport.R;
import com.albelix.module.GSActivityModule;
import com.albelix.module.LegendModule;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.ServerLogRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State fields are public and are read and written both by instance callbacks and by the static
 * loadActivities and applyFilters, which take the screen as a parameter.
 */
public class LegendActivityListActivity extends LegendScheduleScreen {
    /**
     * Static and reassigned in every onCreate, so only the most recently created screen gets
     * messages. Message 0 reruns applyFilters.
     */
    public static Handler refreshHandler;
    /**
     * Rebuilt on every applyFilters call, with one entry per distinct section id, sorted by name;
     * applyFilters then assigns this same list to the adapter.
     */
    public List<LegendActivitySection> sections = new ArrayList<>();
    /**
     * Maps a section's getId() to its items, sorted by title; each key matches exactly one entry
     * in sections.
     */
    public HashMap<String, List<LegendScheduleItem>> itemsBySection = new HashMap<>();
    public SwipeRefreshLayout swipeRefresh;
    public ActivitySectionAdapter sectionAdapter;
    public LocationFilterAdapter locationAdapter;
    public ExpandableListView expandableList;
    public TabLayout sectionTabs;
    public int groupingMode = 1; // 1 groups by site, 0 by activity type
    /**
     * Null or empty means no text filter; otherwise it is matched case-insensitively as a literal
     * substring of each item title.
     */
    public String searchQuery = null;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public FlashMessage flashMessage;
    public SearchView searchView;
    /**
     * Set by the search listener and copied to the adapter on the next applyFilters, which then
     * resets it, so the adapter sees true for one rebuild after each query edit.
     */
    public boolean queryChanged = false;
    /**
     * Raw Comparator with casts, so any element that is not a section throws ClassCastException;
     * String.compareTo is case-sensitive, so "Zumba" sorts before "aqua" because 'Z' is 90 and 'a'
     * is 97.
     */
    public static Comparator<LegendActivitySection> sectionComparator = new Comparator() {
        public int compare(Object obj, Object obj2) {
            LegendActivitySection legendActivitySection = (LegendActivitySection) obj;
            LegendActivitySection legendActivitySection2 = (LegendActivitySection) obj2;
            return legendActivitySection.getName().compareTo(legendActivitySection2.getName());
        }
    };

    /**
     * Same ordering rule as sectionComparator, applied to item titles within one section.
     */
    public static Comparator<LegendScheduleItem> itemComparator = new Comparator() {
        public int compare(Object obj, Object obj2) {
            LegendScheduleItem legendScheduleItem = (LegendScheduleItem) obj;
            LegendScheduleItem legendScheduleItem2 = (LegendScheduleItem) obj2;
            return legendScheduleItem.getTitle().compareTo(legendScheduleItem2.getTitle());

        }
    };

    /**
     * Both stay null until a response fills them; applyFilters, the menu and the drawer check them
     * before use.
     */
    public ArrayList<Site> sites = null;
    public List<LegendScheduleItem> scheduleItems = null;


    /**
     * Set just before a request is sent and cleared in the error path; while it is true,
     * loadActivities returns at once, so repeated pulls or retries do not start overlapping
     * requests.
     */
    public boolean loading;
    public BaseApiClient.ApiCallback apiListener = new BaseApiClient.ApiCallback() {
        @Override
        public void onSuccessResponse(BaseApiClient api, Object response) {
            // The response object is the request itself, cast back to read its results.
            final ActivityListRequest request = (ActivityListRequest)response;

            // Views are touched only inside runOnUiThread, on both the success and the error path.
            runOnUiThread(new ActivityListResponseTask(LegendActivityListActivity.this, request, api));
        }

        @Override
        public void onErrorResponse(final BaseApiClient api, final MFResponseError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    // builds with only the  ALL  option no populated list
                    if (LegendActivityListActivity.this.locationAdapter != null) {
                        // The location list is reset to only the all-locations option; dummy is
                        // empty, so addAll adds nothing and the drawer shows a single row.
                        ArrayList<Site> dummy = new ArrayList<>();
                        ArrayList<Site> locations = new ArrayList<>();
                        LegendActivityListActivity.this.locationAdapter.locations = locations;
                        locations.add(LegendActivityListActivity.this.locationAdapter.getAllLocationOption());
                        LegendActivityListActivity.this.locationAdapter.locations.addAll(dummy);
                        LegendActivityListActivity.this.locationAdapter.notifyDataSetChanged();
                    }

                    String title = error.getTitle();
                    String subTitle = error.getDescription();

                    LegendActivityListActivity.this.flashMessage.setTitleText(title);
                    // With a null description, the subtitle keeps whatever text it already had.
                    if (subTitle != null) {
                        LegendActivityListActivity.this.flashMessage.setSubTitleText(subTitle);
                    }

                    LegendActivityListActivity.this.flashMessage.setReTryButtonText((getString(R.string.re_try)));
                    // The retry button gets an ActivityListRefresher bound to this screen.
                    LegendActivityListActivity.this.flashMessage.setOnButtonClickListener(new ActivityListRefresher(LegendActivityListActivity.this));
                    LegendActivityListActivity.this.flashMessage.show();

                    // The api object is cast to ApiRequest for logging, and sourceId is logged as
                    // null.
                    KinesisEventLog inputEvent = buildRequestLog((ApiRequest)api);
                    inputEvent.setError(error);
                    inputEvent.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ACTIVITY_LIST_FAILURE.getValue());
                    inputEvent.put("sourceId", null);
                    inputEvent.submit();
                }
            });
        }
    };

    /**
     * Clearing locationAdapter makes the drawer build a new adapter from fresh sites the next time
     * it settles; until then, applyFilters keeps an item only if its own site has canShow set.
     */
    public static void loadActivities(LegendActivityListActivity screen) {
        if (screen.loading) {
            return;
        }

        screen.locationAdapter = null;
        ActivityListRequest request = new ActivityListRequest(AppConfig.getInstance().getLegendApi(), screen.apiListener);
        request.providerId = screen.getModule().getProviderIdAsString();

        // The module's filter string is parsed as JSON; if parsing fails, the stack trace is
        // printed and the request is sent with request.filters left unset.
        try {
            request.filters = new JSONObject(screen.getModule().getFilters());
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        screen.loading = true;
        request.execute();
    }

    /**
     * Example with groupingMode 1: items "Swim" and "Aqua" at site Pool and "Box" at site Gym give
     * sections [Gym, Pool] and lists {Gym: [Box], Pool: [Aqua, Swim]}. Each call clears and
     * rebuilds everything, so every keystroke and drawer tap does a full pass.
     */
    public static void applyFilters(LegendActivityListActivity screen) {
        if (screen.scheduleItems == null || screen.sites == null) {
            return;
        }

        // todo: move this logic into a background thread.
        // since this method can get spammed from the location filter list
        // and the search input field.

        screen.sections.clear();
        screen.itemsBySection.clear();

        for (LegendScheduleItem item: screen.scheduleItems) {
            // Pattern.quote makes the query literal, so "a.b" matches only a real dot. The pattern
            // is wrapped in .* on both sides because String.matches must match the whole title;
            // for example, "yoga" matches "Morning Yoga".
            if (screen.searchQuery != null && screen.searchQuery.length() > 0) {
                String pattern = String.format("(?i:.*%s.*)", Pattern.quote(screen.searchQuery));
                if (!item.getTitle().matches(pattern) ) {
                    continue;
                }
            }

            // An item is kept when the all-locations option is checked (this is tested only once
            // the drawer adapter exists) or when its own site is checked.
            if ((screen.locationAdapter != null && screen.locationAdapter.getAllLocationOption().canShow) || item.getSite().canShow) {
                LegendActivitySection section = null ;
                // Both a Site and an activity type act as a section. Items are grouped by id, and
                // the first section object seen for an id is the one stored in sections.
                if (screen.groupingMode == 1) {
                    section = item.getSite();
                } else {
                    section = item.getType();
                }
                // This runs only when at least one item passes the filters; the tab listener also
                // sets displayMode directly.
                screen.sectionAdapter.displayMode = screen.groupingMode;

                List<LegendScheduleItem> sectionItems = screen.itemsBySection.get(section.getId());
                if (sectionItems == null) {
                    sectionItems = new ArrayList<LegendScheduleItem>();
                    screen.itemsBySection.put(section.getId(), sectionItems);
                    screen.sections.add(section);
                }

                sectionItems.add(item);
            }
        }

        // Sorting happens after grouping, so section order is independent of item order in
        // scheduleItems.
        Collections.sort(screen.sections, sectionComparator);

        for (LegendActivitySection section: screen.sections) {
            List<LegendScheduleItem> sectionItems = screen.itemsBySection.get(section.getId());
            Collections.sort(sectionItems, itemComparator);
        }
        // The adapter is given the rebuilt list and map objects themselves, along with the count
        // and query flag, before it is notified.
        screen.sectionAdapter.sections = screen.sections;
        screen.sectionAdapter.schedulesBySection = screen.itemsBySection;
        screen.sectionAdapter.queryChanged = screen.queryChanged;
        screen.sectionAdapter.sectionCount = screen.sections.size();
        screen.sectionAdapter.notifyDataSetChanged();
        screen.queryChanged = false;
        // When nothing passes, only the subtitle text is set here; showing the message is not done
        // in this method.
        if (screen.itemsBySection.size() ==0 ){
            screen.flashMessage.setSubTitleText(screen.getString(R.string.gs_no_activity_found_summary));
        }

    }
    @Override
    public KinesisEventLog buildRequestLog(ApiRequest request) {
        KinesisEventLog event = createEventLog();
        if (request != null) {
            event.put("url", request.url);
            event.put("duration", request.duration);
            event.put("authType", request.authType);
            if (request.tokenExpiry != null) {
                event.put("tokenExpiry", DateFormatter.format(new Date(request.tokenExpiry * 1000)));
            }
            if (request.method == 1) {
                event.put("body", request.body);
                event.put("params", null);
            }
            else {
                event.put("body", null);
                event.put("params", request.body);
            }
        }

        return event;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        logEventType = ServerLogRequest.EventType.MODULE_OPEN;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.legend_activity_activity_list);
        this.setTitle(this.getModule().getName());
        ToolbarUtils.setupToolbar(this, true);
        setupActionBar();

        this.loading = false;
        // set default grouping when list is created
        if (this.getModule() != null && this.getModule().getDefaultGrouping() != null && this.getModule().getDefaultGrouping() == GSActivityModule.ListGrouping.SITES) {
            this.groupingMode = 1;
        } else {
            this.groupingMode = 0;
        }

        expandableList = (ExpandableListView)findViewById(R.id.list);
        // A tapped child opens LegendSlotPickerActivity with the item and module wrapped by
        // Parceler, using request code 24. Returning true marks the click as handled.
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                LegendScheduleItem item = (LegendScheduleItem)sectionAdapter.getChild(groupPosition, childPosition);

                Context context = v.getContext();
                Intent intent = new Intent(context, LegendSlotPickerActivity.class);
                intent.putExtra("LegendScheduleItem.PARCEL_KEY", Parcels.wrap(LegendScheduleItem.class, item));
                intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, getModule()));
                startActivityForResult(intent, 24);
                return true;
            };
        });

        flashMessage = (FlashMessage)findViewById(R.id.flash_message);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList = (ListView)findViewById(R.id.left_drawer);
        // Both string resources serve as the toggle's open and close descriptions. On entering
        // STATE_SETTLING, which happens when opening or closing, the location adapter is built
        // once from sites after data has arrived.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.preferences_test_title, R.string.preferences_test_title) {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (scheduleItems == null || sites.size() <= 0) {
                        return;
                    }
                    if (locationAdapter == null) {
                locationAdapter = new LocationFilterAdapter(LegendActivityListActivity.this, sites);
                        drawerList.setAdapter(locationAdapter);
                    }
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // Row 0 is treated as the all-locations option. Tapping a checked row unchecks it; tapping
        // an unchecked site checks it and unchecks All.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LegendActivitySection section = locationAdapter.locations.get(position);
                if (section.canShow) {
                    // the user deselected location
                    section.canShow = false;
                } else {
                    if (position != 0) {
                        // it's not the all Location option per-say
                        // deselecting that
                    locationAdapter.getAllLocationOption().canShow = false;
                    }
                    section.canShow = true;
                }


                // Afterwards, either All is checked and every site is cleared, or at least one
                // site is checked. Unchecking the last site, or tapping All while it is checked,
                // turns All back on, so All cannot be turned off without checking a site.
                if (locationAdapter.getAllLocationOption().canShow) {
                    // all are selected, don't need the other to checked
                    for ( Site loc: sites ) {
                        loc.canShow=false ;
                    }
                } else if ( ! section.canShow)  {
                    boolean hasChecked = false;
                    for ( Site loc: sites ) {
                        if (!  loc.canShow) {continue;}
                        hasChecked=true;
                        break ;
                    }
                    if (!hasChecked) {
                        locationAdapter.getAllLocationOption().canShow=true ;
                    }

                }
                locationAdapter.notifyDataSetChanged();
                // Refilters this screen directly.
                applyFilters(LegendActivityListActivity.this);
            }

        });

        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        // A pull calls loadActivities, which returns immediately if a request is already running.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LegendActivityListActivity.loadActivities(LegendActivityListActivity.this);
            }
        });
        this.setupSwipeRefresh(swipeRefresh);


        // The adapter starts with the same sections list and itemsBySection map that applyFilters
        // refills.
        sectionAdapter = new ActivitySectionAdapter(LegendActivityListActivity.this, this.sections, this.itemsBySection);
        expandableList.setGroupIndicator(null);
        expandableList.setAdapter(sectionAdapter);

        expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                /* no op */
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /* no op */
            }
        });

        sectionTabs = (TabLayout)findViewById(R.id.section_types);

        sectionTabs.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
        sectionTabs.setTabTextColors(ThemeColors.getInstance().getAccentColor(), ThemeColors.getInstance().getAccentColor());
        sectionTabs.setSelectedTabIndicatorColor(ThemeColors.getInstance().getAccentColor());
        // Tab 0 sets grouping by site (1), and any other tab sets grouping by type (0); the
        // adapter's displayMode is updated before refiltering so it matches even when no item
        // passes.
        sectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    groupingMode = 1;
                }
                else {
                    groupingMode = 0;
                }
                LegendActivityListActivity.this.sectionAdapter.displayMode = LegendActivityListActivity.this.groupingMode;
                applyFilters(LegendActivityListActivity.this);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // ignore this
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // ignore this
            }

        });
        // When the module or its grouping is null, this block defaults to SITES, and its
        // groupingMode is the value that remains after onCreate.
        GSActivityModule.ListGrouping listGroupingPreference;
        if (this.getModule() != null && this.getModule().getDefaultGrouping() != null) {
            listGroupingPreference = this.getModule().getDefaultGrouping();
        } else {
            listGroupingPreference = GSActivityModule.ListGrouping.SITES;
        }
        if ( listGroupingPreference == GSActivityModule.ListGrouping.SITES) {
            sectionTabs.getTabAt(0).select();
            groupingMode = 1;
        } else {
            sectionTabs.getTabAt(1).select();
            groupingMode = 0;
        }



        // Run from a posted runnable, so the spinner is turned on and the first load starts after
        // onCreate returns.
        swipeRefresh.post(new Runnable() {
            public void run() {
                swipeRefresh.setRefreshing(true);
                LegendActivityListActivity.loadActivities(LegendActivityListActivity.this);
            }
        });

        // Replaces the static handler, so any screen created earlier no longer receives refresh
        // messages.
        refreshHandler = createRefreshHandler(this);
    }

    /**
     * The WeakReference lets the screen be garbage collected while the static field still holds
     * the handler, after which messages are dropped. handleMessage ignores msg.what, so any
     * message reruns applyFilters. The no-argument Handler binds to the calling thread's looper,
     * which is the main thread in onCreate.
     */
    private static Handler createRefreshHandler(LegendActivityListActivity screen) {
        final WeakReference<LegendActivityListActivity> screenRef = new WeakReference<>(screen);
        return new Handler() {
            public void handleMessage(Message msg) {
                LegendActivityListActivity target = screenRef.get();
                if (target != null) {
                    LegendActivityListActivity.applyFilters(target);
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.setTitle(getString(R.string.gs_tab_discover));
        menu.clear();
        getMenuInflater().inflate(R.menu.activity, menu);

        MenuItem item = menu.findItem(R.id.search);

        SearchView searchView = (SearchView)item.getActionView();

        this.searchView = searchView;
        if (this.searchView != null) {
            this.searchView.setOnQueryTextListener(this.searchListener);
        }

        int tintColor = ThemeColors.getInstance().getAccentColor();

        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(tintColor);
        searchText.setTextColor(tintColor);

        ImageView searchIcon = (ImageView)searchView.findViewById(R.id.search_button);
        searchIcon.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_IN);

        ImageView clearIcon = (ImageView)searchView.findViewById(R.id.search_close_btn);
        clearIcon.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.location_filter) {
            if (scheduleItems == null) {
                return true;
            }
            // toggle location filter
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.scheduleItems != null && this.sites.size()>1) {
            menu.findItem(R.id.location_filter).setVisible(true);
        } else {
            menu.findItem(R.id.location_filter).setVisible(false);
        }
        return true;
    }


    /**
     * Submit turns an empty query into null, while text changes store the raw text; applyFilters
     * treats an empty string the same as null. Both methods return false, so SearchView still
     * performs its default action.
     */
    public final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (TextUtils.isEmpty(query)) {

                LegendActivityListActivity.this.searchQuery = null;
            }
            else {
                LegendActivityListActivity.this.searchQuery = query;
            }

            queryChanged = true;

            applyFilters(LegendActivityListActivity.this);

            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            LegendActivityListActivity.this.searchQuery = newText;
            queryChanged = true;
            applyFilters(LegendActivityListActivity.this);
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public LegendModule getModule() {
        return (LegendModule)super.getModule();
    }

}
