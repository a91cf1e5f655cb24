package cart;

import org.json.JSONObject;

import java.util.Currency;

/** A cart item's price in its currency, and the price before a voucher when one is applied. */
public class Price {

    public double price;
    public Double originalPrice;
    public String currency;

    public Price(JSONObject json) {
        price = json.optDouble("price", 0);
        originalPrice = json.has("originalPrice") ? json.optDouble("originalPrice") : null;
        currency = json.optString("currency", null);
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice == null ? price : originalPrice;
    }

    public Currency getCurrency() {
        return currency == null ? null : Currency.getInstance(currency);
    }
}
