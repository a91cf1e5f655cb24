package swipeadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelix.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A list adapter whose rows are SwipeLayouts. Rows are recycled, so itemManager keeps which
 * positions are open: bind (called from onBindViewHolder) gives the row's SwipeLayout (found by
 * getSwipeLayoutId) its position's state, and closeAllItems closes every row.
 */
public abstract class SwipeRecyclerAdapter extends RecyclerView.Adapter {

    public final ItemManager itemManager = new ItemManager();

    public abstract int getSwipeLayoutId(int position);

    public class ItemManager {
        public final Set<Integer> openPositions = new HashSet<>();
        public final WeakHashMap<SwipeLayout, Integer> boundLayouts = new WeakHashMap<>();

        public void bind(View itemView, int position) {
            SwipeLayout layout = itemView.findViewById(getSwipeLayoutId(position));
            if (layout == null) {
                return;
            }
            layout.swipeListener = null;
            boundLayouts.put(layout, position);
            layout.setOpen(openPositions.contains(position));
            layout.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onSwipe(SwipeLayout swiped, boolean open) {
                    Integer at = boundLayouts.get(swiped);
                    if (at == null) {
                        return;
                    }
                    if (open) {
                        openPositions.add(at);
                    } else {
                        openPositions.remove(at);
                    }
                }
            };
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : boundLayouts.keySet()) {
                layout.close();
            }
        }
    }
}
