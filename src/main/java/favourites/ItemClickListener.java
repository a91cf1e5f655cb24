/*
 * Click handler for a favourite row. It opens either the schedule list or the schedule detail
 * screen, passes the adapter's module and the item's data as intent extras, and starts the screen
 * through the adapter's fragment.
 */
package favourites;

import android.content.Intent;
import android.view.View;

import com.albelix.gsClass.GSActivityScheduleDetails;
import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.module.GSActivityModule;
import com.albelix.module.Module;

import org.parceler.Parcels;

public class ItemClickListener implements View.OnClickListener {
    public final FavouritesAdapter adapter;
    public final GSScheduleItem item;

    public ItemClickListener(FavouritesAdapter adapter, GSScheduleItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Items with a reservation id open the schedule list for that reservation, with a copy of the module
        // renamed to the item title. Other items open the detail screen for the item id.
        if (this.item.getReservationId() != null) {
            intent = new Intent(this.adapter.activity, GSActivityScheduleList.class);
            // The rename applies to a module rebuilt from the adapter module's JSON, and that
            // module is wrapped as a GSActivityModule.
            Module module = Module.getModule(this.adapter.module.toJson());
            module.setName(this.item.getTitle());
            intent.putExtra("isFromFavourite", true);
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module));
            intent.putExtra("GS_LIST_RESERVATION_ITEM_PARCEL_KEY", this.item.getReservationId());
        } else {
            intent = new Intent(this.adapter.activity, GSActivityScheduleDetails.class);
            // The detail screen gets the adapter's own module, not a renamed one.
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, this.adapter.module));
            intent.putExtra("detail_view_article_id", this.item.getId());
            intent.putExtra("GS_DETAIL_TYPE_PARCEL_KEY", 333);
        }
        // Started through the stored fragment with request code 15, the value any result handler
        // has to check.
        this.adapter.favouritesHelper.startActivityForResult(intent, 15);
    }
}
