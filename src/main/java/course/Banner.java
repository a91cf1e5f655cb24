package course;

import java.io.IOException;

import org.json.JSONObject;

public class Banner
{
    public int    dowInt;
    public String title;
    public String url ;

    /**
     * A missing or mistyped key stops parsing silently, and any field not yet read keeps 0 or
     * null.
     */
    public Banner(JSONObject jsonObject) throws IOException
    {
        try
        {
            jsonObject.getString("dow");
            dowInt = jsonObject.getInt("dowInt");
            title = jsonObject.getString("title");
            url = jsonObject.getString("url");
        }
        catch(Exception ex)
        {}
    }


}
