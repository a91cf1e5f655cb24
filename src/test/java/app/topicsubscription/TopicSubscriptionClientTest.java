package app.topicsubscription;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.info.Info;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import club.AppConfig;
import stubserver.StubServerRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopicSubscriptionClientTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    static class Outcome implements BaseApiClient.ApiCallback {
        Object result;
        MFResponseError error;

        public void onSuccessResponse(BaseApiClient client, Object result) {
            this.result = result;
        }

        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            this.error = error;
        }
    }

    @Test
    public void readsTheInstallationsSubscriptionsAndAnUnknownInstallationIsNotFound() {
        Outcome found = new Outcome();
        new TopicSubscriptionClient(found).execute();
        stub.await(() -> found.result != null);
        assertEquals("Club news", ((Info) found.result).getTitle());

        AppConfig.getInstance().getPreferencesEditor().putString("SHARED_PREFERENCE_APP_INSTALLATION_ID", "4040").commit();
        Outcome missing = new Outcome();
        new TopicSubscriptionClient(missing).execute();
        stub.await(() -> missing.error != null);
        assertEquals(1008, missing.error.getCode());
    }
}
