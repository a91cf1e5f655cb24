/*
 * Bottom sheet that lists the member and their linked profiles so the user can choose who a
 * booking is for. The three-argument constructor builds the list with a new entry for the member
 * at the front. onViewCreated hands that list to a BookForOtherAdapter inside a recycler view. On
 * dismiss, the host activity, if it implements DismissListener, receives the changed flag.
 */
package com.albelix.gsClass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpacingItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.utils.BaseActivity;
import members.VehicleItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookForOtherSheet extends BottomSheetDialogFragment {

    /** The tag the sheet is shown under. */
    public static final String TAG = "bookForOther";

    /**
     * Set in onAttach only when the host context implements DismissListener; otherwise it stays
     * null and onDismiss sends nothing.
     */
    public DismissListener callback;


    public RecyclerView recyclerView;

    public BookForOtherAdapter adapter;


    /**
     * Starts false and is what the listener receives when the sheet is dismissed.
     */
    public boolean changed = false;
    public ArrayList<VehicleItem> profiles = new ArrayList<VehicleItem>();


    /**
     * No-argument constructor the framework uses when it recreates the fragment; profiles is then
     * an empty list.
     */
    public BookForOtherSheet() {
    }


    public BookForOtherSheet(BaseActivity context, ArrayList<VehicleItem> profiles, Module module) {
        this.profiles = profiles;
        // the member themself comes first, chosen while no linked member is: choosing them books for the member again
        VehicleItem me = new VehicleItem(new JSONObject());
        // The display name comes from the user found by the module's provider id.
        me.name = AppUser.findByProviderId(module.getProviderIdAsString()).getDisplayName();
        me.selected = true;
        for (VehicleItem profile : profiles) {
            // me stays selected only while every profile is unselected; with profiles selected
            // false then true, it becomes false on the second pass.
            me.selected = me.selected && !profile.selected;
        }
        // Copies the caller's list, so adding the member entry at index 0 leaves the list passed
        // in unchanged.
        this.profiles = new ArrayList<VehicleItem>(profiles);
        this.profiles.add(0, me);

    }

    @Override
    public void onStart() {
        super.onStart();
        // discard bg color added by material dialog fragment
        ((View)this.getView().getParent()).setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Setting the state to expanded when the dialog shows opens the sheet at full height
        // instead of its peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = (BottomSheetBehavior<FrameLayout>) BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }


    // Picks up the host's dismiss listener if it implements one
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface throws ClassCastException, which is ignored
        // and leaves callback unchanged.
        try {
            callback = (DismissListener) context;
        } catch (ClassCastException ignored) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gs_switch_profile_bottom_sheet, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            this.callback.onDismissed(changed);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.bookForOtherRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter receives this sheet and the profile list, with the member entry first.
        adapter = new BookForOtherAdapter(getContext(), this);
        adapter.setData(profiles);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        // Tells the recycler view that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(new BookForOtherAdapter.ItemClickListener() {

        });

        LinearLayout recyclerLayout = view.findViewById(R.id.recyclerLayout);
        FrameLayout viewContainer = view.findViewById(R.id.view_container);
    }

    public interface DismissListener {
        void onDismissed(boolean load);
    }

}
