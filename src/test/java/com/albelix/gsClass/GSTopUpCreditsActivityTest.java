package com.albelix.gsClass;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.albelix.gsActivity.FenviRexActivityTest;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.GSActivityModule;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GSTopUpCreditsActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void showsTheBalanceAndTopUpsAndATopUpsPaymentResult() throws Exception {
        GSActivityModule module = (GSActivityModule) FenviRexActivityTest.gsModule(stub, 22);
        AppUser user = new AppUser();
        user.setUserId("7");
        user.setUsername("anna@example.com");
        user.setSessionKey("1234");
        user.save();
        Intent intent = new Intent(App.instance, GSTopUpCreditsActivity.class)
                .putExtra("Module_PARCEL_KEY", Parcels.wrap(GSActivityModule.class, module));
        GSTopUpCreditsActivity activity = Robolectric.buildActivity(GSTopUpCreditsActivity.class, intent).setup().get();
        stub.await(() -> activity.recyclerView.getChildCount() == 2);

        assertEquals("£20.00", ((TextView) activity.findViewById(R.id.current_balance)).getText().toString());
        assertEquals("25 credits", ((TextView) activity.recyclerView.getChildAt(1).findViewById(R.id.title)).getText().toString());

        activity.recyclerView.getChildAt(1).performClick();
        Intent payment = shadowOf(activity).getNextStartedActivity();
        String url = ((WebModule) Parcels.unwrap(payment.getParcelableExtra("Module_PARCEL_KEY"))).getWebViewUrl();
        assertTrue(url, url.startsWith(stub.server.base() + "/gs/pay?") && url.contains("topUpId=32"));

        // the payment screen returns how the payment ended
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("status", "FAILED"));
        assertEquals("Your payment did not go through.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("status", "SUCCESS").putExtra("message", "10 credits added"));
        assertEquals("10 credits added",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
