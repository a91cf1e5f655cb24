/*
 * Applies a price to one selected offer on the attendee screen and tracks when all pending price
 * lookups are done. It picks a price from the schedule item, finds the first selected offer that
 * OfferMatchPredicate matches to the owner's offer, sets that price, and marks the offer as not
 * needing a member price update. Each run removes one pending price request from the front of the
 * queue. When the queue is empty, it clears the GetMemberPrice task, enables checkout, marks
 * prices as loaded and then refreshes the screen.
 */
package com.albelix.legend;

import com.albelix.legend.modal.LegendOffer;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.ArrayList;

import app.legend.handlers.AttendeeItemCallback;
import app.legend.handlers.OfferMatchPredicate;

public class UpdateOfferPriceTask implements Runnable {
    public final AttendeeItemCallback owner;
    public final LegendScheduleItem scheduleItem;

    public UpdateOfferPriceTask(AttendeeItemCallback owner, LegendScheduleItem scheduleItem) {
        this.owner = owner;
        this.scheduleItem = scheduleItem;
    }

    @Override
    public void run() {
        Double price = scheduleItem.getPrice();

        // Deferred and default use the first offer's price. Otherwise the last offer with the same
        // ticket type wins. The item's own price stays when nothing matches.
        if (owner.activity.isDeferred || owner.activity.isDefault) {
            if (!scheduleItem.getOffers().isEmpty()) {
                price = scheduleItem.getOffers().get(0).getPrice();
            }
        } else {

            ArrayList<LegendOffer> itemOffers = new ArrayList<>(scheduleItem.getOffers());
            for (LegendOffer offers : itemOffers) {
                if (owner.offer.getTicketTypeId().equals(offers.getTicketTypeId())) {
                    price = offers.getPrice();
                }
            }
        }
        // indexOf turns the first matching offer back into its position in selectedOffers, so the
        // two updates below change that entry.
        int selectedOffer = owner.activity.selectedOffers.indexOf(owner.activity.selectedOffers.stream().filter(new OfferMatchPredicate(owner.offer, 0)).findFirst().orElse(null));
        owner.activity.selectedOffers.get(selectedOffer).setPrice(price);
        owner.activity.selectedOffers.get(selectedOffer).setUpdateMemberPrice(false);
        // Each run consumes one queued request, so checkout is enabled only after as many runs as
        // requests were queued.
        owner.activity.pendingPriceRequests.remove(0);
        if (owner.activity.pendingPriceRequests.size() <= 0) {
            owner.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.GetMemberPrice);
            owner.activity.setCheckoutEnabled(true);
            owner.activity.pricesLoaded = true;
        }
        owner.activity.updateUi();
    }
}
