/*
 * Shows the cart's items as RecyclerView rows and wires each row's buttons to cart actions run on
 * a LegendCartListActivity. onBindViewHolder fills a recycled CartViewHolder from the CartItem at
 * that position, chooses which voucher, ticket, discount and attendee views are visible, and
 * stores the item as the tag of each button. The click handlers, attached once per holder, read
 * that tag back and, only when listener is set, use the activity to show item actions, open
 * schedule details, pick a voucher in a dialog or send a voucher removal request. Rows come from
 * items, which starts empty.
 */
package app.legend.list;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.handlers.CartRemoveCallback;
import app.legend.handlers.DismissClickListener;
import app.legend.handlers.VoucherApplyClickListener;
import app.legend.handlers.CartRemoveListener;

import requests.ApiRequest;
import app.legend.api.RemoveCartItemRequest;
import requests.RemoveVoucherRequest;

import decoration.SpacingItemDecoration;

import cart.CartItem;
import cart.Voucher;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.legend.modal.LegendLinkedMember;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;

import app.core.DateFormatter;
import club.AppConfig;
import helpers.ViewInflater;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class CartListAdapter extends RecyclerView.Adapter {

    public interface CartActionListener {

    }

    /**
     * Typed as the empty CartActionListener, but each click handler casts it to
     * LegendCartListActivity, so a non-null value must be that activity or the cast throws; while
     * it is null, taps do nothing.
     */
    public CartActionListener listener;
    public Context context;
    public ArrayList<CartItem> items = new ArrayList<CartItem>();
    /**
     * Linked members searched by member id when naming an attendee; it is the list App.instance
     * held when this adapter was created.
     */
    public ArrayList<LegendLinkedMember> members = App.instance.legendMembers;
    public LegendModule module;
    public AppUser user;
    /**
     * Looks up the row's views once and attaches listeners that work for whatever item the holder
     * is later bound to, because each handler reads its CartItem from the clicked view's tag
     * rather than from a field.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public Button removeButton;
        public Button detailButton;
        public TextView applyVoucherButton;
        public TextView itemName;
        public TextView itemDate;
        public TextView itemAmount;
        public TextView originalAmount;
        public TextView attendeeName;
        public Button removeVoucherButton;
        public TextView selectedVoucherText;
        public RelativeLayout selectedVoucherLayout;
        public TextView ticketName;



        public CartViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            itemDate = itemView.findViewById(R.id.item_date);
            itemAmount = itemView.findViewById(R.id.item_amount);
            attendeeName = itemView.findViewById(R.id.attendee_name);
            ticketName = itemView.findViewById(R.id.cart_ticket_name);
            removeVoucherButton = itemView.findViewById(R.id.remove_voucher);
            selectedVoucherText = itemView.findViewById(R.id.selected_voucher_text);
            selectedVoucherLayout = itemView.findViewById(R.id.selected_voucher);
            removeButton = itemView.findViewById(R.id.remove);
            originalAmount = itemView.findViewById(R.id.item_org_amount);
            // OR-ing the strike-through flag into the existing paint flags keeps the other text
            // flags while crossing out the pre-discount price.
            originalAmount.setPaintFlags(originalAmount.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder, so it is the item currently shown in
                    // this row.
                    CartItem item = (CartItem)v.getTag();
                    if(listener != null) {
                        LegendCartListActivity activity = (LegendCartListActivity)listener;
                        // The row's actions open; their Remove sends the removal.
                        activity.showItemActions(item);
                    }
                }
            });
            detailButton = itemView.findViewById(R.id.detail);
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartItem item = (CartItem)v.getTag();
                    if(item != null) {
                        if(listener != null) {
                            LegendCartListActivity activity = (LegendCartListActivity)listener;
                            Intent intent = new Intent(activity, LegendActivityScheduleDetails.class);
                            // The module is wrapped together with its runtime class so Parceler
                            // picks the wrapper for that class.
                            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(activity.module.getClass(), activity.module));
                            String itemType = item.type;
                            LegendActivityScheduleDetails.BookableItemType type;
                            // FacilityUse items open as ACTIVITY details keyed by facilityId; any
                            // other type, including a null type, opens as CLASS details keyed by
                            // classId and also passes the attendee id. For example a type of
                            // Course sends classId, attendeeId and CLASS.
                            if(itemType != null && itemType.equals("FacilityUse")) {
                                intent.putExtra("detail_view_article_id", item.facilityId);
                                intent.putExtra("from", LegendActivityScheduleDetails.CalledFrom.CART_LIST);
                                type = LegendActivityScheduleDetails.BookableItemType.ACTIVITY;
                            } else {
                                intent.putExtra("detail_view_article_id", item.classId);
                                intent.putExtra("from", LegendActivityScheduleDetails.CalledFrom.CART_LIST);
                                intent.putExtra("attendeeIdentifier", item.attendeeId);
                                type = LegendActivityScheduleDetails.BookableItemType.CLASS;
                            }
                            intent.putExtra("LE_DETAIL_TYPE_PARCEL_KEY", type);
                            activity.startActivity(intent);
                        }
                    }
                }
            });

            applyVoucherButton = itemView.findViewById(R.id.apply_voucher);
            applyVoucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartItem item = (CartItem)v.getTag();
                    if(item != null) {
                        if(listener != null) {
                            LegendCartListActivity activity = (LegendCartListActivity)listener;
                            // Clears every voucher's selected flag so the dialog opens with
                            // nothing chosen; the voucher adapter below is given this same list,
                            // so choices made in the dialog change these Voucher objects on the
                            // item.
                            Iterator<Voucher> iterator = item.availableVouchers.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().selected = false;
                            }
                            // Kept in the activity's dialog field, where it stays reachable
                            // through the activity after this handler returns.
                            activity.dialog = Build.VERSION.SDK_INT >= 26
                                    ? new Dialog(activity, R.style.DialogSlideAnimFadein)
                                    : new Dialog(activity, R.style.DialogSlideAnimFadein);
                            View dialogView = activity.getLayoutInflater().inflate(R.layout.legend_voucher_list, null);
                            RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
                            VoucherListAdapter voucherAdapter = new VoucherListAdapter(activity);
                            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.addItemDecoration(new SpacingItemDecoration());
                            recyclerView.setHasFixedSize(true);
                            voucherAdapter.vouchers = item.availableVouchers;
                            voucherAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(voucherAdapter);
                            activity.dialog.setCancelable(true);
                            activity.dialog.setContentView(dialogView);
                            // The action and backdrop listeners are attached after show; the main
                            // action button gets a VoucherApplyClickListener bound to this item
                            // and the trans_view area a DismissClickListener, each given the
                            // activity.
                            activity.dialog.show();
                            ((Button) dialogView.findViewById(R.id.main_action_button))
                                    .setOnClickListener(new VoucherApplyClickListener(activity, item));
                            ((RelativeLayout) dialogView.findViewById(R.id.trans_view))
                                    .setOnClickListener(new DismissClickListener(activity));
                        }
                    }
                }
            });

            removeVoucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartItem item = (CartItem)v.getTag();
                    if(item != null) {
                        if(listener != null) {
                            LegendCartListActivity activity = (LegendCartListActivity)listener;
                            // Progress is shown before the request is sent; the request carries
                            // the cart id and this item's id, and its result goes to a
                            // CartRemoveListener for the activity and item.
                            activity.showProgress();
                            ApiRequest request = new RemoveVoucherRequest(AppConfig.getInstance().getLegendApi(), activity.cart.id, item.id, new CartRemoveListener(activity, item));
                            // The provider id is set on the built request before execute, so the
                            // call goes out with it.
                            request.providerId = activity.getLegendModule().getProviderIdAsString();
                            request.execute();
                        }
                    }
                }
            });
        }
    }

    /**
     * items starts empty and listener null; both are filled in after construction.
     */
    public CartListAdapter(LegendModule module, Context context, AppUser user) {
        this.context = context;
        this.module = module;
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = ViewInflater.inflate(parent,
                R.layout.legend_cart_list_item, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        CartViewHolder vh = (CartViewHolder)holder;
        CartItem item = null;
        try {
           item = (CartItem)items.get(i);
        } catch (Exception ex) {
        }

        vh.removeButton.setTag(item);
        vh.detailButton.setTag(item);

        // Both branches run on every bind because holders are recycled: a BillingDebt row (matched
        // ignoring case) dims the detail button to 30% opacity and stops it taking clicks, and any
        // other row restores full opacity and clickability.
        if(item.type.equalsIgnoreCase("BillingDebt")) {
            vh.detailButton.setAlpha(0.3f);
            vh.detailButton.setClickable(false);
        }
        else {
            vh.detailButton.setAlpha(1f);
            vh.detailButton.setClickable(true);
        }

        vh.applyVoucherButton.setTag(item);
        vh.removeVoucherButton.setTag(item);

        // The apply button shows only while the item has vouchers to offer and none applied; with
        // 2 available and 0 applied it is visible, with 2 available and 1 applied it is gone and
        // the selected-voucher layout below shows instead.
        if(item.availableVouchers.size() > 0 && item.appliedVouchers.size() == 0) {
            vh.applyVoucherButton.setVisibility(View.VISIBLE);
        } else {
            vh.applyVoucherButton.setVisibility(View.GONE);
        }

        if(item.ticketName == null) {
            vh.ticketName.setVisibility(View.GONE);
        } else {
            vh.ticketName.setVisibility(View.VISIBLE);
        }

        if(item.hasDiscount()) {
            vh.originalAmount.setVisibility(View.VISIBLE);
        }

        if(item.appliedVouchers.size() > 0 && item.availableVouchers.size() > 0) {
            vh.selectedVoucherLayout.setVisibility(View.VISIBLE);
        } else {
            vh.selectedVoucherLayout.setVisibility(View.GONE);
        }

        try{
            vh.itemName.setText(item.name);
        } catch (NullPointerException ex) {

        }

        // Ticket and attendee names are filled only when the module is set and allows contact
        // group bookings or guests, ticketed or not; ticket names also need ticketed-with-guests
        // or group bookings.
        if(module != null && (module.isContactGroupBookingsEnabled() || module.getIsTicketedWithGuests() || module.isNonTicketedWithGuests())) {
            if(module.getIsTicketedWithGuests() || module.isContactGroupBookingsEnabled()){
                String ticketName = item.ticketName;

                if(ticketName == null) {
                    vh.ticketName.setVisibility(View.GONE);
                } else {
                    vh.ticketName.setVisibility(View.VISIBLE);
                }

                if(ticketName != null) {
                    // A ticket name such as Adult is shown as (Adult).
                    ticketName = "(" + ticketName + ")";
                    vh.ticketName.setText(ticketName);
                }
            }

            // The attendee name comes from the guest label for guest items, from the fName and
            // lName keys of the JSON held in user.getDeviceId() when the attendee is the logged-in
            // member, or from the first linked member whose id matches. It stays null when there
            // is no user, no attendee id, unparsable JSON or no match.
            String attendeeName = null;
            if(user != null) {
                if(item.isGuest) {
                    attendeeName = context.getString(R.string.legend_guest_label);
                } else {
                    String loginMemberId = user.getMemberId();
                    String attendeeId = item.attendeeId;
                    if(attendeeId != null) {
                        if(attendeeId.equals(loginMemberId)) {
                            try {
                                JSONObject userDic = new JSONObject(user.getDeviceId());
                                String fname = userDic.getString("fName");
                                // lName is optional and defaults to empty, so {"fName":"Sam"}
                                // gives "Sam " with a trailing space; a missing fName throws and
                                // leaves the name null.
                                String lname = userDic.optString("lName", "");
                                attendeeName = fname + " " + lname;
                            } catch (JSONException ex) {

                            }
                        } else {
                            LegendLinkedMember member = members.stream().filter(new IdMatchPredicate(attendeeId, 0)).findFirst().orElse(null);
                            if(member != null) {
                                attendeeName = member.firstName + " " + member.lastName;
                            }
                        }
                    }
                }
            }

            if(attendeeName != null) {
                vh.attendeeName.setText(attendeeName);
            }
            // Visibility is set on every bind so a recycled row does not keep the previous
            // attendee's name visible.
            vh.attendeeName.setVisibility(attendeeName != null ? View.VISIBLE : View.GONE);
       }


        try{
            // The number pattern follows the device locale while the symbol comes from the item's
            // own currency; a price of 12.5 in GBP on an en_GB device shows £12.50. A null price
            // sets null text, which clears the view.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            String itemAmount = null;
            if(item.price != null) {
                format.setCurrency(item.price.getCurrency());
                itemAmount = format.format(item.price.getPrice());
            }
            vh.itemAmount.setText(itemAmount);
        } catch (NullPointerException ex) {

        }

        try{
            // Dates use the default locale's medium date and short time styles; any failure in
            // DateFormatter.formatDate leaves the text null, clearing the view.
            DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            String itemDate = null;

            try {
                itemDate = DateFormatter.formatDate(sdf, item.startDate, item.endDate);
            } catch (Exception ex) {
            }

            vh.itemDate.setText(itemDate);
        } catch (NullPointerException ex) {

        }

        // Cleared first so a recycled row keeps no old price when the item has no applied voucher
        // or no original price.
        vh.originalAmount.setText(null);
        if(item.appliedVouchers.size() > 0) {
            try {
                if(item.hasDiscount()) {
                    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                    String originalAmount = null;
                    if(item.price.originalPrice != null) {
                        format.setCurrency(item.price.getCurrency());
                        originalAmount = format.format(item.price.getOriginalPrice());
                    }
                    vh.originalAmount.setText(originalAmount);
                }

                // Only the first applied voucher is named: a voucher named X shows as X applied.
                vh.selectedVoucherText.setText(item.appliedVouchers.get(0).getName() + " applied");
            } catch (NullPointerException ex) {

            }
        }


    }

    @Override
    public int getItemCount() {
        try {
            // A null items list counts as zero rows.
            return items.size();
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the row position rather than the item.
        return i;
    }
}
