/*
 * Screen that lists credit top-ups for the current user and shows the result of a top-up payment.
 * onCreate sets up the toolbar, a pull-to-refresh container and a vertical list. refresh runs once
 * after layout and again on each swipe, requesting the user's profile, whose success goes to
 * TopUpProfileRunnable on the UI thread. A second callback handles the top-ups list through
 * TopUpListRunnable. Either failure clears the list, stops the spinner, shows a flash message with
 * a retry button, and sends a log request and an event log entry.
 */
package com.albelix.gsClass;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.myfitapplib.model.gs.GSPaymentSuccessType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;

import adapters.TopUpCreditsAdapter;
import decoration.SpacingItemDecoration;
import ralrilix.GetProfileRequest;
import ralrilix.GsBaseRequest;
import ralrilix.GsLogRequest;
import gsmodel.GsProfile;
import gsui.GSBaseActivity;
import gsui.TopUpResultDialogListener;
import gsui.TopUpRetryListener;
import app.core.ToolbarUtils;

public class GSTopUpCreditsActivity extends GSBaseActivity {

    public GsProfile credits;
    public RecyclerView recyclerView;
    public TopUpCreditsAdapter adapter;
    public SwipeRefreshLayout swipeContainer;

    public FlashMessage flashMessage;

    /**
     * Looks up the flash message view on each call and stores it on the activity; a null
     * description leaves the subtitle unchanged, and the retry button gets a TopUpRetryListener
     * for this activity.
     */
    public static void showFlashMessage(GSTopUpCreditsActivity activity, String errTitle, String errMessage) {

        activity.flashMessage = activity.findViewById(R.id.flash_message);
        activity.flashMessage.setTitleText(errTitle);
        if( errMessage != null)
            activity.flashMessage.setSubTitleText(errMessage);
        activity.flashMessage.setReTryButtonText(activity.getString(R.string.re_try));
        activity.flashMessage.setOnButtonClickListener(new TopUpRetryListener(activity));
        activity.flashMessage.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        String title = null;
        String message = null;
        // Only request code 21 with result data is handled; anything else just passes through the
        // superclass call.
        if (requestCode == 21 && data != null) {
            GSPaymentSuccessType status = GSPaymentSuccessType.getFromString(data.getStringExtra("status"));
            try {
                // Title and message from the result take priority, and each one left null gets the
                // default for the status. For example, SUCCESS with only a title keeps that title
                // and uses the default success message.
                title = data.getStringExtra("title");
                message = data.getStringExtra("message");
            }catch (Exception e){

            }

            switch (status) {
                case SUCCESS:
                    if(title == null)
                        title = getString(R.string.GS_PAY_MSGTITLE_SUCCESS_DEFAULT);
                    if(message == null)
                        message = getString(R.string.GS_PAY_MSG_SUCCESS_DEFAULT);
                    setResult(222);
                    break;
                case FAILED:
                    if(title == null)
                        title = getString(R.string.GS_PAY_MSGTITLE_FAILURE_DEFAULT);
                    if(message == null)
                        message = getString(R.string.GS_PAY_MSG_FAILURE_DEFAULT);

                    break;
                case ABORTED:
                    if(title == null)
                        title = getString(R.string.GS_PAY_MSGTITLE_CANCELLED_DEFAULT);
                    if(message == null)
                        message = getString(R.string.GS_PAY_MSG_CANCELLED_DEFAULT);
                    break;
            }
            // The dialog is shown for every handled status, using the texts chosen above, with a
            // TopUpResultDialogListener on its OK button.
            AlertDialog.Builder builder = new AlertDialog.Builder(GSTopUpCreditsActivity.this);
            builder.setPositiveButton(R.string.ok,new TopUpResultDialogListener(this));
            builder.setTitle(title);
            builder.setMessage(message);
            AlertDialog dialog = builder.create();
            dialog.show();
            setResult(8, getIntent());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_top_up_credits_activity);

        setTitle(getString(R.string.TOP_UP_CREDITS));
        ToolbarUtils.setupToolbar(this, Boolean.TRUE);

        setupActionBar();

        LinearLayoutManager layoutManager;

        swipeContainer = findViewById(R.id.swipe_container);

        // A swipe and the first load both go through refresh, so they share the same request and
        // callback.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });


        // refresh the record
        swipeContainer.post( new Runnable(){

            @Override
            public void run() {
                // Posted to the container's queue, so the first refresh runs after the view is
                // attached, where setRefreshing can show the spinner.
                refresh();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(
                new SpacingItemDecoration());
        recyclerView.setHasFixedSize(true);

        // Orientation 1 is RecyclerView's vertical constant, not reversed.
        layoutManager = new LinearLayoutManager (this, 1, false );
        layoutManager.setOrientation (1);
        recyclerView.setLayoutManager (layoutManager);
        adapter = new TopUpCreditsAdapter( this, pageModule );
        // The identity provider id is set before the adapter is attached and before any data
        // arrives from the posted refresh.
        adapter.identityProviderId = getModule().getIdentityProviderId();

        // set the adapter
        recyclerView.setAdapter( adapter );
    }


    /**
     * Shows the spinner, then requests the profile for the module's provider id. The answer
     * arrives on itemCallback: its error path stops the spinner itself, and its success path hands
     * over to TopUpProfileRunnable.
     */
    public void refresh() {
        swipeContainer.setRefreshing( true );
        GsBaseRequest request = new GetProfileRequest( itemCallback );
        request.userId = getModule().getProviderIdAsString();
        request.execute();

    }

    /**
     * Both paths post their work with runOnUiThread, so views are only touched on the UI thread.
     */
    public ProfileCallback itemCallback  = new ProfileCallback() {

        @Override
        public void onSuccessResponse(BaseApiClient responseObject, Object object) {
            // The response is cast to GsProfile; the runnable receives this callback, whose field
            // exposes the activity.
            GsProfile profile = (GsProfile) object;
            // success list
            runOnUiThread(new TopUpProfileRunnable(this,profile,responseObject));


        }

        @Override
        public void onErrorResponse( final BaseApiClient errorResponse, final MFResponseError error) {
            runOnUiThread(new Runnable() { public void run() {
                // Clears the list so no stale rows stay under the error message.
                adapter.setData(null);
                swipeContainer.setRefreshing(false);
                showFlashMessage(GSTopUpCreditsActivity.this, error.getTitle(), error.getDescription());
                // The error is also reported as a LIST_ERROR log carrying the description and the
                // request URL, plus the scope and module ids when a module is present.
                GsLogRequest request = new GsLogRequest(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
                Module module = GSTopUpCreditsActivity.this.getModule();
                request.addQueryParam("err", error.getDescription());
                request.addQueryParam("rURL", errorResponse.url);
                if (module != null) {
                    request.addQueryParam("scopeId", GSTopUpCreditsActivity.this.getModule().getParam1());
                    request.addNumericParameter("mod", GSTopUpCreditsActivity.this.getModule().getId());
                }
                request.execute();
                // Records the profile failure type with a null source id and attaches the error.
                KinesisEventLog ev = createEventLog((GsBaseRequest) errorResponse);
                ev.put("eventType", KinesisEventLog.ServerLogEventType.GS_USER_PROFILE_FAILURE.getValue()); ev.put(
                        "sourceId", null);
                ev.setError(error);


                } });
        }
    };

    /** The profile request's callback, which TopUpProfileRunnable reads the screen from. */
    public abstract class ProfileCallback implements BaseApiClient.ApiCallback {
        /**
         * Bound to the enclosing activity when the callback object is created.
         */
        public final GSTopUpCreditsActivity activity = GSTopUpCreditsActivity.this;
    }

    /** The top-ups request's callback, which TopUpListRunnable reads the screen from. */
    public abstract class TopUpsCallback implements BaseApiClient.ApiCallback {
        public final GSTopUpCreditsActivity activity = GSTopUpCreditsActivity.this;
    }

    /**
     * Callback for the top-ups list; TopUpListRunnable receives it together with the raw list and
     * the client.
     */
    public TopUpsCallback listCallback  = new TopUpsCallback() {
        @Override
        public void onSuccessResponse(BaseApiClient responseObject, Object object) {
            // The result is taken as an untyped ArrayList; its element type is left to
            // TopUpListRunnable.
            ArrayList mylist = (ArrayList) object;
            // success list
           runOnUiThread(new TopUpListRunnable(this,mylist,responseObject));
        }

        @Override
        public void onErrorResponse(final BaseApiClient errorResponse, final MFResponseError error) {

            runOnUiThread(new Runnable() { public void run() {
                adapter.setData(null);
                // Unlike the profile error path, this one also hides the progress indicator.
                hideProgress(true);
                swipeContainer.setRefreshing(false);
                swipeContainer.setRefreshing( false );
                showFlashMessage(GSTopUpCreditsActivity.this, error.getTitle(), error.getDescription());
                GsLogRequest request = new GsLogRequest(null, GSErrorLog.GSActivityLogTypes.LIST_ERROR);
                Module module = GSTopUpCreditsActivity.this.getModule();
                request.addQueryParam("err", error.getDescription());
                request.addQueryParam("rURL", errorResponse.url);
                request.addQueryParam("scopeId", GSTopUpCreditsActivity.this.getModule().getParam1());
                if (module != null) {
                    request.addNumericParameter("mod", GSTopUpCreditsActivity.this.getModule().getId());
                }
                request.execute();
                // Records the top-ups failure type with a null source id and attaches the error.
                KinesisEventLog ev = createEventLog((GsBaseRequest) errorResponse);
                ev.put("eventType", KinesisEventLog.ServerLogEventType.GS_TOPUPS_FAILURE.getValue()); ev.put(
                        "sourceId", null);
                ev.setError(error); }
        }); }
    };

}
