/*
 * Swipeable RecyclerView adapter that lists favourite schedule items. Each bound row shows the
 * title, site and type names and stores its position in the trash button tag for
 * DeleteClickListener. It also gets an ItemClickListener that holds the item and opens it. The
 * inherited item manager ties each row's swipe layout to its position. Removal goes through
 * DeleteClickListener, which edits items and calls back through listener.
 */
package favourites;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.swipe.SwipeLayout;

import app.core.BaseFragment;
import helpers.ViewInflater;
import swipeadapter.SwipeRecyclerAdapter;

import java.util.ArrayList;

public class FavouritesAdapter extends SwipeRecyclerAdapter {
    public Activity activity;
    public Module module;
    public BaseFragment favouritesHelper;
    /**
     * Replaced by the constructor argument; a null list makes getItemCount return 0.
     */
    public ArrayList<GSScheduleItem> items = new ArrayList<>();
    /**
     * Stays null unless it is assigned elsewhere; DeleteClickListener casts it to
     * FavouritesFragment.FavouritesRemoveListener.
     */
    public RemoveListener listener;


    public interface RemoveListener<E> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView activityTypeView;
        public LinearLayout itemContainer;
        public TextView locationView;
        public TextView titleView;
        public ImageButton trashButton;

        public ViewHolder(View view) {
            super(view);
            SwipeLayout swipeLayout = view.findViewById(R.id.swipe);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.locationView = (TextView) view.findViewById(R.id.location);
            this.activityTypeView = (TextView) view.findViewById(R.id.activity_type);
            this.itemContainer = view.findViewById(R.id.item_container);
            this.trashButton = view.findViewById(R.id.trash);
        }
    }

    public FavouritesAdapter(Activity activity2, ArrayList<GSScheduleItem> arrayList, Module module2, BaseFragment favouritesHelper2) {
        this.activity = activity2;
        this.items = arrayList;
        this.module = module2;
        this.favouritesHelper = favouritesHelper2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Stays null when the index is out of range, so the text setup below throws and is caught,
        // and the listeners are still attached.
        GSScheduleItem gSScheduleItem = null;
        try {
            gSScheduleItem = this.items.get(i);
        } catch (Exception unused) {
        }
        // A null item, site or type stops the text setup at that point; views set before it keep
        // their new text.
        try {
            Log.d("setOnClickListener", gSScheduleItem.getTitle());
            viewHolder.titleView.setText(gSScheduleItem.getTitle());
            // A null name clears the view's text.
            if (gSScheduleItem.getSite().name != null) {
                viewHolder.locationView.setText(gSScheduleItem.getSite().name);
            } else {
                viewHolder.locationView.setText("");
            }
            if (gSScheduleItem.getType().name != null) {
                viewHolder.activityTypeView.setText(gSScheduleItem.getType().name);
            } else {
                viewHolder.activityTypeView.setText("");
            }
        } catch (NullPointerException e) {
            Log.d("setOnClickListener", e.getMessage());
        }
        // DeleteClickListener reads this position back; it is only current until the row is
        // rebound.
        viewHolder.trashButton.setTag(Integer.valueOf(i));
        viewHolder.trashButton.setOnClickListener(new DeleteClickListener(this));
        viewHolder.itemContainer.setOnClickListener(new ItemClickListener(this, gSScheduleItem));
        // Registers the row with the inherited item manager under its position.
        itemManager.bind(viewHolder.itemView, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(ViewInflater.inflate(viewGroup, R.layout.gs_activity_favourites_list_view_cell, viewGroup, false));
    }

    @Override
    public int getSwipeLayoutId(int i) {
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        try {
            return this.items.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so a row's id changes when rows above it are removed.
        return (long) i;
    }
}
