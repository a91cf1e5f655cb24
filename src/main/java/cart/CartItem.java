package cart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;

/**
 * One item of the Legend cart: a class place ("Class", classId) or an activity's facility use
 * ("FacilityUse", facilityId), for the member or one of its attendees, with its price.
 */
public class CartItem {

    public String id;
    public String type;
    public String name;
    public Price price;
    public String classId;
    /** What a cart item of another kind stands for (a debt's id for "BillingDebt"). */
    public String itemId;
    public String facilityId;
    public String attendeeId;
    public boolean isGuest;
    public String ticketName;
    public Date startDate;
    public Date endDate;
    public ArrayList<Voucher> availableVouchers = new ArrayList<>();
    public ArrayList<Voucher> appliedVouchers = new ArrayList<>();

    public CartItem(JSONObject json) {
        id = json.optString("id", null);
        type = json.optString("type", null);
        name = json.optString("name", null);
        price = new Price(json);
        classId = json.optString("classId", null);
        itemId = json.optString("itemId", null);
        facilityId = json.optString("facilityId", null);
        attendeeId = json.optString("attendeeId", null);
        reference = json.has("reference") ? new Reference(json.optJSONObject("reference")) : null;
        isGuest = json.optBoolean("isGuest");
        ticketName = json.optString("ticketName", null);
        startDate = date(json.optString("startTime", null));
        endDate = date(json.optString("endTime", null));
        vouchers(json.optJSONArray("availableVouchers"), availableVouchers);
        vouchers(json.optJSONArray("appliedVouchers"), appliedVouchers);
    }

    /** A voucher brought the price under the one before it. */
    public boolean hasDiscount() {
        return price.originalPrice != null && price.originalPrice > price.price;
    }

    /** What the item stands for at the server (the place it holds, or the debt it pays), by identifier. */
    public static class Reference {
        public String identifier;

        public Reference(JSONObject json) {
            identifier = json.optString("identifier", null);
        }
    }

    public Reference reference;

    public Reference getReference() {
        return reference;
    }

    /** The voucher chosen in the voucher list, or null. */
    public Voucher getVoucher() {
        for (Voucher voucher : availableVouchers) {
            if (voucher.selected) {
                return voucher;
            }
        }
        return null;
    }

    private static void vouchers(JSONArray list, ArrayList<Voucher> into) {
        for (int i = 0; list != null && i < list.length(); i++) {
            into.add(new Voucher(list.optJSONObject(i)));
        }
    }

    static Date date(String iso) {
        return iso == null ? null : Date.from(Instant.parse(iso));
    }
}
