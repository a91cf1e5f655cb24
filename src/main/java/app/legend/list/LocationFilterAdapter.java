/*
 * Lists sites for a location filter, with an "all locations" entry placed at index 0 ahead of the
 * given sites. Each Site's canShow flag marks it as selected. The constructor reconciles those
 * flags with the all entry, and getView shows a pin with blue text for selected sites, or a pin on
 * the all entry alone when it is active.
 */
package app.legend.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelix.legend.modal.LegendActivitySection;
import com.albelix.legend.modal.Site;
import com.albelix.ljmusport.R;

import java.util.ArrayList;
import java.util.List;

public class LocationFilterAdapter extends ArrayAdapter {

    public List<Site> locations;
    public Context context;
    /**
     * Built lazily by getAllLocationOption and shared by the constructor and getView.
     */
    public Site allLocationOption = null;


    public LocationFilterAdapter(Context context, List<Site> locations) {
        super(context, R.layout.gs_activity_location_filter_cell);
        this.context = context;
        this.locations = new ArrayList<>();
        // Put first so that position 0 is the all entry. The caller's list is copied into a new
        // list, but the Site objects are shared and their canShow flags are changed below.
        this.locations.add(getAllLocationOption());
        this.locations.addAll(locations);
        boolean foundSelectedLocation = false;
        boolean foundUnSeletedLocation = false;
        for (Site location : locations) {
            if (location.canShow) {
                foundSelectedLocation = true;
            } else {
                foundUnSeletedLocation = true;
            }

        }
        // If any site is selected, the all entry starts off unselected.
        if (foundSelectedLocation) {
            getAllLocationOption().canShow = false;
        }
        // If no site is unselected (every site selected, or an empty list), the state collapses to
        // the all entry alone. For example, sites A and B both set to true end up false, with only
        // the all entry active.
        if (!foundUnSeletedLocation) {
            getAllLocationOption().canShow = true;
            for (Site location : locations) {
                location.canShow = false;
            }
        }
    }

    public Site getAllLocationOption() {
        // Created once and only when a context is set. Otherwise this returns null.
        if (allLocationOption == null && context != null) {
            allLocationOption = new Site();
            allLocationOption.setName(this.context.getResources().getString(R.string.select_all_location));
            allLocationOption.canShow = true;
            allLocationOption.setId("SHOW_ALL_LOCATION_ID");
        }
        return allLocationOption;
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gs_activity_location_filter_cell, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        LegendActivitySection section = this.locations.get(position);
        titleView.setText(section.getName());
        ImageView pinView = (ImageView) convertView.findViewById(R.id.pin);
        // The all row at position 0 gets a pin while it is active. Any other selected row gets a
        // pin and blue text only while the all entry is off. All remaining rows hide the pin
        // (INVISIBLE keeps its space) and use black text.
        if (position == 0 && allLocationOption.canShow) {
            pinView.setVisibility(View.VISIBLE);
        } else if (section.canShow && !allLocationOption.canShow) {
            pinView.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.BLUE);
        } else {
            pinView.setVisibility(View.INVISIBLE);
            titleView.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
