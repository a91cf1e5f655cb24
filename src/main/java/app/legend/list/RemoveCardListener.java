/*
 * Starts removal of a saved payment card. On click it sets the hosting payment activity's pending
 * task to removeCard, with this row's position as the selected position, and then runs that task.
 */
package app.legend.list;

import android.util.Log;
import android.view.View;

import com.albelix.legend.LegendPaymentActivity;

import java.util.Objects;

public class RemoveCardListener implements View.OnClickListener {
    public final PaymentScreen.PaymentCardAdapter owner;
    public final int position;

    public RemoveCardListener(PaymentScreen.PaymentCardAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PaymentScreen.Host host = owner.screen.host;
        int pos = this.position;
        LegendPaymentActivity host1 = (LegendPaymentActivity) host;
        // The screen's host must be the payment activity. A null host fails here, before any state
        // on it is set.
        Objects.requireNonNull(host1);
        host1.pendingTask = LegendPaymentActivity.PendingTask.removeCard;
        host1.selectedPosition = pos;
        host1.performPendingTask();
        Log.d("setOnClickListener", "setOnClickListener");
    }
}
