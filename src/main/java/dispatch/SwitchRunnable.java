package dispatch;

import android.widget.Toast;

import com.albelix.api.MFResponseError;
import com.albelix.inappMessage.InAppMessageActivity;

/**
 * UI-thread work a request callback hands to its screen, picked by kind. Kind 3: a request of the
 * in-app message screen failed; its error is shown.
 */
public class SwitchRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;

    public SwitchRunnable(Object target, Object value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            Toast.makeText((InAppMessageActivity) target, ((MFResponseError) value).getDescription(), Toast.LENGTH_LONG).show();
        }
    }
}
