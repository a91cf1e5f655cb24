/*
 * Shows the bookable time slots of one schedule item for one calendar day, fetching them page by
 * page from the slot endpoint and caching the pages in the day's picker state. loadSlots() either
 * flattens the cached pages into the list or sends a request for the next page; SlotLoadedTask
 * stores each page and calls loadSlots() again, so pages keep being fetched until the cached count
 * matches the server's total or the request cap is passed. pickerState must be set before the
 * view's posted first load runs, or that load is skipped.
 */
package app.legend.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import club.AppConfig;
import helpers.ViewInflater;
import app.legend.api.SlotRequest;
import app.legend.list.SlotPickerAdapter;
import app.legend.model.CalendarDay;
import org.parceler.Parcels;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendSlotPickerActivity;
import com.albelix.legend.modal.ActivitySlot;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.module.LegendModule;
import com.albelix.utils.FlashMessage;
import com.albelix.ljmusport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;

public class SlotListFragment extends LegendBaseHandler
{
    /**
     * Page keys are decimal strings; the request asks for one page past the largest key found,
     * with this value as the floor, so an empty cache requests page 1.
     */
    public static final int DEFAULT_PAGE_KEY = 0;

    /**
     * Flattened copy of every cached page, rebuilt in place by collectSlots() and handed to the
     * adapter by refreshList().
     */
    public ArrayList<ActivitySlot> slots = new ArrayList<ActivitySlot>();

    public SlotPickerAdapter slotAdapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Day whose slots are shown: its position, the server's totalCount and slotsByPage keyed by
     * page number; SlotLoadedTask writes the last two.
     */
    public CalendarDay pickerState;
    /**
     * Counts requests sent by loadSlots(); it is never reset here, so the cap spans every load
     * made by this fragment.
     */
    public Integer retryCount = 0;
    public LegendScheduleItem scheduleItem;
    public FlashMessage flashMessage;

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        // The schedule item arrives wrapped with Parceler under this argument key, so the fragment
        // must be created with arguments holding it.
        scheduleItem = (LegendScheduleItem) Parcels.unwrap(getArguments().getParcelable("LegendScheduleItem.PARCEL_KEY"));
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * pageno is a day offset from today that picks the date window; the page number sent comes
     * from the cached keys instead.
     */
    public final void loadSlots(final int pageno) {

        Boolean pageLoadRequired = true;

        {

            // a page load is not needed once every slot reported by the server is cached
            if (pickerState.totalCount != null && pickerState.slotsByPage.size() != 0) {
                // Example: cached pages "1" with 100 slots and "2" with 40 give 140, and a
                // totalCount of 140 ends the paging.
                Integer currentCount = 0;
                for (ArrayList<ActivitySlot> pList : pickerState.slotsByPage.values()) {
                    currentCount += pList.size();

                }
                if (pickerState.totalCount.equals(currentCount)) {
                    pageLoadRequired = false;

                }
            }

            // retryCount rises once per request, so after 16 requests it reaches 16 and every
            // later call shows the cache as it stands.
            if ((!pageLoadRequired) || retryCount > 15) {
                collectSlots();
                refreshList();

                // Both the spinner and pull-to-refresh are switched off once the list is final.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);

            }
            else {
                // The count rises before the request is sent, so failed requests count toward the
                // cap as well.
                retryCount += 1;
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(true);
                // Callbacks post their work to the UI thread, and only while getActivity() returns non-null.
                SlotRequest slotRequest = new SlotRequest(AppConfig.getInstance().getLegendApi(), new BaseApiClient.ApiCallback() {
                    public void onSuccessResponse(BaseApiClient client, Object response) {
                        final SlotRequest payload = (SlotRequest) response;
                        Activity activity = getActivity();
                        if (activity != null) {
                            getActivity().runOnUiThread(new SlotLoadedTask(SlotListFragment.this, payload));
                        }


                    }

                    public void onErrorResponse(BaseApiClient client, final MFResponseError error) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Context context = getContext();
                                    // Codes 1008 and 1005 with some pages already cached are
                                    // treated as the end of the data: the cached slots are shown
                                    // and no error appears.
                                    if ((error.getCode() == 1008 || error.getCode() == 1005) && pickerState.slotsByPage.size() > 0) {
                                        collectSlots();

                                        refreshList();
                                        refreshLayout.setRefreshing(false);
                                        refreshLayout.setEnabled(false);
                                    } else if (context == null || error.getCode() == 1007) {
                                        LegendSlotPickerActivity pickerActivity = (LegendSlotPickerActivity) getActivity();
                                        if (pickerActivity != null) {
                                            pickerActivity.handleLoadFailure();
                                        }
                                    } else {


                                        refreshLayout.setRefreshing(false);
                                        refreshLayout.setEnabled(false);
                                        flashMessage.setTitleText(error.getTitle());
                                        flashMessage.setSubTitleText(error.getDescription());
                                        // The retry button is offered only for other codes; 1008
                                        // and 1005 reach this branch only when nothing is cached.
                                        if (error.getCode() != 1008 && error.getCode() != 1005) {
                                            flashMessage.setReTryButtonText(getString(R.string.re_try));
                                            flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                                                public void onButtonClick(FlashMessage message) {

                                                    // Retry goes through refreshList(), which starts a
                                                    // new load only when both the slot list and the
                                                    // cache are empty.
                                                    refreshList();
                                                }
                                            });
                                        }

                                        flashMessage.show();
                                    }
                                }
                            });
                        }
                    }
                });
                // An exception while building these parameters is printed and the request is still
                // sent with whatever was added before it.
                try {
                    JSONArray locationIds = new JSONArray();
                    locationIds.put(scheduleItem.getSite().getId());
                    slotRequest.addParameter("locationIds", locationIds);
                    JSONArray activityIds = new JSONArray();
                    activityIds.put(scheduleItem.getActivity().getId());
                    slotRequest.addParameter("activityIds", activityIds);
                    // Timestamps are formatted in UTC with a numeric zone offset such as +0000.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date today = new Date();

                    // Field 5 is Calendar.DAY_OF_MONTH, so pageno shifts the window that many days
                    // from today, with hours, minutes and seconds set to zero.
                    Calendar tempDateCal = Calendar.getInstance();
                    tempDateCal.setTime(today);
                    tempDateCal.add(5, pageno);
                    tempDateCal.set(Calendar.MINUTE, 0);
                    tempDateCal.set(Calendar.HOUR_OF_DAY, 0);
                    tempDateCal.set(Calendar.SECOND, 0);
                    tempDateCal.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // For today the window opens at the current moment rather than at midnight.
                    if (pageno == 0) {
                        slotRequest.addParameter("dateFrom", fmt.format(new Date()));
                    } else {
                        slotRequest.addParameter("dateFrom", fmt.format(tempDateCal.getTime()));
                    }
                    // The same day is then moved to 23:59:59 to close the window; pageno 2, for
                    // example, spans the day after tomorrow from 00:00:00 to 23:59:59.
                    tempDateCal.set(tempDateCal.MINUTE, 59);
                    tempDateCal.set(Calendar.HOUR_OF_DAY, 23);
                    tempDateCal.set(Calendar.SECOND, 59);

                    // providerId is set inside the try, so an exception earlier in the block
                    // leaves it unset.
                    slotRequest.providerId = ((LegendModule) this.getModule()).getProviderIdAsString();
                    slotRequest.addParameter("dateEnd", fmt.format(tempDateCal.getTime()));

                } catch (Exception var6) {
                    var6.printStackTrace();
                }

                // Asks for up to 100 slots per page.
                slotRequest.addParameter("pageSize", 100);
                int maxPageKey = DEFAULT_PAGE_KEY;
                // Every cached key must parse as an integer, or Integer.parseInt throws
                // NumberFormatException here.
                Iterator<String> keyIterator = pickerState.slotsByPage.keySet().iterator();

                while (keyIterator.hasNext()) {
                    String pg = (String) keyIterator.next();
                    System.out.println(pg);
                    if (Integer.parseInt(pg) > maxPageKey) {
                        maxPageKey = Integer.parseInt(pg);
                    }
                }
                slotRequest.addParameter("pageNo", maxPageKey + 1);
                // The outcome arrives through the callback built above, not as a return value.
                slotRequest.execute();

                LegendSlotPickerActivity pickerActivity = (LegendSlotPickerActivity) getActivity();
            }

        }

    }

    /**
     * An empty list with nothing loaded triggers a load for the current day (a day whose pages
     * hold no slots stays empty); otherwise the adapter is rebound and the message hidden.
     */
    public final void refreshList() {

        if ((slots == null || slots.size() == 0) && pickerState.slotsByPage.size() == 0) {
            loadSlots(pickerState.position);
            return;
        }
        // The adapter is given this same list object, so later collectSlots() calls change its
        // contents directly.
        if (slots != null && slots.size() > 0) {
            slotAdapter.slots = slots;
            slotAdapter.notifyDataSetChanged();
            slotAdapter.notifyDataSetChanged();
            flashMessage.hide(false);
            refreshLayout.setEnabled(false);
        }
    }


    /**
     * Rebuilds slots in place from all cached pages in the map's iteration order; clearing first
     * prevents pages from being added twice.
     */
    public final void collectSlots() {
        slots.clear();
        for (ArrayList<ActivitySlot> d : pickerState.slotsByPage.values()) {
            slots.addAll(d);
        }
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return ViewInflater.inflate(container, R.layout.legend_slots_list_fragment, container, false);    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view_scheduler);
        // The adapter needs scheduleItem, so onCreate must already have unwrapped it.
        slotAdapter = new SlotPickerAdapter(getActivity(),(LegendScheduleItem) scheduleItem,(LegendModule) getModule());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(slotAdapter);


        flashMessage = (FlashMessage) view.findViewById(R.id.flash_message);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);


        // Pull-to-refresh reloads the same day and reads pickerState.position without a null
        // check.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {

                loadSlots(pickerState.position);
            }
        });

        // The first load is posted so it runs once the layout is attached and the spinner can
        // show; it is skipped while pickerState is null.
        refreshLayout.post(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
                if (pickerState != null) {
                    loadSlots(pickerState.position);
                }
            }
        });
    }





}
