package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One module of the club's app: what a home tile opens. Modules come from the module JSON of the
 * home-screen config (and of the module config and deep-link requests); {@link #getModule} picks
 * the kind from the "type" value. The settings every kind may carry (identity provider, filters,
 * login settings, licence check) live here; each kind adds its own.
 *
 * A module travels between screens as a Parcelable (org.parceler's Parcels.wrap accepts any
 * android.os.Parcelable): it writes its class name and its settings as module JSON, and is
 * rebuilt from them, so a module built in code (a WebModule for a payment page) comes back as
 * the same class with the same settings.
 */
public class Module implements Parcelable {

    /**
     * The kind of a module, sent as an int under "type". The same value keys the per-type
     * settings of the home screen ("modTypeSettings").
     */
    public enum ModuleType {
        WEB(1),
        NATIVE_APP(2),
        CLUB_SWITCH(3),
        NEWS(4),
        INFO(5),
        EVENT_TYPE(6),
        COURSE(7),
        LOCATION_FINDER(8),
        PERSONAL_COMM(9),
        ACHIEVEMENTS(10),
        PDF(11),
        MF_CLASS(20),
        GS_LIST(21),
        GS_CLASS(22),
        BL_CLASS(23),
        LEGEND(24),
        ES_WEB(25),
        LEGEND_SCHEDULE(26),
        LEGEND_FAVOURITES(27),
        LEGEND_MY_BOOKINGS(28),
        BL_FAVOURITES(29),
        BL_MY_BOOKINGS(30);

        private final int value;

        ModuleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type with this value, or null for a value the app does not know.
         */
        public static ModuleType fromValue(int value) {
            for (ModuleType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private Long id;
    private String name;
    private ModuleType type;
    private Integer clubId;
    private Integer identityProviderId;
    private String param1;
    private String filters;
    private String favouriteFilters;
    private String authUrl;
    private JSONObject loginSettings;
    private boolean licenceCheckEnabled;
    private boolean modulePartOfApp;

    public Module() {
    }

    /**
     * Builds the module a JSON object describes, as the class its "type" names. A type without a
     * class of its own (info, courses, ...) or an unknown type gives a plain Module. Missing keys
     * leave their members unset. Null JSON gives null.
     */
    public static Module getModule(JSONObject json) {
        if (json == null) {
            return null;
        }
        ModuleType type = json.isNull("type") ? null : ModuleType.fromValue(json.optInt("type", -1));
        Module module = newModule(type);
        module.parse(json);
        return module;
    }

    private static Module newModule(ModuleType type) {
        if (type == null) {
            return new Module();
        }
        switch (type) {
            case WEB:
            case PDF:
                return new WebModule();
            case NATIVE_APP:
                return new NativeAppModule();
            case CLUB_SWITCH:
                return new ClubSwitchModule();
            case NEWS:
                return new NewsModule();
            case EVENT_TYPE:
                return new EventTypeModule();
            case ACHIEVEMENTS:
                return new AchievementsModule();
            case MF_CLASS:
                return new MFBookingModule();
            case GS_LIST:
            case GS_CLASS:
                return new GSActivityModule();
            case BL_CLASS:
            case BL_FAVOURITES:
            case BL_MY_BOOKINGS:
                return new BLModule();
            case LEGEND:
            case LEGEND_SCHEDULE:
            case LEGEND_FAVOURITES:
            case LEGEND_MY_BOOKINGS:
                return new LegendModule();
            default:
                return new Module();
        }
    }

    /**
     * Reads this module's members from module JSON. Kinds read their own keys after calling this.
     */
    protected void parse(JSONObject json) {
        id = optLong(json, "id");
        name = optString(json, "name");
        type = json.isNull("type") ? null : ModuleType.fromValue(json.optInt("type", -1));
        clubId = optInteger(json, "clubId");
        identityProviderId = optInteger(json, "providerId");
        param1 = optString(json, "param1");
        // Filters may come as an object or as its JSON text; callers read them as text.
        filters = optString(json, "filters");
        favouriteFilters = optString(json, "favouriteFilters");
        authUrl = optString(json, "authUrl");
        loginSettings = json.optJSONObject("loginSettings");
        licenceCheckEnabled = json.optBoolean("licenceCheckEnabled", false);
        modulePartOfApp = json.optBoolean("modulePartOfApp", false);
    }

    /**
     * Writes this module's members under the keys {@link #parse} reads. Kinds add their own keys
     * after calling this.
     */
    protected void writeJson(JSONObject json) throws JSONException {
        json.put("id", id);
        json.put("name", name);
        json.put("type", type == null ? null : type.getValue());
        json.put("clubId", clubId);
        json.put("providerId", identityProviderId);
        json.put("param1", param1);
        json.put("filters", filters);
        json.put("favouriteFilters", favouriteFilters);
        json.put("authUrl", authUrl);
        json.put("loginSettings", loginSettings);
        json.put("licenceCheckEnabled", licenceCheckEnabled);
        json.put("modulePartOfApp", modulePartOfApp);
    }

    /**
     * The module JSON of this module; getModule(toJson()) gives an equal module of the same kind.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            writeJson(json);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which no member holds
            throw new IllegalStateException(e);
        }
        return json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ModuleType getType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    public Integer getClubId() {
        return clubId;
    }

    public Integer getIdentityProviderId() {
        return identityProviderId;
    }

    public void setIdentityProviderId(Integer identityProviderId) {
        this.identityProviderId = identityProviderId;
    }

    /**
     * The identity provider id as text (the key users and tokens are stored under), or null when
     * the module has no provider.
     */
    public String getProviderIdAsString() {
        return identityProviderId == null ? null : identityProviderId.toString();
    }

    public String getParam1() {
        return param1;
    }

    /**
     * The module's filters as JSON text, or null.
     */
    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public String getFavouriteFilters() {
        return favouriteFilters;
    }

    public void setFavouriteFilters(String favouriteFilters) {
        this.favouriteFilters = favouriteFilters;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public JSONObject getLoginSettings() {
        return loginSettings;
    }

    public boolean isLicenceCheckEnabled() {
        return licenceCheckEnabled;
    }

    public void setModulePartOfApp(boolean modulePartOfApp) {
        this.modulePartOfApp = modulePartOfApp;
    }

    /**
     * The value under key as text: null when the key is missing or null, the JSON text when it is
     * an object or array.
     */
    /**
     * The layout options named in "supportedLayoutOptions", in order and each once; names the
     * app does not know are skipped.
     */
    protected static <T> ArrayList<T> parseLayoutOptions(JSONObject json, Function<String, T> fromName) {
        ArrayList<T> options = new ArrayList<>();
        JSONArray layouts = json.optJSONArray("supportedLayoutOptions");
        if (layouts != null) {
            for (int i = 0; i < layouts.length(); i++) {
                T option = fromName.apply(layouts.optString(i, null));
                if (option != null && !options.contains(option)) {
                    options.add(option);
                }
            }
        }
        return options;
    }

    /** "defaultLayout"; one outside the supported list, or none, falls back to the first supported one. */
    protected static <T> T parseDefaultLayout(JSONObject json, ArrayList<T> supported, Function<String, T> fromName) {
        T defaultLayout = fromName.apply(optString(json, "defaultLayout"));
        if ((defaultLayout == null || !supported.contains(defaultLayout)) && !supported.isEmpty()) {
            defaultLayout = supported.get(0);
        }
        return defaultLayout;
    }

    /** Writes the layout options back under the names parseLayoutOptions reads. */
    protected static void writeLayoutOptions(JSONObject json, List<?> supported, Object defaultLayout) throws JSONException {
        JSONArray layouts = new JSONArray();
        for (Object option : supported) {
            layouts.put(option.toString());
        }
        json.put("supportedLayoutOptions", layouts);
        json.put("defaultLayout", defaultLayout == null ? null : defaultLayout.toString());
    }

    protected static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.opt(key).toString();
    }

    protected static Integer optInteger(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    protected static Long optLong(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(toJson().toString());
    }

    /**
     * Shared by every kind: Parcel finds it through the subclass, so the class is read back from
     * the parcel rather than taken from the creator.
     */
    public static final Parcelable.Creator<Module> CREATOR = new Parcelable.Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel source) {
            String className = source.readString();
            String json = source.readString();
            try {
                Module module = Class.forName(className, true, Module.class.getClassLoader())
                        .asSubclass(Module.class).getDeclaredConstructor().newInstance();
                module.parse(new JSONObject(json));
                return module;
            } catch (ReflectiveOperationException | JSONException e) {
                throw new IllegalStateException("Cannot read module " + className, e);
            }
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };
}
