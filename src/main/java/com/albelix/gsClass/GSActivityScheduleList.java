package com.albelix.gsClass;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.GSActivityModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;
import com.albelix.utils.FlashMessage;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.parceler.Parcels;

import fenvirex.FavouritesFragment;
import gsmodel.GsProfile;
import gsui.GSBaseActivity;
import members.VehicleItem;
import ralrilix.GetProfileRequest;
import ralrilix.GetSessionsRequest;
import session.AppSession;

/**
 * The GS session list of a GS_LIST (activities) or GS_CLASS (classes) module: the sessions the
 * API gives, or only those of one reservation when opened from a favourite
 * ("GS_LIST_RESERVATION_ITEM_PARCEL_KEY"). Pull to refresh reloads; a tap opens the details.
 */
public class GSActivityScheduleList extends GSBaseActivity implements BookForOtherSheet.DismissListener {

    /** Hands the session list to ActivityListSuccessTask, or shows the error, on the UI thread. */
    public class SessionsCallback implements BaseApiClient.ApiCallback {

        public final GSActivityScheduleList activity = GSActivityScheduleList.this;

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            runOnUiThread(new ActivityListSuccessTask(this, (GetSessionsRequest) result, client));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, final MFResponseError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress(false);
                    swipeContainer.setRefreshing(false);
                    flashMessage.setTitleText(error.getTitle());
                    flashMessage.setSubTitleText(error.getDescription());
                    flashMessage.show();
                }
            });
        }
    }

    public ArrayList<GSScheduleItem> sessions = new ArrayList<>();
    public GSGlobalInfo globalInfo;
    public boolean hasSessions;
    public boolean suppressMenuRefresh;
    public boolean featureChecked;
    public boolean dataLoaded;
    public int groupingIndex;
    public String reservationId;
    /** The linked members the signed-in member can book for, once party booking is on. */
    public ArrayList<VehicleItem> linkedMembers = new ArrayList<>();
    /** The linked member the sessions are booked for; null books for the member. */
    public VehicleItem bookFor;

    public SwipeRefreshLayout swipeContainer;
    public FlashMessage flashMessage;
    public RecyclerView recyclerView;
    public final SessionAdapter adapter = new SessionAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_activity_schedule_list);
        reservationId = getIntent().getStringExtra("GS_LIST_RESERVATION_ITEM_PARCEL_KEY");
        if (getModule() != null) {
            setTitle(getModule().getName());
        }

        flashMessage = findViewById(R.id.flash_message);
        swipeContainer = findViewById(R.id.swipe_container);
        setupSwipeRefresh(swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSessions();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setupTabs();

        showProgress();
        loadSessions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a booking or cancellation made on the details changes the list
        if (AppSession.instance.scheduleChanged && dataLoaded) {
            AppSession.instance.scheduleChanged = false;
            loadSessions();
        }
    }

    /** The sessions tab shows the list; the favourites tab shows the favourites over it. */
    public void setupTabs() {
        TabLayout tabs = findViewById(R.id.gs_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.gs_tab_sessions));
        tabs.addTab(tabs.newTab().setText(R.string.gs_tab_favourites));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View container = findViewById(R.id.gs_tab_container);
                if (tab.getPosition() == 1) {
                    container.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.gs_tab_container, new FavouritesFragment()).commitNow();
                } else {
                    container.setVisibility(View.GONE);
                    Fragment favourites = getSupportFragmentManager().findFragmentById(R.id.gs_tab_container);
                    if (favourites != null) {
                        getSupportFragmentManager().beginTransaction().remove(favourites).commitNow();
                    }
                    // the favourites set the action bar's title, which the window title no longer reaches
                    getSupportActionBar().setTitle(getModule().getName());
                    setTitle(getModule().getName());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void loadSessions() {
        flashMessage.hide(false);
        GetSessionsRequest request = new GetSessionsRequest(new SessionsCallback());
        request.userId = getModule().getProviderIdAsString();
        // the activities of a GS_LIST module, the class sessions of a GS_CLASS one
        request.addQueryParam("moduleType", Integer.toString(getModule().getType().getValue()));
        request.execute();
    }

    /** Shows the sessions, only those of the reservation when the list was opened for one. */
    public void displaySessions() {
        ArrayList<GSScheduleItem> shown = new ArrayList<>();
        for (GSScheduleItem item : sessions) {
            if (reservationId == null || reservationId.equals(item.getReservationId())) {
                shown.add(item);
            }
        }
        // these are the list's sessions: with none of the reservation's the empty message shows
        sessions = shown;
        adapter.items = shown;
        adapter.notifyDataSetChanged();
    }

    public void onSessionsLoaded() {
        dataLoaded = true;
    }

    /** Party booking is on: the signed-in member's linked members are loaded for the menu; for a guest the next load checks again. */
    public void onFeatureEnabled() {
        if (AppUser.findByProviderId(getModule().getProviderIdAsString()) == null) {
            featureChecked = false;
            return;
        }
        GetProfileRequest request = new GetProfileRequest(new BaseApiClient.ApiCallback() {
            @Override
            public void onSuccessResponse(BaseApiClient client, final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linkedMembers = ((GsProfile) result).linkedMembers;
                        invalidateOptionsMenu();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            }
        });
        request.userId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** The sheet of linked members closed: a chosen one is booked for from now on. */
    @Override
    public void onDismissed(boolean load) {
        if (!load) {
            return;
        }
        bookFor = null;
        for (VehicleItem member : linkedMembers) {
            if (member.selected) {
                bookFor = member;
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(bookFor == null ? null : getString(R.string.gs_booking_for, bookFor.displayName()));
        }
    }

    /** A signed-in member can top up credits from the menu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppUser.findByProviderId(getModule().getProviderIdAsString()) == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.gs_list_menu, menu);
        menu.findItem(R.id.action_book_for_others).setVisible(!linkedMembers.isEmpty());
        applyMenuStyle(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_top_up) {
            Intent intent = new Intent(this, GSTopUpCreditsActivity.class);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, getModule()));
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.action_book_for_others) {
            new BookForOtherSheet(this, linkedMembers, getModule()).show(getSupportFragmentManager(), BookForOtherSheet.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the session's details; activities (GS_LIST) are feature type 333. */
    public void openDetails(GSScheduleItem item) {
        Intent intent = new Intent(this, GSActivityScheduleDetails.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, getModule()));
        intent.putExtra("detail_view_article_id", item.getId());
        if (bookFor != null) {
            intent.putExtra("GS_BOOK_FOR_MEMBER_ID", bookFor.memberId);
        }
        if (getModule().getType() == Module.ModuleType.GS_LIST) {
            intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333);
        }
        startActivity(intent);
    }

    /** The rows of the list: title, then time and site. */
    public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.Row> {

        public ArrayList<GSScheduleItem> items = new ArrayList<>();

        public class Row extends RecyclerView.ViewHolder {
            public final TextView title;
            public final TextView subtitle;

            public Row(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                subtitle = view.findViewById(R.id.subtitle);
            }
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_session_row, parent, false));
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            final GSScheduleItem item = items.get(position);
            row.title.setText(item.getTitle());
            row.subtitle.setText(item.startTime == null ? item.getSite().name
                    : getString(R.string.gs_session_subtitle, GSScheduleItem.formatTime("EEE d MMM HH:mm", item.startTime), item.getSite().name));
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetails(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
