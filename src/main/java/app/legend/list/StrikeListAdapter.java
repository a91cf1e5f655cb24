/*
 * Shows strike entries in a RecyclerView, one row each with the strike's title, its date and a
 * "Valid until" line. Both dates are formatted with a medium date and short time style in the time
 * zone given to the constructor. Each field is bound in its own guarded block, so a failure in one
 * does not stop the others from binding.
 */
package app.legend.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.core.DateFormatter;
import helpers.ViewInflater;
import models.StrikeItem;

public class StrikeListAdapter extends RecyclerView.Adapter {

    /**
     * Filled by the caller and read by position when binding.
     */
    public ArrayList<StrikeItem> items = new ArrayList<>();
   /**
    * Used for both the strike date and the valid-until date.
    */
   public TimeZone timeZone;

    public class StrikeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public TextView trainerView;
        public StrikeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.mf_schedule_list_item_title);
            descView = (TextView) itemView.findViewById(R.id.mf_schedule_list_item_desc);
            trainerView = (TextView) itemView.findViewById(R.id.mf_schedule_list_item_trainer);
        }
    }

    /**
     * The context argument is not kept.
     */
    public StrikeListAdapter(Context context, TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.legend_strike_list_item, parent, false);
        return new StrikeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StrikeViewHolder viewHolder = (StrikeViewHolder)holder;
        StrikeItem item = null;
        try {
            // An out-of-range position leaves item null. The guarded blocks below then skip or
            // catch each field.
            item = items.get(position);
        } catch (Exception e) {

        }
        try {
            viewHolder.titleView.setText(item.title);
        } catch (NullPointerException e) {
        }
        try {
            Date date = item.date;
            String dateText = null;
            try {
                // A formatter failure leaves dateText null, which sets the description to empty
                // text.
                dateText = DateFormatter.format(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), timeZone, date);
            } catch (Exception e) {
            }
            viewHolder.descView.setText(dateText);
        } catch (NullPointerException e) {
        }
        try {
            Date validUntil = item.validUntil;
            String validUntilText = null;
            try {
                validUntilText = DateFormatter.format(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), timeZone, validUntil);
            } catch (Exception e) {
            }
            viewHolder.trainerView.setText("Valid until : " + validUntilText);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null items list is caught and reported as zero rows.
            return items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
