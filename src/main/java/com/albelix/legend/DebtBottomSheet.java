/*
 * A bottom sheet that lists debt items and, when its main button is tapped, adds them to a new
 * cart one at a time. The work is driven by the pendingTasks queue. The button queues CreateCart
 * then GetDebtItem, and runPendingTasks starts the head task. Each request's success task removes
 * its entry and calls runPendingTasks again. GetDebtItem picks the next item that is not already
 * added and queues AddToCart; once none remain it queues ConfirmOrder, which closes the sheet. A
 * progress wheel sits in the view container while a request runs.
 */
package com.albelix.legend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.handlers.AddDebtToCartCallback;
import app.legend.handlers.LegendCartCallback;
import app.legend.list.DebtItemsAdapter;
import legendapi.AddToCartResponse;
import requests.ApiRequest;
import requests.CreateCartRequest;
import cart.Cart;
import cart.DebtItem;
import club.AppConfig;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.api.MFResponseError;
import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;

import java.util.ArrayList;
import java.util.TimeZone;

public class DebtBottomSheet extends BottomSheetDialogFragment {
    /**
     * The queue of steps still to run. runPendingTasks acts only on index 0, and the callbacks
     * remove finished entries.
     */
    public  ArrayList<LegendActivityScheduleDetails.PendingTask> pendingTasks = new ArrayList<>();
    public FrameLayout viewContainer;
    public RecyclerView debtRecyclerView;
    public DebtItemsAdapter debtAdapter;
    public  MFProgressWheel progressWheel;
    public Cart cart= null;
    /**
     * Ids added during this sheet's flow. They are checked alongside cart.items so that no item is
     * added twice.
     */
    public ArrayList<String> addedItemIds = new ArrayList<>();
    public ArrayList<DebtItem> debtItems = new ArrayList<>();
    public TimeZone timeZone;
    /**
     * Id of the debt item now being added; null once no item is left.
     */
    public String pendingItemId;

    /**
     * Picks the first debt item, in list order, whose id matches nothing in cart.items or
     * addedItemIds, comparing case-insensitively. For example, with debt items A, B and C, where A
     * is in the cart and B is in addedItemIds, pendingItemId becomes C and AddToCart is queued. If
     * all three match, it stays null and ConfirmOrder is queued. The queue is replaced, not
     * appended to, and run at once. cart must be set before this is called.
     */
    public void findNextDebtItem() {
        pendingItemId = null;
        for(int i = 0; i < debtItems.size(); i++) {
            boolean added = false;
            for (int icart = 0; icart < cart.items.size(); icart++) {
                if (cart.items.get(icart).itemId.equalsIgnoreCase(debtItems.get(i).itemId)) {
                    added = true;
                    break;
                }
            }
            for (int iadded = 0; iadded < addedItemIds.size(); iadded++) {
                if (addedItemIds.get(iadded).equalsIgnoreCase(debtItems.get(i).itemId)) {
                    added = true;
                    break;
                }
            }
            if(!added) {
                pendingItemId = debtItems.get(i).itemId;
                break;
            }
        }
        if(pendingItemId != null) {
            pendingTasks.clear();
            pendingTasks.add(LegendActivityScheduleDetails.PendingTask.AddToCart);
        }else {
            pendingTasks.clear();
            pendingTasks.add(LegendActivityScheduleDetails.PendingTask.ConfirmOrder);
        }
        runPendingTasks();

    }
    /**
     * Shows the error's title and description. Code 1007 gets a login-titled button plus a cancel
     * button; any other code gets a single OK. Exceptions raised while showing the dialog, such as
     * a bad window token, are printed and swallowed.
     */
    public void showErrorDialog(MFResponseError error) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(error.getDescription());
            alertDialogBuilder.setTitle(error.getTitle());
            if (error.getCode() == 1007) {
                alertDialogBuilder.setPositiveButton(R.string.gs_activity_login_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.gs_activity_login_cancel, null);
            } else {
                alertDialogBuilder.setPositiveButton(R.string.ok, null);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the head of the queue without removing it; the success task for that step removes it
     * and calls back here. An empty queue only takes down the progress wheel.
     */
    public final void runPendingTasks() {
        if(pendingTasks.size() == 0) {
            removeProgressWheel();
            return;
        }

        LegendActivityScheduleDetails.PendingTask task = pendingTasks.get(0);
        // getContext() is cast to LegendActivityScheduleDetails here and below, so the sheet must
        // be hosted by that activity. Without a ready session, login opens and the queue is left
        // intact.
        if(!((LegendActivityScheduleDetails)getContext()).isSessionReady()) {
            ((LegendActivityScheduleDetails)getContext()).openLogin();
            return;
        }
        switch (task) {
            case CreateCart:
                // legendModule must be set before a CreateCart or AddToCart step runs, because its
                // provider id goes with the request.
                ApiRequest request = new CreateCartRequest(AppConfig.getInstance().getLegendApi(), new LegendCartCallback(this));
                request.providerId = legendModule.getProviderIdAsString();
                request.execute();
                break;
            case AddToCart:
                // cart.id comes from the CreateCart step, so the cart must exist before AddToCart
                // runs. The item sent is pendingItemId.
                AddToCartResponse addToCartRequest = new AddToCartResponse(AppConfig.getInstance().getLegendApi(), cart.id, new AddDebtToCartCallback(this));
                addToCartRequest.addParameter("identifier", pendingItemId);
                addToCartRequest.providerId = legendModule.getProviderIdAsString();
                addToCartRequest.execute();
                break;
            case GetDebtItem:
                findNextDebtItem();
                return;
            // ConfirmOrder ends the flow. The host clears its order-pending flag and refreshes the
            // cart badge, and then the sheet is dismissed.
            case ConfirmOrder:
                removeProgressWheel();
                ((LegendActivityScheduleDetails)getContext()).setOrderPending(false);
                ((LegendActivityScheduleDetails)getContext()).refreshCartBadge();
                dismiss();
                return;
            default:
                return;
        }
        // GetDebtItem returns above, since its nested run handles the wheel itself.
        attachProgressWheel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        // Makes the container around the sheet's view transparent, so only the inflated layout's
        // own background is drawn.
        super.onStart();
        ((View) getView().getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final LinearLayout roundView = (LinearLayout) view.findViewById(R.id.roundView);
        final Button add = (Button)view.findViewById(R.id.main_action_button);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts from a fresh queue: create a cart, then pick the first debt item
                // to add.
                pendingTasks.clear();
                pendingTasks.add(LegendActivityScheduleDetails.PendingTask.CreateCart);
                pendingTasks.add(LegendActivityScheduleDetails.PendingTask.GetDebtItem);
                runPendingTasks();
            }
        });
        debtRecyclerView = view.findViewById(R.id.debtRecyclerView);
        debtRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        debtRecyclerView.setAdapter(debtAdapter);
        // The adapter is given the debtItems list itself, so timeZone and the items must be set
        // before the view is created.
        debtAdapter = new DebtItemsAdapter(getActivity(),timeZone);
        debtAdapter.items = debtItems;
        debtAdapter.notifyDataSetChanged();
        debtRecyclerView.setAdapter(debtAdapter);
        debtRecyclerView.setVisibility(View.VISIBLE);
        final ImageButton closeButton = (ImageButton) view.findViewById(R.id.closeButton1);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewContainer = (FrameLayout) view.findViewById(R.id.view_container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Forces the sheet to its expanded state each time it is shown, instead of the collapsed
        // peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d
                        .findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior
                        .from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legend_debt_bottom_sheet_model, container, false);
        return view;
    }
    /**
     * Created lazily and reused until removeProgressWheel clears the reference.
     */
    public MFProgressWheel getProgressWheel() {
        if(progressWheel == null) {
            progressWheel = new MFProgressWheel(getContext());
        }
        return progressWheel;
    }
    /**
     * The reference is cleared only after the wheel is taken out of a parent; a wheel with no
     * parent is kept for reuse.
     */
    public void removeProgressWheel() {
        // Remove progress wheel
        if(progressWheel == null){
            return;
        }
        try {
            ViewGroup parent = (ViewGroup) progressWheel.getParent();
            if (parent != null) {
                parent.removeView(getProgressWheel());
                progressWheel = null;
            }
        }catch(NullPointerException e) {

        }
    }
    /**
     * Returns early when the wheel already sits in a parent that is itself attached. A wheel left
     * in a detached parent is removed first, since a view can have only one parent, and is then
     * added to viewContainer, which onViewCreated sets.
     */
    public void attachProgressWheel() {
        // Add progress wheel
        ViewGroup parent = (ViewGroup)getProgressWheel().getParent();
        if(parent != null && parent.getParent() != null){
            return;
        }
        if(parent != null) {
            parent.removeView(getProgressWheel());
        }
        viewContainer.addView(getProgressWheel());
    }
    /**
     * Supplies the provider id for the create-cart and add-to-cart requests, so the host must set
     * it before the flow runs.
     */
    public LegendModule legendModule;
}
