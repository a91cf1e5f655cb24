/*
 * Bottom sheet where the user picks which linked members attend a schedule item and how many
 * guests come, and which turns that choice into offer rows for the host screen. One constructor
 * sets up deferred or default mode from members alone. The other takes the host's offers list and
 * one offer, works out the starting guest number and the space already used, and passes members
 * and offers through shared consumers. onViewCreated copies this state into a GuestListAdapter and
 * sets each member's age approval. The apply button writes guest count, space and price back onto
 * the members, rebuilds the offers list and hands it to whichever host callback onAttach found.
 */
package com.albelix.legend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import app.legend.handlers.GuestSheetCallback;
import app.legend.handlers.ItemConsumer;
import app.legend.handlers.OfferFieldConsumer;
import app.legend.handlers.OffersListener;
import app.legend.list.GuestListAdapter;

public class LegendGuestBottomSheet extends BottomSheetDialogFragment implements GuestSheetCallback {
    /**
     * Offer rows, header rows included; the offer constructor keeps the caller's list itself, and
     * the apply button edits it in place.
     */
    public ArrayList<LegendOffer> offers = new ArrayList<>();
    public ArrayList<LegendLinkedMember> members = new ArrayList<>();
    public LegendOffer offer;
    public LegendScheduleItem scheduleItem;
    /**
     * Guest count already chosen for this offer's ticket type, or 0 when none was found.
     */
    public Integer guestNumber = 0;
    /**
     * isDeferred and isDefault are set only by the members-only constructor and hasOffer only by
     * the offer constructor; onViewCreated and the apply button choose their branch from these
     * flags.
     */
    public Boolean isDeferred = false;
    public Boolean isDefault = false;
    public Boolean hasOffer = false;
    public FrameLayout bottomSheetContainer;
    public GuestListAdapter guestAdapter;
    /**
     * Both host callbacks are optional and stay null when the attached context does not implement
     * that interface.
     */
    public OffersListener selectionCallback;
    public OffersCallback offersCallback;
    public interface OffersCallback{
        void onOffersUpdated(ArrayList<LegendOffer> offers);
    }
    /**
     * Space already used by non-header offer rows, summed in the offer constructor.
     */
    public Integer totalGuestCount = 0;

    /**
     * Copied from the schedule item when one is given, otherwise left null.
     */
    public Integer remainingCapacity;

    public static final int DEFAULT_VALUE = 0;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A failed cast is swallowed, so a context that implements neither interface leaves both
        // callbacks null and the apply button then notifies no one.
        try {
            selectionCallback = (OffersListener) context;
        } catch (Exception ignored) {
        }
        try {
            offersCallback = (OffersCallback) context;
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sheet is made non-cancelable at creation; onStart later sets the dialog's
        // outside-touch behaviour separately.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.legend_guest_bottom_sheet, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet's parent container is made transparent, so only the inflated layout draws a
        // background.
        View parent = (View) getView().getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // The cap is three fifths of the screen height, so a 2000-pixel display gives 1200. It is
        // applied only when there are more than six members, and shorter lists keep the layout's
        // own height. bottomSheetContainer is found in onViewCreated, which runs before onStart.
        int value = (height * 3) / 5;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value);
        if (members.size() > 6) {
            params.height = value;
            bottomSheetContainer.setLayoutParams(params);
        }
        getDialog().setCanceledOnTouchOutside(true);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The sheet passes itself as the adapter's callback; the apply button later casts that
        // callback back to LegendGuestBottomSheet, so it relies on this sheet being the callback.
        guestAdapter = new GuestListAdapter(this);
        RecyclerView guestsListView = view.findViewById(R.id.bottom_sheet_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        ViewGroup.LayoutParams lp = guestsListView.getLayoutParams();
        bottomSheetContainer = view.findViewById(R.id.view_container);
        guestsListView.setLayoutParams(lp);
        guestsListView.setLayoutManager(layoutManager);
        guestsListView.setAdapter(guestAdapter);
        // In deferred or default mode, the adapter shares this members list. Its guest number
        // comes from the first guest member, and its total is that number plus the selected
        // non-guest members, so 2 guests and 3 selected members give 5.
        if(isDeferred||isDefault){
            guestAdapter.members = members;
            guestAdapter.remainingCapacity = remainingCapacity;
            LegendLinkedMember guestMember = members.stream().filter(member -> member.isGuest).findFirst().orElse(null);
            guestAdapter.guestNumber = guestMember != null ? guestMember.getGuestNumber() : Integer.valueOf(0);
            int selectedCount = members.stream().filter(member -> !member.isGuest && member.isSelected()).mapToInt(member -> 1).sum();
            guestAdapter.totalGuestCount = guestAdapter.guestNumber + selectedCount;
            // Exactly one of the two adapter flags is set, matching the sheet's mode.
            if (isDeferred) {
                guestAdapter.isDeferred = true;
                guestAdapter.isDefault = false;
            } else {
                guestAdapter.isDefault = true;
                guestAdapter.isDeferred = false;
            }
            // Members outside the age range of the first offer are not approved
            for (int i = 0; i < members.size(); i++) {
                String dateOfBirth = members.get(i).getDateOfBirth();
                // The age check needs a birth date, a schedule item and either a positive maximum
                // age or a minimum age of at least zero. Otherwise the member is approved. When
                // the first offer is null, isApproved is left unchanged.
                if (dateOfBirth != null && scheduleItem != null && (scheduleItem.getAgeMax() > 0.0 || scheduleItem.getAgeMin() >= 0.0)) {
                    LegendOffer firstOffer = scheduleItem.getOffers().get(0);
                    if (firstOffer != null) {
                        guestAdapter.members.get(i).isApproved = guestAdapter.isAgeApproved(dateOfBirth, firstOffer);
                    }
                } else {
                    guestAdapter.members.get(i).isApproved = true;
                }
            }
        }else {
            guestAdapter.members = members;
            guestAdapter.offer = offer;
            guestAdapter.remainingCapacity = remainingCapacity;
            guestAdapter.totalGuestCount = totalGuestCount;
            guestAdapter.guestNumber = guestNumber;
            guestAdapter.hasOffer = hasOffer;
            // Without an offer, members are neither repriced nor given an approval value in this
            // branch.
            if (offer != null) {
                for (int i = 0; i < guestAdapter.members.size(); i++) {
                    String dateOfBirth = members.get(i).getDateOfBirth();
                    // Each member is unchecked and takes the offer's currency. Guests also take
                    // the offer's ticket type and its guest price, and other members take the
                    // regular price.
                    members.get(i).setChecked(false);
                    members.get(i).currency = guestAdapter.offer.getCurrency();
                    if (members.get(i).isGuest) {
                        members.get(i).setTicketTypeId(guestAdapter.offer.getTicketTypeId());
                        members.get(i).setPrice(guestAdapter.offer.getGuestPrice());
                    } else {
                        members.get(i).setPrice(guestAdapter.offer.getPrice());
                    }
                    // Unlike the deferred branch, these age limits come from this offer itself.
                    if (dateOfBirth != null && (offer.getAgeMax() > 0.0 || offer.getAgeMin() >= 0.0)) {
                        guestAdapter.members.get(i).isApproved = guestAdapter.isAgeApproved(dateOfBirth, offer);
                    } else {
                        guestAdapter.members.get(i).isApproved = true;
                    }
                }
            }
        }
        guestsListView.setHasFixedSize(true);
        guestsListView.setNestedScrollingEnabled(false);
        Button applyButton = view.findViewById(R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuestListAdapter adapter = guestAdapter;
                // If the guest selector was never changed, the adapter's starting guest number is
                // used.
                if (adapter.selectedGuestNumber == null) {
                    adapter.selectedGuestNumber = adapter.guestNumber;
                }
                // In offer mode every member takes the offer's space. Only guest members of this
                // offer's ticket type get the chosen count, with their price multiplied by it, so
                // 12.5 with 3 guests gives 37.5. A count of 0 clears the ticket type, so that
                // guest member is not reinserted below.
                if (adapter.hasOffer) {
                    for (LegendLinkedMember member : adapter.members) {
                        member.setSpace(adapter.offer.getSpace());
                        if (member.isGuest && Objects.equals(member.getTicketTypeId(), adapter.offer.getTicketTypeId())) {
                            if (adapter.selectedGuestNumber != null) {
                                member.setGuestNumber(adapter.selectedGuestNumber);
                                member.setPrice(member.getPrice() * adapter.selectedGuestNumber);
                                if (adapter.selectedGuestNumber == 0) {
                                    member.setTicketTypeId(null);
                                }
                            }
                        }
                    }
                } else if (adapter.isDeferred || adapter.isDefault) {
                    for (LegendLinkedMember member : adapter.members) {
                        member.setSpace(1);
                        if (member.isGuest) {
                            if (adapter.selectedGuestNumber != null) {
                                member.setGuestNumber(adapter.selectedGuestNumber);
                                member.setPrice(member.getPrice() * adapter.selectedGuestNumber);
                                member.setSelected(adapter.selectedGuestNumber != 0);
                            }
                        }
                    }
                }
                Integer ticketTypeId = null;
                if(adapter.offer!=null) {
                     ticketTypeId = adapter.offer.getTicketTypeId();
                }

                GuestSheetCallback callback = adapter.callback;
                ArrayList<LegendLinkedMember> mainData = adapter.members;

                // The sheet is dismissed first; the offers list is rebuilt afterwards and then
                // passed to the host callback.
                LegendGuestBottomSheet guestBottomSheet = (LegendGuestBottomSheet) callback;
                guestBottomSheet.dismiss();
                if (ticketTypeId != null) {
                    // Existing non-header rows of this ticket type are removed walking backwards,
                    // so each removal does not shift the indexes still to be visited.
                    int len = guestBottomSheet.offers.size();
                    while(--len >= 0){
                        if(Objects.equals(guestBottomSheet.offers.get(len).getTicketTypeId(), ticketTypeId)
                                &&!guestBottomSheet.offers.get(len).isHeader) {
                            guestBottomSheet.offers.remove(len);
                        }
                    }
                    // Sorting by isGuest puts non-guests first, because false orders before true,
                    // so guest rows are inserted after member rows.
                    Collections.sort(mainData, Comparator.comparing((LegendLinkedMember member) -> member.isGuest));
                    ArrayList<Integer> ticketTypes = new ArrayList<>();
                    for(int i=0;i<guestBottomSheet.offers.size();i++){
                        ticketTypes.add(guestBottomSheet.offers.get(i).getTicketTypeId());
                    }
                    // Members of this ticket type are inserted right after its header
                    int startIndex = ticketTypes.indexOf(ticketTypeId);
                    for (int i = 0; i < mainData.size(); i++) {
                        if (mainData.get(i).getTicketTypeId() != null
                                && Objects.equals(mainData.get(i).getTicketTypeId(), ticketTypeId)) {
                            LegendLinkedMember member = mainData.get(i);
                            LegendOffer offer1 = new LegendOffer(member);
                            guestBottomSheet.offers.add(i + (startIndex+1), offer1);
                        }else {
                            startIndex--;
                        }
                    }
                    if(guestBottomSheet.selectionCallback != null){
                        guestBottomSheet.selectionCallback.onOffersReady(guestBottomSheet.offers, false);
                    }
                } else if(guestBottomSheet.isDeferred){
                    Collections.sort(mainData, Comparator.comparing(LegendLinkedMember::isSelected));
                    for (int i = 0;i<mainData.size();i++) {
                        if(mainData.get(i).isSelected()){
                            LegendLinkedMember member = mainData.get(i);
                            LegendOffer offer1 = new LegendOffer(member);
                            if(mainData.get(i).isGuest){
                                offer1.setUpdateMemberPrice(false);
                            }
                            if ((!mainData.get(i).isGuest || mainData.get(i).getGuestNumber() != 0)) {
                                guestBottomSheet.offers.add(offer1);
                            }
                        }
                    }
                    if(guestBottomSheet.offersCallback != null){
                        guestBottomSheet.offersCallback.onOffersUpdated(guestBottomSheet.offers);
                    }
                }else{
                    Collections.sort(mainData, Comparator.comparing((LegendLinkedMember member) -> member.isGuest));
                    for (int i = 0; i < mainData.size(); i++) {
                        if (mainData.get(i).isSelected()) {
                            LegendLinkedMember member = mainData.get(i);
                            LegendOffer offer1 = new LegendOffer(member);
                            if (mainData.get(i).isGuest) {
                                offer1.setUpdateMemberPrice(false);
                                offer1.setPrice(guestBottomSheet.scheduleItem.getOffersForGuest().get(0).getPrice() * mainData.get(i).getGuestNumber());

                            }else if(offer1.getUpdateMemberPrice() == null){
                                offer1.setUpdateMemberPrice(true);
                            }

                            guestBottomSheet.offers.add(offer1);
                        }
                    }
                    if(guestBottomSheet.selectionCallback != null){
                        guestBottomSheet.selectionCallback.onOffersReady(guestBottomSheet.offers, true);
                    }
                }
            }
        });
    }

    /**
     * Android recreates fragments through a public no-argument constructor; a sheet built this way
     * starts with empty lists and with none of the mode flags set.
     */
    public LegendGuestBottomSheet() {
    }

    /**
     * isDeferred selects deferred mode, and anything else selects default mode; no offer is
     * attached.
     */
    public LegendGuestBottomSheet(ArrayList<LegendLinkedMember> members, LegendScheduleItem item, Boolean isDeferred){
        this.members = members;
        this.scheduleItem = item;
        if (isDeferred){
            this.isDeferred = true;
        }else {
            this.isDefault = true;
        }
        this.hasOffer = false;
        if(scheduleItem != null){
            remainingCapacity = scheduleItem.getRemainingAttendeeCapacity();
        }

    }
    public LegendGuestBottomSheet(ArrayList<LegendOffer> offers, ArrayList<LegendLinkedMember> members, LegendOffer offer, LegendScheduleItem item) {
        this.offers = offers;
        this.members = members;
        this.offer = offer;
        this.scheduleItem = item;
        isDefault = false;
        isDeferred = false;
        this.hasOffer = true;
        if(scheduleItem != null){
            remainingCapacity = scheduleItem.getRemainingAttendeeCapacity();
        }

        // Each non-header row adds its space, multiplied by the guest number for guest rows. A
        // member row of space 1 plus a guest row of space 1 with 3 guests gives 4. The guest
        // number is taken from the last guest row with this offer's ticket type.
        for(int i=0;i<this.offers.size();i++){
            if(this.offers.get(i).isGuest()&&this.offers.get(i).guestNumber != null&& Objects.equals(this.offers.get(i).getTicketTypeId(), offer.getTicketTypeId())) {
                guestNumber = this.offers.get(i).guestNumber;
            }
            Integer currentSpace = this.offers.get(i).getSpace();
            if(!this.offers.get(i).isHeader) {
                totalGuestCount = this.offers.get(i).isGuest() ? totalGuestCount + (currentSpace * this.offers.get(i).getGuestNumber()) : totalGuestCount + currentSpace;
            }
        }
        // The consumers run only after the totals above have been read from the offers.
        members.forEach(OfferFieldConsumer.clearOffer);
        offers.forEach(new ItemConsumer(this, 1));
    }
}
