/*
 * Push notification scope settings screen whose picker is a Flutter view. onViewCreated reads the
 * saved scope, fetches or creates a cached Flutter engine on the "pushSettings" entry point and
 * opens the "push-settings" method channel with FragmentMethodCallHandler. It then adds the
 * FlutterFragment and, after 300 ms, sends settingsJson (options, theme colour, selected scope)
 * through SettingsBusPoster. When Flutter reports "event-updated", the new scope is saved under
 * "settings_push_scope" and push registration is sent again. A topic subscription request is also
 * started each time the view is created.
 */
package app.push.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseFragment;
import app.core.RegisterPushRequest;
import app.core.ThemeColors;
import app.topicsubscription.TopicSubscriptionClient;
import callbacks.FragmentMethodCallHandler;
import com.albelix.info.Info;

public class PushSettingsFragment extends BaseFragment {
    public FlutterFragment flutterFragment;
    /**
     * Read by SettingsBusPoster when its delayed run fires, so it must be built before that.
     */
    public JSONObject settingsJson;
    /**
     * The options offered are "allClubs" and "defaultClubOnly"; the value is stored in
     * "MYFITAPP_PREFS" under "settings_push_scope".
     */
    public String pushScope;
    // The Flutter engine of the scope picker, its cache id and the channel it talks over.
    public FlutterEngine flutterEngine;
    public MethodChannel methodChannel;
    public String channelName;
    public String engineId;
    public String engineIdPrefix = "flutter_engine_";

    public BaseApiClient.ApiCallback apiCallback = new BaseApiClient.ApiCallback() {
        @Override
        public void onSuccessResponse(BaseApiClient caller, Object response) {
            Info schedulesResponse = (Info)response;

        }

        @Override
        public void onErrorResponse(BaseApiClient caller, MFResponseError error) {

        }
    };

    @Override
    public void onFlutterMessage(String s, Object o) {
        // Only "event-updated" with a non-null payload is handled; the payload is read as a map
        // whose "settings" entry is the new scope.
        if (s.equals("event-updated") && o != null) {
            HashMap<String,String> dict = (HashMap<String, String>) o;
            pushScope = dict.get("settings");
            Context context = getActivity();
            SharedPreferences.Editor editor = context.getSharedPreferences("MYFITAPP_PREFS", 0).edit();
            editor.putString("settings_push_scope", pushScope);
            // commit writes synchronously, so the new scope is stored before the registration
            // request below is started.
            editor.commit();
            new RegisterPushRequest(null).execute();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = getActivity();
        // When nothing has been stored yet, the scope defaults to "defaultClubOnly".
        this.pushScope = context.getSharedPreferences("MYFITAPP_PREFS", 0).getString("settings_push_scope", "defaultClubOnly");
        final TopicSubscriptionClient client = new TopicSubscriptionClient(apiCallback);
        client.execute();
        channelName = "push-settings";
        String s = getClass().getSimpleName();
        // The cache key is the prefix plus the class name, so each pass reuses the engine cached
        // for this fragment class.
        engineId = new StringBuilder().append(engineIdPrefix).append(s).toString();
        // A new engine is started on the "pushSettings" Dart entry point only when none is
        // cached yet.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineId);
        if (engine == null) {
            engine = new FlutterEngine(getContext());
            DartExecutor.DartEntrypoint entrypoint = new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "pushSettings");
            engine.getDartExecutor().executeDartEntrypoint(entrypoint, null);
            FlutterEngineCache.getInstance().put(engineId, engine);
        }
        flutterEngine = engine;
        // A new channel object is made on each view creation, and its handler is bound to this
        // fragment instance.
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(), channelName);
        methodChannel = channel;
        FragmentMethodCallHandler handler = new FragmentMethodCallHandler(this);
        channel.setMethodCallHandler(handler);

        // tags and values are parallel arrays: index i pairs a localized title with its stored
        // value, and the loop below relies on both having the same length.
        final String[] tags = new String[] {
                getString(R.string.SET_PUSH_SCOPE_ALLCLUBS),
                getString(R.string.SET_PUSH_SCOPE_DEFAULTCLUBONLY)
        };

        final String[] values = new String[] {
                "allClubs",
                "defaultClubOnly"
        };
        // Attach the Flutter view unless it is already present
        FragmentManager fragmentManager = getChildFragmentManager();

        // The tag lookup finds a child fragment restored by the fragment manager, so a second
        // Flutter view is not added on top of it.
        flutterFragment = (FlutterFragment) fragmentManager.findFragmentByTag("flutter_fragment");
        if (flutterFragment == null) {
            // The fragment attaches by engine id, so the engine must already be in the cache,
            // which the code above ensures.
            FlutterFragment.CachedEngineFragmentBuilder builder = FlutterFragment.withCachedEngine(engineId);
            builder.renderMode(RenderMode.texture);
            flutterFragment = builder.build();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.notification_settings_view, flutterFragment, "flutter_fragment");
            transaction.commit();
        }
        try {
            JSONArray options = new JSONArray();
            for (int i = 0; i < tags.length; i++) {
                JSONObject json = new JSONObject();
                json.put("title", tags[i]);
                json.put("value", values[i]);
                options.put(json);
            }
            // The result looks like
            // {"options":[{"title":…,"value":"allClubs"},{"title":…,"value":"defaultClubOnly"}],"theme":…,"selected":"defaultClubOnly"}.
            settingsJson = new JSONObject();
            settingsJson.put("options",options);
            ThemeColors themeColors = ThemeColors.getInstance();
            String themeColor = App.instance.getString(R.string.themeColor);
            // A theme colour saved in ThemeColors preferences overrides the resource default; if
            // reading it fails, the resource value is kept.
            try {
                themeColor = themeColors.getPreferences().getString("themeColor", themeColor);
            } catch (Exception ignored) {
            }
            settingsJson.put("theme", themeColor);
            settingsJson.put("selected", pushScope);
            // Give the Flutter side time to start before sending the settings
            new Handler(Looper.getMainLooper()).postDelayed(new SettingsBusPoster(this),300L);

        } catch (Exception e) {
            // A JSON error is only logged, and since the post happens inside the try, nothing is
            // then sent to Flutter.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabling the options menu makes onCreateOptionsMenu run, and it is used only to set the
        // toolbar title.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setToolbarTitle(getString(R.string.SET_PUSH_SECTION_TITLE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The layout must contain the notification_settings_view container that the Flutter
        // fragment is added to.
        return inflater.inflate(R.layout.settings_notification_options, container, false);
    }

}
