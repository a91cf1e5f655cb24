/*
 * List adapter for a location filter whose first row is a synthetic entry that stands for all
 * locations. The constructor places the given locations after that entry and adjusts their
 * selected flags in place, so the entry and individual locations are never selected together.
 * getView then draws each row's pin and text color from those flags.
 */
package favourites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelix.ljmusport.R;

import filter.FilterItem;
import filter.LocationItem;

import java.util.ArrayList;
import java.util.List;

public class LocationFilterAdapter  extends ArrayAdapter {

    public Context context;
    public List<LocationItem> locations;
    public LocationItem allLocations = null;

    public boolean areAllItemsEnabled() {
        return true;
    }

    public LocationFilterAdapter(Context context2, List<LocationItem> locations2) {
        super(context2, R.layout.gs_activity_location_filter_cell);
        this.context = context2;
        ArrayList<LocationItem> arrayList = new ArrayList<>();
        this.locations = arrayList;
        arrayList.add(getAllLocations());
        this.locations.addAll(locations2);
        // z records whether any location is selected and z2 whether every one is; an empty list
        // leaves z2 true.
        boolean z = false;
        boolean z2 = true;
        for (FilterItem location : locations2) {
            if (location.selected) {
                z = true;
            } else {
                z2 = false;
            }
        }
        if (z) {
            getAllLocations().selected = false;
        }
        // With three locations all selected, they are cleared and the all entry is selected; with
        // one selected, the all entry is cleared; with none selected, it keeps its default
        // selected state.
        if (z2) {
            getAllLocations().selected = true;
            for (FilterItem location : locations2) {
                location.selected = false;
            }
        }
    }

    public int getCount() {
        return this.locations.size();
    }

    public Object getItem(int i) {
        return (FilterItem) this.locations.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.gs_activity_location_filter_cell, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.title);
        FilterItem location = this.locations.get(i);
        textView.setText(location.name);
        ImageView imageView = (ImageView) view.findViewById(R.id.pin);
        // Row 0 shows the pin while the all entry is selected. Any other row, and row 0 when
        // unselected, shows it only for an individual pick while the all entry is off; otherwise
        // the pin is hidden but keeps its space.
        if (i == 0 && this.allLocations.selected) {
            imageView.setVisibility(0);
        } else {
            int i2;
            if (location.selected && !this.allLocations.selected) {
                imageView.setVisibility(0);
                i2 = -16776961;
            } else {
                imageView.setVisibility(4);
                i2 = -16777216;
            }
            textView.setTextColor(i2);
        }
        return view;
    }

    public LocationItem getAllLocations() {
        // Created once, on the first call made while context is set, and null before that; the
        // constructor calls it after assigning context, so the entry exists from then on.
        if (this.allLocations == null) {
            Context context2 = this.context;
            if (context2 != null) {
                LocationItem allItem = new LocationItem();
                this.allLocations = allItem;
                allItem.name = context2.getResources().getString(R.string.select_all_location);
                this.allLocations.selected = true;
                this.allLocations.id = "SHOW_ALL_LOCATION_ID";
            }
        }
        return this.allLocations;
    }
}
