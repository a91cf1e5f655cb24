package app.home;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.albelix.home.HomeTile;
import com.albelix.ljmusport.R;

import java.util.ArrayList;

/**
 * The adapter used with the BannerFragment
 */
public class HomeTileAdapter extends RecyclerView.Adapter {

    /**
     * The complete list of HomeTile to be shown
     */
    public ArrayList<HomeTile> tiles = new ArrayList<>();

    /**
     * A reference to the Context in which the views are being inflated
     */
    public Context context;

    /**
     * The listener used to inform when a long-press gesture has been detected on one of the views
     */
    public OnTileLongPressListener longPressListener;

    /**
     * The listener for click gestures on the tile.
     */
    public OnTileClickListener tileClickListener;

    /**
     * Marks the receiver of long-press gestures on the tiles
     */
    public interface OnTileLongPressListener{
    }

    /**
     * Interface used to send Click gesture event
     */
    public interface OnTileClickListener{
        /**
         * Receives the tile bound to the holder that was tapped.
         */
        void onClick(HomeTile tile);
    }

    /**
     * Constructor
     * @param context The context supported by this adapter
     * @param tiles The data used to populate this adapter
     */
    public HomeTileAdapter(Context context, ArrayList<HomeTile> tiles){
        this.context = context;
        // The list is held as given, so changes to it show only after the adapter is notified.
        this.tiles = tiles;
    }

    /**
     * @return The number of items in the data set held by the adapter.
     */
    @Override
    public int getItemCount() {
        return tiles.size();
    }

    /**
     * Create and return a new View Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_layout,parent,false);

        return new BannerViewHolder(view);
    }

    /**
     * Bind the data in the given view holder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BannerViewHolder bannerHolder = (BannerViewHolder)holder;
        // The tile is recorded before the image load, so taps still reach the right tile if
        // loading throws.
        bannerHolder.tile = tiles.get(position);

        // Failures while parsing the URL or starting Glide are only logged. The row stays bound to
        // the tile without a new image.
        try{
            Uri bannerImgUri = Uri.parse(bannerHolder.tile.getBannerImgURL());
            Glide.with(context)
                    .load(bannerImgUri)
                    .into(bannerHolder.imageView);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Our custom view holder type that receives and manages touch gestures and display.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        /**
         * Detector for gestures
         */
        public final GestureDetector gestureDetector;

        /**
         * The image view we handle
         */
        public ImageView imageView;

        /**
         * The current Tile held in this view holder
         */
        public HomeTile tile;

        /**
         * A flag used to keep track of long-pressed events
         */
        public boolean longPressed = false;

        /**
         * @returns the outer instance of HomeTileAdapter
         */
        final HomeTileAdapter getOuter(){
            return HomeTileAdapter.this;
        }

        /**
         * Creates a new view holder instance and initializes it's views
         * @param view The view tree associated with this view  holder
         */
        public BannerViewHolder(View view)
        {
            super(view);
            this.imageView = (ImageView)view.findViewById(R.id.image);
            view.setOnTouchListener(this);

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public void onLongPress(MotionEvent e) {


                    // longPressListener must be a BannerFragment, because it is cast to one here
                    // and in onTouch.
                    if(getOuter().longPressListener != null){

                        ((BannerFragment)getOuter().longPressListener).stopAutoScroll();
                        if(((BannerFragment) getOuter().longPressListener).bannerPager != null ) {
                            ((BannerFragment)getOuter().longPressListener).bannerPager.setUserInputEnabled(false);
                        }
                        // This is set only when a listener exists, so without a listener a long
                        // press does not suppress the tap that follows.
                        longPressed = true;
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap that ends a long press does not count as a click.
                    if(!longPressed){
                        if(getOuter().tileClickListener!=null){
                            getOuter().tileClickListener.onClick(tile);
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The detector runs first, so onSingleTapUp still sees longPressed on the final UP
            // before it is cleared below.
            gestureDetector.onTouchEvent(motionEvent);
            // Both UP and CANCEL restore paging and auto scroll. Without CANCEL, a gesture taken
            // over by the parent would leave the banner stopped.
            if((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && longPressed) {
                longPressed = false;
                if (getOuter().longPressListener != null) {
                    if(((BannerFragment) getOuter().longPressListener).bannerPager != null ) {
                        ((BannerFragment)getOuter().longPressListener).bannerPager.setUserInputEnabled(true);
                    }
                    ((BannerFragment) getOuter().longPressListener).startAutoScroll();
                }
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
