/*
 * Authenticated client that fetches one category's course items from the front desk proxy. It
 * parses the reply into course details, a day-keyed object of banners and a list of CourseItem.
 * Each part is parsed in its own try block, so a missing details block or banners array does not
 * stop the course list, and single bad banners or items are skipped. Only an unreadable course
 * item array produces an error callback. On success the client itself is passed as the result, and
 * callers read its public fields.
 */
package course;

import com.albelix.api.BaseApiClient;
import com.albelix.api.AuthenticatedApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.courses.CourseItem;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import club.AppConfig;
import details.CourseDetails;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseItemsApiClient extends AuthenticatedApiClient {

    public ArrayList<CourseItem> courseItems = new ArrayList<>();
    public JSONObject banners = new JSONObject();
    public CourseDetails details = null;

    public CourseItemsApiClient(BaseApiClient.ApiCallback apiCallback, long categoryID) {
        super(null, apiCallback);

        // The url combines the stored front desk url with the category id. For example, id 42
        // gives "<frontdesk>/proxy/json/courseItems/42".
        url = Preferences.getFrontdeskUrl(App.instance) + "/proxy/json/courseItems/" + Long.toString(categoryID);
    }

    @Override
    public void handleResponse(JSONObject jsonObject)
    {
        try
        {
            // If parsing fails, details stays null and the banners and items are still parsed.
            details = new CourseDetails(jsonObject);
        }
        catch (JSONException e)
        {
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }

        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray("banners");
            int count = jsonArray.length();

            for(int index = 0 ; index < count; index++)
            {
                JSONObject item = jsonArray.getJSONObject(index);

                try
                {
                    Banner banner = new Banner(item);
                    // zero-based day key, with day 0 wrapping to 6
                    int p = banner.dowInt - 1;
                    if(p == -1)
                    {
                        p = 6;
                    }
                    // Keys are strings: dowInt 3 is stored under "2" and dowInt 0 under "6". A
                    // later banner for the same day replaces the earlier one, because
                    // JSONObject.put overwrites.
                    banners.put(String.valueOf(p), banner);
                }
                catch(IOException ioEx)
                {
                    ioEx.printStackTrace();
                }
            }
        }
        catch (JSONException e)
        {

        }
        try
        {
            JSONArray jsonArray = jsonObject.getJSONArray("courseItemJSONDTOList");

            int count = jsonArray.length();

            for(int index = 0 ; index < count; index++)
            {
                JSONObject item = jsonArray.getJSONObject(index);
                try
                {
                    CourseItem courseItem = new CourseItem(item);
                    courseItems.add(courseItem);
                }
                catch(IOException ioEx)
                {
                    ioEx.printStackTrace();
                }
            }

            // Success is reported only after the whole array was read. Items that threw their own
            // IOException are left out, and the rest stay in the list.
            if(callback != null)
                callback.onSuccessResponse(this, this);

        }
        catch (JSONException e)
        {
            // Reached when the array or one of its elements cannot be read. It is reported as code
            // 1004 with generic messages, and items added before the failure remain in
            // courseItems.
            MFResponseError error = getError();
            error.setCode(1004);
            error.setTitle(App.instance.getString(R.string.club_search_default_error_message_title));
            error.setDescription(App.instance.getString(R.string.default_unknown_error_message));
            callback.onErrorResponse(this, error);
        }
    }

        @Override
        public void handleError(MFResponseError error)
        {
            callback.onErrorResponse(this, error);
        }

        @Override
        public void addDefaultParameters()
        {
            super.addDefaultParameters();
            // Every request carries the app id as well as the parameters the parent class adds.
            addParameter("appid", AppConfig.getAppId());
    }


}
