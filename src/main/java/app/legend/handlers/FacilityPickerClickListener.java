/*
 * Opens the facility picker dialog when the bound view is clicked, passing it the schedule item's
 * available facilities. An earlier picker with the same tag is removed in the same transaction
 * before the new one is shown, so only one picker is on screen. The step goes on the back stack so
 * Back can pop it.
 */
package app.legend.handlers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.legend.list.LegendFacilityPickerDialog;

import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.modal.LegendFacility;

import org.parceler.Parcels;

import java.util.ArrayList;

public class FacilityPickerClickListener implements View.OnClickListener {

    public final LegendActivityScheduleDetails scheduleDetails;

    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = this.scheduleDetails.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The step below runs only when a fragment tagged "LegendFacilityPickerDialog" is already present.
        Fragment fragment = this.scheduleDetails.getSupportFragmentManager().findFragmentByTag("LegendFacilityPickerDialog");
        if (fragment != null) {
            // The removal and the new dialog share one transaction, so they commit together when
            // the dialog shows.
            transaction.remove(fragment);
        }
        // Added with a null name; popping this entry undoes both the removal and the add.
        transaction.addToBackStack(null);
        ArrayList<LegendFacility> facilityList = this.scheduleDetails.scheduleItem.getAvailableFacilities();
        LegendFacilityPickerDialog dialog = new LegendFacilityPickerDialog();
        Bundle args = new Bundle();
        // The facility list travels as a Parceler wrapper under the BookableItems key.
        args.putParcelable("BookableItems", Parcels.wrap(facilityList));
        dialog.setArguments(args);
        // Shows the picker dialog through the transaction and keeps its back stack id
        dialog.show(transaction, "LegendFacilityPickerDialog");
    }

    public FacilityPickerClickListener(LegendActivityScheduleDetails scheduleDetails) {
        this.scheduleDetails = scheduleDetails;
    }
}
