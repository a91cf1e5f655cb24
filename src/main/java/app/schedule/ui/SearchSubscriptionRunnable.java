package app.schedule.ui;

import android.util.Log;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import club.AppConfig;

public class SearchSubscriptionRunnable implements Runnable{
    public final com.albelix.mfClass.ScheduleListFragment cartList;

    public SearchSubscriptionRunnable(com.albelix.mfClass.ScheduleListFragment cartList) {
        this.cartList = cartList;
    }

    @Override
    public void run() {
        // Errors from searchQueries are only logged under tag RX. Each query goes to
        // SearchConsumer, and the result is stored in cartList.disposables.
        tg.b_2 subscription = AppConfig.getInstance().searchQueries.d(new ug.b_2() {
            @Override
            public final void accept(Object it) {
                Throwable error = (Throwable)it;
                String message = "Throwable " + error.getMessage();
                Log.e("RX", message);
            }
        }).e(new SearchConsumer());
        this.cartList.disposables.a(subscription);
    }

    // Hands each search query to the UI thread for filtering.
    public class SearchConsumer implements ug.b_2 {
        public final SearchSubscriptionRunnable outer = SearchSubscriptionRunnable.this;

        @Override
        public final void accept(Object it) {
            // Each emitted value must be a String. A new FilterResultsRunnable is built for every
            // query.
            String query = (String)it;
            Runnable filterTask = new FilterResultsRunnable(this,query);
            ThreadUtils.a(filterTask);
        }
    }
}
