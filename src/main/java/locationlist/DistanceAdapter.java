package locationlist;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The choices of the location finder's distance spinner. */
public class DistanceAdapter extends ArrayAdapter<String> {

    public DistanceAdapter(Context context, String[] distances) {
        super(context, android.R.layout.simple_spinner_item, distances);
    }
}
