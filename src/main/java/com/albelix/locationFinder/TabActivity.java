/*
 * Hosts the location list screen. On first creation it adds a LocationListFragment and passes it
 * the module and source info, wrapped by Parceler, as arguments. It fills the toolbar spinner with
 * distance choices from a string array, starting on entry 1. Picking a different entry updates
 * selectedPosition and passes the new index to each TabSelectionListener in tabListeners, in the
 * order they were added.
 */
package com.albelix.locationFinder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.ToolbarUtils;

import com.albelix.ljmusport.R;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.SourceInfo;

import locationlist.DistanceAdapter;
import locationlist.LocationListFragment;

import java.util.ArrayList;
import org.parceler.Parcels;

public class TabActivity extends BaseActivity {



    /**
     * The position passed is the spinner index, which is also the index into the distance_key
     * string array.
     */
    public interface TabSelectionListener<E> {
        void onTabSelected(int position);
    }

    public ArrayList<TabSelectionListener> tabListeners = new ArrayList<>();

    public int selectedPosition = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_finder_tabs);

        ToolbarUtils.setupToolbar(this, true);
        setModuleInfo();

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the one already there, so adding again would stack a second list.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new LocationListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("Module_PARCEL_KEY", Parcels.wrap(getModule().getClass(), getModule()));
            bundle.putParcelable("SourceInfo_PARCEL_KEY", Parcels.wrap(SourceInfo.class, sourceInfo));
            fragment.setArguments(bundle);
            transaction.add(R.id.default_content_fragment, fragment, null);
            transaction.commit();

        }

        ArrayAdapter<String> adapter = new DistanceAdapter(this, getResources().getStringArray(R.array.distance_key));
        adapter.setDropDownViewResource(R.layout.action_bar_layout_drop_list);
        getSpinner().setAdapter(adapter);
        // The selection is set without animation before the listener is attached; the equality
        // check in onItemSelected also absorbs the first callback the Spinner delivers for
        // position 1.
        getSpinner().setSelection(selectedPosition, false);
        getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking the entry that is already selected is ignored, so listeners only hear
                // actual changes.
                if (selectedPosition == position){
                    return;
                }
                selectedPosition = position;

                // The size is read once before the loop, so a listener added while others are
                // being notified is not called this round.
                int count = tabListeners.size();

                for (int i = 0; i < count; ++i)
                    tabListeners.get(i).onTabSelected(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


}
