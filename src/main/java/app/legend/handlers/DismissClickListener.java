/*
 * Closes the cart list activity's current dialog when the bound view is clicked; the activity's
 * dialog field must be non-null by then, or the click throws.
 */
package app.legend.handlers;

import android.view.View;

import com.albelix.legend.LegendCartListActivity;

public class DismissClickListener implements View.OnClickListener
{
    public final LegendCartListActivity activity;

    public DismissClickListener(LegendCartListActivity outer) {
        this.activity = outer;
    }

    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }
}
