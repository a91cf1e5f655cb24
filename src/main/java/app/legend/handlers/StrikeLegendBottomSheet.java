/*
 * Shows a bottom sheet that summarizes strikeInfo: a list of strikes plus labels for either a ban
 * or the active and remaining strike counts. The caller must set strikeInfo, and timeZone for date
 * formatting, before the view is created, because onViewCreated reads them directly. The dialog
 * opens fully expanded, and the container behind the layout is made transparent in onStart. The
 * close button dismisses the sheet.
 */
package app.legend.handlers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.ljmusport.R;

import java.text.DateFormat;
import java.util.TimeZone;

import app.legend.list.StrikeListAdapter;
import app.legend.model.CartInfo;
import app.core.DateFormatter;

/**
 * Bottom sheet modal for strike legend information
 */
public class StrikeLegendBottomSheet extends BottomSheetDialogFragment {
    /**
     * Source of every label and of the list; it must be non-null by the time onViewCreated runs.
     */
    public CartInfo strikeInfo;
    public RecyclerView strikeList;
    public TextView activeStrikeLabel;
    public TextView untilLabel;
    public TextView leftLabel;
    public StrikeListAdapter strikeAdapter;
    /**
     * Passed to the list adapter and used to format bannedUntil.
     */
    public TimeZone timeZone;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet's FrameLayout with id design_bottom_sheet is looked up once the dialog is
        // shown. Setting STATE_EXPANDED there opens it at full height instead of the peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

                BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.legend_strike_bottom_sheet_modal, container, false);


        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        // After super.onStart the view has a parent container. That container's background is made
        // transparent, so only the inflated layout's own background is visible.
        super.onStart();

        ((View) getView().getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout roundView =  view.findViewById(R.id.roundView);

        TextView title = view.findViewById(R.id.strikeBottomSheetTitle);


         activeStrikeLabel = view.findViewById(R.id.activeStrikeLabel);
         untilLabel = view.findViewById(R.id.untilTextLabel);
         leftLabel = view.findViewById(R.id.leftStrikeLabel);
        strikeList = view.findViewById(R.id.strikeScrollView);

        strikeList.setLayoutManager(new LinearLayoutManager(getContext()));
        strikeList.setAdapter(strikeAdapter);

        // The adapter receives the activity and time zone. Its items field is then assigned the
        // same strikes list reference from strikeInfo before the adapter is attached below.
        strikeAdapter = new StrikeListAdapter(getActivity(),timeZone);
        strikeAdapter.items = strikeInfo.strikes;
        strikeAdapter.notifyDataSetChanged();


        strikeList.setAdapter(strikeAdapter);
        strikeList.setVisibility(View.VISIBLE);

        // Any exception while filling the labels, for example a null activeStrikes, is caught and
        // ignored, leaving the labels as inflated.
        try {
            if (strikeInfo.banned) {
                activeStrikeLabel.setText(getString(R.string.legend_active_strikes_Banned));

                // bannedUntil is formatted through DateFormatter in timeZone, with a medium date
                // style and a short time style.
                if (strikeInfo.bannedUntil != null)
                {
                    String until = null;
                    try {
                        until = DateFormatter.format(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), timeZone, strikeInfo.bannedUntil);
                    } catch (Exception e) {
                    }
                    untilLabel.setText("until " + until);
                    untilLabel.setVisibility(View.VISIBLE);

                }
                else {
                    untilLabel.setVisibility(View.GONE);
                }

                // Under a ban the title uses size 18, in sp by setTextSize's default unit. The
                // lower label shows bannedMessage in place of the strikes-left count.
                activeStrikeLabel.setTextSize(18);
                leftLabel.setText(strikeInfo.bannedMessage);
            } else {
                // Without a ban the title is bold and appends the active-strike count to its label
                // text. The lower label appends strikesLeft the same way, so 2 active and 1 left
                // append 2 and 1.
                activeStrikeLabel.setTypeface(activeStrikeLabel.getTypeface(), Typeface.BOLD);
                activeStrikeLabel.setText(getString(R.string.active_strikes) + strikeInfo.activeStrikes.toString());
                leftLabel.setText(getString(R.string.left_until_banned) + strikeInfo.strikesLeft);
            }
        }catch(Exception e){

        }
        // Tapping the close button calls dismiss on this fragment, which closes the sheet.
        ImageButton closeBtn =  view.findViewById(R.id.closeButton1);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
