package uc;

import org.json.JSONObject;

/**
 * A link the GS login shows under its form (such as a forgotten PIN page): its title and url.
 */
public class WebLink {

    public String title;
    public String url;

    public WebLink(JSONObject json) {
        title = json.optString("title", null);
        url = json.optString("url", null);
    }
}
