/*
 * Contract for logging events with a payload and for setting user properties with a Bundle.
 */
package analytics;

import android.os.Bundle;

public interface EventListener {
    void logEvent(String str, String str2, Object obj);

    void setUserProperty(String str, String str2, Bundle bundle);
}
