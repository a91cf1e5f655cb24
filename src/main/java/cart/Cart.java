package cart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member's Legend cart: its id and the items in it, as the cart requests answer it.
 */
public class Cart {

    public String id;
    public ArrayList<CartItem> items = new ArrayList<>();

    public Cart(JSONObject json) {
        id = json.optString("id", null);
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            items.add(new CartItem(list.optJSONObject(i)));
        }
    }
}
