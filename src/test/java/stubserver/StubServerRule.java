package stubserver;

import android.content.Context;
import android.os.Looper;

import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;

import java.util.function.BooleanSupplier;

import club.AppConfig;

import org.junit.rules.ExternalResource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.keystore.AndroidKeyStoreProvider;

/**
 * Starts the stub server for a test and points the app's server and frontdesk settings at it, as
 * a user's settings would; await runs the main looper until the app has handled the answers.
 */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        // Robolectric gives each test a new application; the app's singletons start anew with it.
        AppConfig.instance = null;
        AndroidKeyStoreProvider.install();
        server = StubServer.start();
        App.instance.getSharedPreferences(Preferences.MYFITAPP_PREFS, Context.MODE_PRIVATE).edit()
                .putString("settings_server_url", server.base())
                .putString("settings_frontdesk_url", server.base())
                .commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Whether an event of this type has reached the event log. */
    public boolean logged(String eventType) {
        return server.events().stream().anyMatch(e -> e.has("eventType") && eventType.equals(e.get("eventType").getAsString()));
    }

    public void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for the app", done.getAsBoolean());
    }
}
