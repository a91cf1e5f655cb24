package com.albelix.legend;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albelix.ljmusport.R;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LegendCartListActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    LegendCartListActivity open(LegendModule module) {
        Intent intent = new Intent(App.instance, LegendCartListActivity.class);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(LegendModule.class, module));
        LegendCartListActivity cart = Robolectric.buildActivity(LegendCartListActivity.class, intent).setup().get();
        stub.await(() -> cart.cart != null || cart.flashMessage.getVisibility() == View.VISIBLE);
        return cart;
    }

    static String row(LegendCartListActivity cart, int position, int id) {
        cart.recyclerView.measure(0, 0);
        cart.recyclerView.layout(0, 0, 1000, 2000);
        return ((TextView) cart.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartListsItsItemsAndTotalAndRemovingAnItemLowersIt() throws Exception {
        LegendActivityScheduleDetailsTest details = new LegendActivityScheduleDetailsTest();
        details.stub = stub;
        details.activitiesTile();
        LegendActivityScheduleDetails yoga = details.open("C3");
        details.signIn(yoga);
        details.tapMainAction(yoga);
        details.tapMainAction(details.open("C4"));

        LegendCartListActivity cart = open((LegendModule) details.module);
        assertEquals(2, cart.cartAdapter.getItemCount());
        assertEquals("Yoga flow", row(cart, 0, R.id.item_name));
        assertEquals("£6.50", row(cart, 0, R.id.item_amount));
        assertEquals("Pay ( £14.50 ) ", ((TextView) cart.findViewById(R.id.pay_button)).getText().toString());

        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        stub.await(() -> cart.cartAdapter.getItemCount() == 1);
        assertEquals("Pay ( £8.00 ) ", ((TextView) cart.findViewById(R.id.pay_button)).getText().toString());

        cart.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        stub.await(() -> cart.cartAdapter.getItemCount() == 0);
        cart.loadCart();
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.your_cart_is_empty), cart.flashMessage.title.getText().toString());
    }

    @Test
    public void aMemberNotSignedInIsAskedToSignIn() throws Exception {
        LegendModule module = (LegendModule) LegendActivityListActivityTest.openActivitiesTile(stub).getModule();
        LegendCartListActivity cart = open(module);
        stub.await(() -> cart.flashMessage.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.legend_cart_not_logged_in_error_description), cart.flashMessage.title.getText().toString());
    }
}
