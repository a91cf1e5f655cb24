/*
 * Reacts to the booking confirmation dialog by rebuilding the details screen's queue of pending
 * tasks and then running it. The tasks are chosen from the item's price and bookable type: a free
 * non-activity item takes a short licence-check and reserve path, and anything else takes a cart
 * path that adds cart, order-confirmation and session steps and marks the booking context as
 * direct. Where a ready session exists, useExistingSession() is called at once instead of queuing
 * GetSession.
 */
package app.legend.handlers;

import android.content.DialogInterface;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.LegendActivityScheduleDetails.BookableItemType;
import com.albelix.legend.LegendActivityScheduleDetails.LegendBookContext;
import com.albelix.legend.LegendActivityScheduleDetails.PendingTask;

public class BookConfirmListener implements DialogInterface.OnClickListener
{
    public final LegendActivityScheduleDetails details;

    public BookConfirmListener(LegendActivityScheduleDetails outer) {
        this.details = outer;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The queue is cleared first so an earlier booking attempt or a repeated click leaves no
        // stale tasks behind.
        this.details.pendingTasks.clear();
        // The negated comparison sends a price of zero, a negative price or NaN to the free path,
        // but only for non-activity items; an activity always takes the cart path. Example: price
        // 0.0 with type ACTIVITY fails the second test and is booked through the cart.
        if (!(this.details.scheduleItem.getPrice() > 0.0D) && this.details.bookableItemType != BookableItemType.ACTIVITY) {
            this.details.pendingTasks.add(PendingTask.LicenceCheck);
            this.details.pendingTasks.add(PendingTask.ReserveItem);
            // useExistingSession() runs here, while the queue is still being built, rather than as
            // a queued task.
            if (this.details.isSessionReady()) {
                this.details.useExistingSession();
            } else {
                this.details.pendingTasks.add(PendingTask.GetSession);
            }
        } else {
            this.details.pendingTasks.add(PendingTask.LicenceCheck);
            this.details.pendingTasks.add(PendingTask.CreateCart);
            this.details.pendingTasks.add(PendingTask.AddToCart);
            // Activities queue ReservationDetails at this point instead of checking for a session.
            if (this.details.bookableItemType == BookableItemType.ACTIVITY) {
                this.details.pendingTasks.add(PendingTask.ReservationDetails);
            } else if (this.details.isSessionReady()) {
                this.details.useExistingSession();
            } else {
                this.details.pendingTasks.add(PendingTask.GetSession);
            }

            this.details.pendingTasks.add(PendingTask.CreateCart);
            this.details.pendingTasks.add(PendingTask.ConfirmOrder);
            if (this.details.bookableItemType == BookableItemType.ACTIVITY) {
                this.details.pendingTasks.add(PendingTask.ReservationDetails);
            }

            if (this.details.isSessionReady()) {
                this.details.useExistingSession();
            } else {
                this.details.pendingTasks.add(PendingTask.GetSession);
            }

            // Only the cart path sets the booking context; the free path leaves bookContext
            // unchanged.
            this.details.bookContext = LegendBookContext.DIRECT_BOOK;
        }

        // Runs the freshly built queue; the free path without a ready session, for example, holds
        // LicenceCheck, ReserveItem and GetSession in that order.
        this.details.runPendingTasks();
    }
}
