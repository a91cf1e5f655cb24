package tasks;

import com.albelix.inappMessage.InAppMessageActivity;

/**
 * UI-thread work a request callback hands to its screen with the answer, picked by kind. Kind 7:
 * a request of the in-app message screen succeeded; the message is done and the screen closes.
 */
public class SwitchTask implements Runnable {
    public final Object target;
    public final Object result;
    public final int kind;

    public SwitchTask(Object target, Object result, int kind) {
        this.target = target;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            ((InAppMessageActivity) target).finish();
        }
    }
}
