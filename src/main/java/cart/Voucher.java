package cart;

import org.json.JSONObject;

import java.util.Date;

/**
 * A voucher that a cart item may take: its title, how many are left and when it expires;
 * selected marks the one chosen in the voucher list.
 */
public class Voucher {

    public String id;
    public String title;
    public Integer remaining;
    public Date expiry;
    public boolean selected;

    public Voucher(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
        remaining = json.has("remaining") ? json.optInt("remaining") : null;
        expiry = CartItem.date(json.optString("expiry", null));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return title;
    }
}
