package cart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * The member's Legend cart: its id and the items in it, as the cart requests answer it.
 */
public class Cart {

    public String id;
    public ArrayList<CartItem> items = new ArrayList<>();
    /** The member's credits, those applied to this cart, and those it may still take. */
    public ArrayList<Credit> credits = new ArrayList<>();
    public ArrayList<Credit> appliedCredits = new ArrayList<>();
    public ArrayList<Credit> possibleCredits = new ArrayList<>();
    public String currency;

    public Cart(JSONObject json) {
        id = json.optString("id", null);
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new CartItem(list.optJSONObject(i)));
        }
        credits(json.optJSONArray("credits"), credits);
        credits(json.optJSONArray("appliedCredits"), appliedCredits);
        credits(json.optJSONArray("possibleCredits"), possibleCredits);
        currency = json.optString("currency", null);
    }

    private static void credits(JSONArray list, ArrayList<Credit> into) {
        for (int i = 0; list != null && i < list.length(); i++) {
            into.add(new Credit(list.optJSONObject(i)));
        }
    }

    /** The sum of the items' prices, vouchers taken off. */
    public double getTotal() {
        double total = 0;
        for (CartItem item : items) {
            total += item.price.getPrice();
        }
        return total;
    }

    /** What is left to pay once the applied credits are taken off the total. */
    public double creditTotal() {
        double total = getTotal();
        for (Credit credit : appliedCredits) {
            total -= credit.amount;
        }
        return Math.max(0, total);
    }

    public boolean isCreditApplied() {
        return !appliedCredits.isEmpty();
    }

    public boolean hasCredits() {
        return isCreditApplied() || !possibleCredits.isEmpty();
    }

    /** An amount in the device's currency layout and the cart's currency. */
    public String formatPrice(double amount) {
        return formatPrice(amount, currency);
    }

    /** An amount in the device's currency layout and the given currency (the device's when null). */
    public static String formatPrice(double amount, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        if (currency != null) {
            format.setCurrency(Currency.getInstance(currency));
        }
        return format.format(amount);
    }

    /** Empties the cart as the screen holds it. */
    public void clear() {
        items.clear();
    }
}
