/*
 * Lists vouchers as single-choice rows with a radio button, title, remaining count and expiry. The
 * selection lives in each Voucher's selected flag rather than in the adapter. A tap clears every
 * voucher's flag, sets the flag on the voucher stored as that row's tag, hides the soft keyboard
 * and redraws all rows so the radio buttons follow.
 */
package app.legend.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.ljmusport.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import helpers.ViewInflater;
import cart.Voucher;

public class VoucherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public Context context;
    /**
     * Filled by the caller. The selected flags on these objects are the only selection state.
     */
    public ArrayList<Voucher> vouchers = new ArrayList<>();

    public class VoucherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView expireView;
        public TextView leftView;
        public RadioButton selectButton;
        public ViewGroup wrapperView;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            titleView  = itemView.findViewById(R.id.voucher_tittle);
            expireView = itemView.findViewById(R.id.expire_text);
            leftView = itemView.findViewById(R.id.voucher_left);
            selectButton = itemView.findViewById(R.id.select_voucher_button);
            wrapperView = itemView.findViewById(R.id.voucher_wrapper);
        }

        @Override
        public void onClick(View v) {
            // To hide keyboard after selecting voucher
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the adapter's context for the input method service and the tapped view's window
            // token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Clearing every flag first keeps at most one voucher selected.
            for (Voucher voucher: vouchers) {
                voucher.selected = false;
            }
            // The tag set in onBindViewHolder identifies the tapped voucher, so the listener must
            // sit on the wrapper view that carries it.
            Voucher voucher = (Voucher)v.getTag();
            voucher.selected = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ViewInflater.inflate(parent, R.layout.legend_voucher_list_cell, parent, false);
            return new VoucherViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type.
        return 0;
    }

    public VoucherListAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Voucher voucher = null;
            try {
                voucher = vouchers.get(position);
            } catch (Exception e) {
            }
            VoucherViewHolder voucherViewHolder = (VoucherViewHolder) holder;
            try {
                voucherViewHolder.titleView.setText(voucher.title);
            } catch (NullPointerException err) {}
            try {
                // The "left" text is written only when remaining is non-null, for example 3 gives
                // "3 left". Otherwise the text is cleared.
                if (voucher.remaining != null) {
                    voucherViewHolder.leftView.setText(voucher.remaining + " left");
                } else {
                    voucherViewHolder.leftView.setText("");
                }
            } catch (NullPointerException err) {}
            // The checked state is driven only from the voucher's flag on each bind.
            voucherViewHolder.selectButton.setChecked(voucher.selected);
            try {
                String expiryText = null;
                try {
                    // Day without padding, abbreviated month name and four-digit year, in the
                    // default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy");
                    format.setTimeZone(TimeZone.getDefault());
                    expiryText = format.format(voucher.expiry);
                } catch (Exception e) {
                }
                // A null expiry, or any formatting failure, leaves expiryText null, and the text
                // is cleared instead of showing the label.
                voucherViewHolder.expireView.setText(expiryText == null ? "" : "Expires on : " + expiryText);
            } catch (NullPointerException err) {}
            // The row's voucher is stored on the wrapper so the shared click handler can find it.
            voucherViewHolder.wrapperView.setTag(voucher);
            voucherViewHolder.wrapperView.setOnClickListener(voucherViewHolder);
    }

    @Override
    public int getItemCount() {
        try {
            // A null vouchers list is caught and reported as zero rows.
            return vouchers.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
