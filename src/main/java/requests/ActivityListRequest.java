package requests;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.legend.modal.Site;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the Legend activities of a provider (POST activities, with the module's filters as the
 * body's keys). The answer's "sites" become sites, all shown until the location filter picks
 * some, and its "activities" become items, each item holding the one Site object of its site id.
 */
public class ActivityListRequest extends ApiRequest {

    public JSONObject filters;
    public ArrayList<Site> sites = new ArrayList<>();
    public List<LegendScheduleItem> items = new ArrayList<>();

    public ActivityListRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        this.errorCode = "MFA1041";
    }

    @Override
    public String getPath() {
        return "activities";
    }

    @Override
    public void addDefaultParameters() {
        if (filters != null) {
            Iterator<String> keys = filters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                addParameter(key, filters.opt(key));
            }
        }
        addParameter("providerId", providerId);
        super.addDefaultParameters();
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        HashMap<String, Site> sitesById = new HashMap<>();
        JSONArray siteList = response.getJSONArray("sites");
        for (int i = 0; i < siteList.length(); i++) {
            JSONObject siteJson = siteList.getJSONObject(i);
            Site site = new Site();
            site.setId(siteJson.getString("id"));
            site.setName(siteJson.optString("name"));
            site.canShow = true;
            sites.add(site);
            sitesById.put(site.getId(), site);
        }
        JSONArray activities = response.getJSONArray("activities");
        for (int i = 0; i < activities.length(); i++) {
            LegendScheduleItem item = new LegendScheduleItem(activities.getJSONObject(i));
            Site site = sitesById.get(item.getSite().getId());
            if (site != null) {
                item.site = site;
            }
            items.add(item);
        }
    }
}
