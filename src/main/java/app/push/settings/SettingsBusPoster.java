/*
 * Delayed main-thread task that sends the fragment's current settingsJson to Flutter as a
 * "data-bus" method call, reading both the JSON and the channel when it runs.
 */
package app.push.settings;

import com.google.gson.Gson;

import java.util.Map;

public class SettingsBusPoster implements Runnable {
    public final PushSettingsFragment fragment;
    @Override
    public void run() {
        final String jsonString = fragment.settingsJson.toString();
        com.google.gson.Gson gson = new Gson();
        // The JSON is turned into a Map via Gson because the standard method codec encodes maps
        // and lists, not JSONObject.
        Map<String, Object> map = gson.fromJson(jsonString, Map.class);
        fragment.methodChannel.invokeMethod("data-bus", map, null);
    }

    public SettingsBusPoster(PushSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
