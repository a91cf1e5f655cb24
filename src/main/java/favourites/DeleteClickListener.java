/*
 * Handles a row's trash tap: it reads the row position from the button tag, removes that favourite
 * from storage and from the adapter list, updates the RecyclerView, closes open swipe rows and
 * asks the fragment to refresh its empty state.
 */
package favourites;

import android.util.Log;
import android.view.View;

import com.albelix.gsClass.modal.GSScheduleItem;

import fenvirex.FavouritesFragment;
import h2.FavouritesLoader;

public class DeleteClickListener implements View.OnClickListener {
    public final FavouritesAdapter adapter;

    public DeleteClickListener(FavouritesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        GSScheduleItem item;
        // The tag holds the position set at bind time; the range-changed notice below makes later
        // rows rebind, so their tags follow the shift.
        int position = (int) view.getTag();
        FavouritesAdapter favouritesAdapter = adapter;
        try {
            item = favouritesAdapter.items.get(position);
        } catch (Exception e2) {
            item = null;
        }
        // An index or null failure in any step skips the remaining steps without a report; the
        // position is still logged.
        try {
            new FavouritesLoader(favouritesAdapter.activity).removeFavourite(item);
            favouritesAdapter.items.remove(position);
            favouritesAdapter.notifyItemRangeRemoved(position, 1);
            favouritesAdapter.notifyItemRangeChanged(position, favouritesAdapter.items.size(), null);
            favouritesAdapter.itemManager.closeAllItems();
            FavouritesAdapter.RemoveListener removeListener = favouritesAdapter.listener;
            if (removeListener != null) {
                FavouritesFragment fragment = ((FavouritesFragment.FavouritesRemoveListener) removeListener).fragment;
                int initFlag = FavouritesFragment.initFlag;
                fragment.refreshEmptyState();
            }
        } catch (IndexOutOfBoundsException e3) {
        } catch (NullPointerException e4) {
        }
        Log.d("setOnClickListener", Integer.toString(position));
    }
}
