package callbacks;

import app.core.BaseFragment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hands the calls of a fragment's Flutter screen to the fragment's onFlutterMessage, by method
 * name with its arguments.
 */
public class FragmentMethodCallHandler implements MethodChannel.MethodCallHandler {

    public final BaseFragment fragment;

    public FragmentMethodCallHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        fragment.onFlutterMessage(call.method, call.arguments);
        result.success(null);
    }
}
