package cart;

import org.json.JSONObject;

import java.util.Date;

import app.core.DateFormatter;

/** One of the member's unpaid debts: what it is for, when it arose and what it costs. */
public class DebtItem {
    public String itemId;
    public String title;
    public Date date;
    public Price price;

    public DebtItem(JSONObject json) {
        itemId = json.optString("id", null);
        title = json.optString("title", null);
        date = DateFormatter.parse(json.optString("date", null));
        price = new Price(json);
    }
}
