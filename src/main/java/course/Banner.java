package course;

import java.io.IOException;

import org.json.JSONObject;

public class Banner
{
    public int    dowInt;
    public String title;
    public String url ;

    /**
     * A missing or mistyped required key stops parsing and is reported as an IOException.
     */
    public Banner(JSONObject jsonObject) throws IOException
    {
        try
        {
            dowInt = jsonObject.getInt("dowInt");
            title = jsonObject.getString("title");
            url = jsonObject.getString("url");
        }
        catch(Exception ex)
        {
            throw new IOException(ex);
        }
    }


}
