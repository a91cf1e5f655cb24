/*
 * Holds the app's configuration and session-wide state, kept mostly in the "com.myfitapp.config"
 * SharedPreferences file, with a few keys in "com.myfitapp.config.legend". A remote JSON config
 * goes through applyRemoteConfig, which copies its fields into preferences, replaces the stored
 * Club row in Realm and stamps the sync time that isConfigStale later checks against a ten-minute
 * window. getInstance lazily creates one shared instance. Most instance methods reach preferences
 * through getPreferences and a single cached editor, so values queued on that editor by one method
 * are saved by whichever later call commits or applies it. The current club and user are cached in
 * fields after a Realm lookup, and setDefaultClub clears them; static helpers fill string-resource
 * URL templates with the server URL, club id and locale.
 */
package club;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.amazonaws.auth.BasicAWSCredentials;
import com.google.gson.JsonArray;
import com.albelix.fcm.MFFcmMessagingService;
import com.albelix.gsClass.familyAccess.LinkedMemberBooking;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.myfitapplib.Preferences;
import com.albelix.personalComm.PCMessage;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;

import io.reactivex.subjects.PublishSubject;
import io.realm.RealmQuery;
import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aws.CacheManager;
import cache.ClubCacheManager;

import session.CachedSession;

import security.CryptoUtil;

public class AppConfig {


    /**
     * Shared instance, created on the first getInstance call; being public, code that assigns it
     * replaces what every getInstance caller sees.
     */
    public static AppConfig instance;
    /**
     * Filled lazily by getPreferences, so it may still be null; read preferences through that
     * method rather than this field.
     */
    public SharedPreferences preferences;
    public String tvAdapterListUrl;
    public String appDownloadUrl;
    public String atHomeUrl;
    public String autoSearchTerm;
    /**
     * One editor reused by nearly every setter here; puts from different methods pile up in it
     * until any of them calls commit or apply.
     */
    public SharedPreferences.Editor preferencesEditor;
    public String label;
    public ArrayList<LinkedMemberBooking> linkedMemberBookings = new ArrayList<>();
    public LinkedMemberBooking selectedBooking = null;
    public Boolean sharedFlag = false;
    /**
     * Copies the Boolean reference sharedFlag holds at construction, so assigning a new value to
     * sharedFlag later does not change this field.
     */
    public Boolean sharedFlagAlias = sharedFlag;

    /**
     * Builds an instance without applying any remote config.
     */
    public AppConfig() {
        initialized = false;
    }

    /**
     * Fills the privacy template with the server URL, the default club id (0 when none is set) and
     * the default locale string such as "en_GB", in the argument order the resource template
     * expects.
     */
    public static String getPrivacyPolicyUrl() {
        String serverURL = Preferences.getServerUrl(App.instance);
        String privacyUrl = String.format(App.instance.getResources().getString(R.string.privacy_policy_url), serverURL, AppConfig.getInstance().getDefaultClubId(), Locale.getDefault().toString());
        return privacyUrl;
    }

    /**
     * Reads the main config file first; if the id is missing there, falls back to the legend file
     * and copies a value found there into the main file, so the next call is answered by the first
     * lookup. Returns null when neither file has one.
     */
    public static String getInstallationId() {
        SharedPreferences p = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        String installationId = p.getString("SHARED_PREFERENCE_SL_APP_INSTALLATION_ID", null);
        if (installationId == null) {
            SharedPreferences pp = App.instance.getSharedPreferences("com.myfitapp.config.legend", Context.MODE_PRIVATE);
            installationId = pp.getString("SHARED_PREFERENCE_SL_APP_INSTALLATION_ID", null);
            if (installationId != null) {
                setInstallationId(installationId);
            }
        }
        return installationId;
    }


    /**
     * Written by applyRemoteConfig from api.privateUrl; null until a config with that field has
     * been applied.
     */
    public static String getPrivateAuthUrl() {
        SharedPreferences p = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        String privateAuthUrl = p.getString("SHARED_PREFERENCE_SL_PRIVATE_AUTH_URL", null);
        return privateAuthUrl;
    }


    /**
     * Per-user flag whose key is the fixed prefix with the user id appended; false until
     * markMissingConversationsCreated sets it for that same id.
     */
    public static boolean hasCreatedMissingConversations(String btUserId) {
        SharedPreferences preferences = App.instance.getSharedPreferences("com.myfitapp.config.legend", Context.MODE_PRIVATE);
        return preferences.getBoolean("SHARED_PREFERENCE_CREATED_MISSING_CONVERSATIONS" + btUserId, false);
    }

    /**
     * Writes the key getInstallationId reads first; apply saves to disk asynchronously.
     */
    public static void setInstallationId(String id) {
        SharedPreferences preferences = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SHARED_PREFERENCE_SL_APP_INSTALLATION_ID", id);
        editor.apply();
    }

    /**
     * The key carries the account id when one is known, so each account keeps its own token; for
     * account "123" the key becomes "SL_PUBLIC_TOKEN123", and with no account the bare key is
     * used. getDefaultAccountId may open Realm to find the current club.
     */
    public static void setPublicToken(String publicToken) {
        SharedPreferences sharedPreferences = null;
        String accountIdString = AppConfig.getDefaultAccountId();
        sharedPreferences = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (accountIdString != null) {
            editor.putString("SL_PUBLIC_TOKEN" + accountIdString, publicToken);
        } else {
            editor.putString("SL_PUBLIC_TOKEN", publicToken);
        }
        editor.apply();
    }

    public static void markMissingConversationsCreated(String btUserId) {
        SharedPreferences preferences = App.instance.getSharedPreferences("com.myfitapp.config.legend", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHARED_PREFERENCE_CREATED_MISSING_CONVERSATIONS" + btUserId, true);
        editor.apply();
    }

    /**
     * Stored in the legend file, not the main config file.
     */
    public static void setNeedToUpdateAppInstallation(boolean needToUpdate) {
        SharedPreferences preferences = App.instance.getSharedPreferences("com.myfitapp.config.legend", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHARED_PREFERENCE_SL_NEED_TO_UPDATE_APP_INSTALLATION", needToUpdate);
        editor.apply();
    }

    /**
     * A value saved in preferences overrides the app_id string resource, which serves only as the
     * fallback.
     */
    public static String getAppId() {
        SharedPreferences preferences = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        String appId = preferences.getString("SHARED_PREFERENCE_APP_ID", App.instance.getString(R.string.app_id));
        return appId;
    }

    /**
     * Prefers the current club's account id and falls back to the MFDefaultAccountId value saved
     * by applyRemoteConfig, else null. Calling getCurrentClub can reset the default club to 0 when
     * no stored club matches it.
     */
    public static String getDefaultAccountId() {
        Club club = AppConfig.getInstance().getCurrentClub();
        if (club != null)
            return club.getAccountId();
        else {
            String defaultAccountId = AppConfig.getInstance().getPreferences().getString("MFDefaultAccountId", null);
            if (defaultAccountId != null) {
                return defaultAccountId;
            }
        }
        return null;
    }

    /**
     * Builds a URL-encoded query from the arguments that are set (positive numbers, non-null
     * alias) plus the locale, then inserts it into the GS_PATH_PAY template after the base from
     * getRalriLix. With bookingRef 42, credits 5.5, points 0, a null alias and locale en_GB, the
     * pairs are locale=en_GB, bookingRef=42 and useCashless=5.50. Pair order follows HashMap
     * iteration, not the order of the puts.
     */
    public static String buildPaymentUrl(int bookingRef, float credits, int points, String vouchersOrCreditCardAlias, int providerId) {

        Map<String, Object> pageArgs = new HashMap<String, Object>();
        AppUser.findByProviderId(Integer.toString(providerId));
        pageArgs.put("locale", Locale.getDefault().toString());
        if (bookingRef > 0) pageArgs.put("bookingRef", bookingRef);
        if (credits > 0) {
            // The number uses the device locale's decimal mark with at least two fraction digits,
            // so in a comma-decimal locale 5.5 becomes "5,50" and is encoded below as "5%2C50".
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
            formatter.setMinimumFractionDigits(2);
            pageArgs.put("useCashless", formatter.format(credits));
        }
        if (points > 0) pageArgs.put("usePoints", points);
        if (vouchersOrCreditCardAlias != null) pageArgs.put("topUpId", vouchersOrCreditCardAlias);

        StringBuilder sb = new StringBuilder();
        // Each key and value is encoded separately and pairs are joined with "&"; URLEncoder turns
        // spaces into "+".
        for (Map.Entry<String, Object> e : pageArgs.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            String keyEncoded = null;
            try {
                // UTF-8 is a charset every Java platform must support, so the checked exception is
                // rethrown unchecked rather than declared.
                keyEncoded = URLEncoder.encode(e.getKey().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                throw new UnsupportedOperationException(e1); // wrap as a non-checked exception
            }
            String valueEncoded = null;
            try {
                valueEncoded = URLEncoder.encode(e.getValue().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                throw new UnsupportedOperationException(e2); // wrap as a non-checked exception
            }
            sb.append(String.format("%s=%s", keyEncoded, valueEncoded));
        }
        String params = sb.toString();


        return String.format(App.instance.getResources().getString(R.string.GS_PATH_PAY), AppConfig.getInstance().getRalriLix(), params);
    }

    /**
     * Same construction as getPrivacyPolicyUrl, using the legal_info_url template instead.
     */
    public static String getLegalInfoUrl() {
        String serverURL = Preferences.getServerUrl(App.instance);
        String legalUrl = String.format(App.instance.getResources().getString(R.string.legal_info_url), serverURL, AppConfig.getInstance().getDefaultClubId(), Locale.getDefault().toString());
        return legalUrl;
    }

    //-----------------------------------------------------------------------------------------------------------------/
    // Instance Methods
    //-----------------------------------------------------------------------------------------------------------------/

    public final SharedPreferences getPreferences() {
        // The preferences object is fetched once and reused for every later read.
        if (preferences == null) {
            preferences = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public final SharedPreferences.Editor getPreferencesEditor() {
        // Created once; because it is never recreated, pending puts from any method stay in this
        // one editor until the next commit or apply.
        if (preferencesEditor == null) {
            preferencesEditor = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE).edit();
        }
        return preferencesEditor;
    }

    public String getAnonymousToken() {
        // The token is stored encrypted; a missing stored value returns null before the keystore
        // is touched.
        String tokenString = getPreferences().getString("SHARED_PREFERENCE_ANONYMOUS_TOKEN", null);
        if (tokenString == null) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Without the key under this alias the stored text cannot be decrypted, so null is
            // returned.
            if (!keyStore.containsAlias("MF_Proxy_AccessTokenkey")) {
                System.out.println("Decryption failed:========== Key not found in the Keystore!");
                return null;
            }
            keyStore = null;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey("MF_Proxy_AccessTokenkey", null);
            return CryptoUtil.decrypt(tokenString, secretKey);
        } catch (Exception e) {
            System.out.println("Decryption failed at catch key:========== ");
            System.out.println("Decryption failed at catch:========== " + e.toString());

        }
        return null;
    }

    /**
     * The flag is kept per account under "isEnabledPersonalComm-" plus the account id; with no
     * current club or no account id the answer is false.
     */
    public boolean isPersonalCommEnabled() {
        Club club = AppConfig.getInstance().getCurrentClub();
        if (club != null && club.getAccountId() != null) {
            return getPreferences().getBoolean("isEnabledPersonalComm-" + club.getAccountId(), false);
        }
        return false;
    }

    /**
     * A PublishSubject delivers each value only to observers subscribed at the moment it is
     * emitted; nothing is replayed to later subscribers.
     */
    public PublishSubject<Boolean> booleanEvents = PublishSubject.create();
    /** Search texts typed in the schedule search; the schedule list filters on each one. */
    public PublishSubject<String> searchQueries = PublishSubject.create();

    public boolean initialized = false;

    /**
     * Applies each config section in a fixed order. Most sections sit in their own try that
     * catches NullPointerException, so when optJSONObject returns null for a missing nested object
     * only that section is skipped. Sections outside such a try write their keys every time. A
     * JSONException can come only from currentClub lacking "name", and it then stops the rest of
     * the method, including markConfigSynced.
     */
    public void applyRemoteConfig(JSONObject config) throws JSONException {

        String rawAutoSearchTerm = null;
        autoSearchTerm = null;
        this.appDownloadUrl = null;
        SharedPreferences.Editor editor;
        try {
            // optString returns an empty string for a missing key, so an absent appDownloadUrl is
            // stored as "" rather than null.
            appDownloadUrl = config.optString("appDownloadUrl");
            editor = getPreferencesEditor();
            editor.putString("appDownloadUrl", appDownloadUrl);
            editor.apply();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            atHomeUrl = config.optString("atHomeUrl");
            editor = getPreferencesEditor();
            editor.putString("atHomeUrl", atHomeUrl);
            editor.apply();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            JSONObject appHelp = config.optJSONObject("apphelp");
            // A missing apphelp object throws here, which skips this section and leaves
            // tvAdapterListUrl holding its earlier value.
            tvAdapterListUrl = appHelp.optString("tvAdapterListUrl");
            editor = getPreferencesEditor();
            editor.putString("tvAdapterListUrl", tvAdapterListUrl);
            editor.apply();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            JSONObject clubSearch = config.optJSONObject("clubSearch");

            // For a key whose JSON value is null, optString yields the four-letter text "null",
            // which the next line maps to an empty term.
            rawAutoSearchTerm = clubSearch.optString("autoSearchTerm");
            String searchTerm;
            if (rawAutoSearchTerm.equals("null")) searchTerm = ""; /* the literal string "null" is stored as empty */
            else searchTerm = rawAutoSearchTerm;
            editor = getPreferencesEditor();
            editor.putString("autoSearchTerm", searchTerm);
            editor.apply();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            // A missing esid gives 0 from optInt, and 0 is stored. commit writes synchronously and
            // also flushes anything other methods had queued on the shared editor.
            int esid = config.optInt("esid");
            getPreferencesEditor().putInt("SHARED_PREFERENCE_THEME_IDS", esid);
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            // When the key is absent, staff login defaults to enabled; when present, its value is
            // used as is.
            if (config.has("isStaffConfigEnabled")) {
                boolean enableStaffConfig = config.optBoolean("isStaffConfigEnabled");
                getPreferencesEditor().putBoolean("SHARED_PREFERENCE_ENABLE_STAFF_LOGIN", enableStaffConfig);
            } else {
                getPreferencesEditor().putBoolean("SHARED_PREFERENCE_ENABLE_STAFF_LOGIN", true);
            }
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            String streamRegion = config.optString("appDataStreamRegion");
            getPreferencesEditor().putString("SHARED_PREFERENCE_APP_EVENT_STREAM_REGION", streamRegion);
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        // Not guarded by a try: when the key is absent the flag is always written, as false.
        boolean isBottomNavEnabled = config.optBoolean("bottomNavigationEnabled", false);
        editor = getPreferencesEditor();
        editor.putBoolean("isBottomNavBarEnabled", isBottomNavEnabled);
        editor.apply();


        try {
            // A missing eventSchedule object throws here and leaves the stored admin URL
            // unchanged.
            String eventAdminUrl = config.optJSONObject("eventSchedule").optString("eventAdminUrl");
            getPreferencesEditor().putString("SHARED_PREFERENCE_EVENT_SCHEDULE_APP_ADMIN_URL", eventAdminUrl);
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            JSONObject deleteMessageRequest = config.optJSONObject("deleteMessageRequest");
            if (deleteMessageRequest != null) {
                JSONObject version = deleteMessageRequest.optJSONObject("version");
                if (version != null) {
                    // A deletion runs only when the remote version is higher than the one stored
                    // locally (0 if none): local 2 and remote 3 deletes the messages and records
                    // 3, while receiving 3 again does nothing.
                    int versionValue = version.optInt("value");
                    int localVersionValue = getPreferences().getInt("SHARED_PREFERENCE_PC_DELETE_MESSAGE_REQUEST", 0);
                    if (localVersionValue < versionValue) {
                        Realm realm = null;
                        try {
                            realm = Realm.getDefaultInstance();
                            // delete all personal-comm messages in one transaction, rolling back on failure
                            realm.executeTransaction(r -> r.where(PCMessage.class).findAll().deleteAllFromRealm());
                            // The version lands in the shared editor with no commit or apply
                            // of its own. It is saved by the next commit or apply on that
                            // editor, at the latest the rate-app step below. It is only
                            // recorded once the deletion has succeeded.
                            getPreferencesEditor().putInt("SHARED_PREFERENCE_PC_DELETE_MESSAGE_REQUEST", versionValue);
                        } finally {
                            // Closes the Realm opened above even when the transaction throws.
                            if (realm != null) {
                                realm.close();
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            JSONObject rateApp = config.optJSONObject("rateApp");
            editor = getPreferencesEditor();
            // The whole rateApp object is stored as JSON text; if it is absent, toString throws
            // and the old value is kept.
            editor.putString("APP_RATE_CONFIG_KEY", rateApp.toString());
            editor.apply();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            boolean enableLicenceCheckOnScanOpen = config.optBoolean("enableLicenceCheckOnScanOpen", false);
            editor = getPreferencesEditor();
            editor.putBoolean("LICENCE_CHECK_SCAN_OPEN_KEY", enableLicenceCheckOnScanOpen);
            editor.apply();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }


        try {
            String streamName = config.optString("appDataStreamName");
            getPreferencesEditor().putString("SHARED_PREFERENCE_APP_EVENT_STREAM_NAME", streamName);
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        // These crash-stream keys are written without a guard, so absent fields store empty
        // strings.
        String streamName = config.optString("appCrashStreamName");
        getPreferencesEditor().putString("SHARED_PREFERENCE_CRASH_EVENT_STREAM_NAME", streamName);
        getPreferencesEditor().commit();

        streamName = config.optString("appCrashStreamRegion");
        getPreferencesEditor().putString("SHARED_PREFERENCE_CRASH_EVENT_STREAM_REGION", streamName);
        getPreferencesEditor().commit();

        try {
            JSONObject pushOptInMessageConfigObject = config.optJSONObject("pushOptInMessage");
            String enabledPushOptInMessage = pushOptInMessageConfigObject.optString("pushEnabled");
            getPreferencesEditor().putString("SHARED_PREFERENCE_ENABLED_NOTIFICATION_WARNING_KEY", enabledPushOptInMessage);
            getPreferencesEditor().commit();
            String disabledPushOptInMessage = pushOptInMessageConfigObject.optString("pushDisabled");
            getPreferencesEditor().putString("SHARED_PREFERENCE_DISABLED_NOTIFICATION_WARNING_KEY", disabledPushOptInMessage);
            getPreferencesEditor().commit();
            int showNotificatonAfter = pushOptInMessageConfigObject.optInt("showMessageAfterDays");
            getPreferencesEditor().putInt("SHARED_PREFERENCE_NOTIFIACTION_SHOW_DAYS_COUNT", showNotificatonAfter);
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        try {
            JSONObject apiConfig = config.optJSONObject("api");
            String slUrl = apiConfig.optString("url");
            getPreferencesEditor().putString("SHARED_PREFERENCE_SL_API_URL", slUrl);
            getPreferencesEditor().commit();

            String slPublicAuthUrl = apiConfig.optString("authUrl");
            getPreferencesEditor().putString("SHARED_PREFERENCE_SL_PUBLIC_AUTH_URL", slPublicAuthUrl);
            getPreferencesEditor().commit();

            String privateAuthUrl = apiConfig.optString("privateUrl");
            // This value is written through a separate editor on the same file, not the shared
            // one, and getPrivateAuthUrl reads it back.
            SharedPreferences p = App.instance.getSharedPreferences("com.myfitapp.config", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = p.edit();
            prefsEditor.putString("SHARED_PREFERENCE_SL_PRIVATE_AUTH_URL", privateAuthUrl);
            prefsEditor.apply();

            String slClientId = apiConfig.optString("clientId");
            getPreferencesEditor().putString("SHARED_PREFERENCE_SL_CLIENT_ID", slClientId);
            getPreferencesEditor().commit();

            String slClientSecret = apiConfig.optString("clientSecret");
            getPreferencesEditor().putString("SHARED_PREFERENCE_SL_CLIENT_SECRET", slClientSecret);
            getPreferencesEditor().commit();


        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        // Legend booking API: the API's base and its OAuth token URL.
        JSONObject legendConfig = config.optJSONObject("legend");
        // Legend URLs are written only when the section exists; otherwise the previously stored
        // values remain.
        if (legendConfig != null) {
            getPreferencesEditor().putString("SHARED_PREFERENCE_LEGEND_API", legendConfig.optString("api"));
            getPreferencesEditor().putString("SHARED_PREFERENCE_LEGEND_OAUTH_ACCESSTOKEN_URL", legendConfig.optString("oauthTokenUrl"));
            getPreferencesEditor().commit();
        }

        // Defaults to true when the key is absent.
        Boolean webviewSendsUserAgent = config.optBoolean("webViewSendUserAgent", true);
        getPreferencesEditor().putBoolean("WebViewSendUserAgent", webviewSendsUserAgent);
        getPreferencesEditor().commit();

        // AWS config values
        try {
            // With no aws object the next line throws and the whole AWS block is skipped; inside
            // it, each subsection is written only when present.
            JSONObject awsConfig = config.optJSONObject("aws");

            JSONObject snsConfig = awsConfig.optJSONObject("sns");
            if (snsConfig != null) {
                String applicationArn = snsConfig.optString("applicationArn");
                getPreferencesEditor().putString("SHARED_PREFERENCE_APPLICATION_ARN", applicationArn);
                getPreferencesEditor().commit();
            }

            JSONObject appSyncConfig = awsConfig.optJSONObject("appSync");
            if (appSyncConfig != null) {
                String appSyncUrl = appSyncConfig.optString("url");
                getPreferencesEditor().putString("SHARED_PREFERENCE_APP_SUNC_URL", appSyncUrl);
                getPreferencesEditor().commit();

                String appSyncRegion = appSyncConfig.optString("region");
                getPreferencesEditor().putString("SHARED_PREFERENCE_APP_SUNC_REGION", appSyncRegion);
                getPreferencesEditor().commit();

                String appSyncEnv = appSyncConfig.optString("env");
                getPreferencesEditor().putString("SHARED_PREFERENCE_APP_SYNC_ENV", appSyncEnv);
                getPreferencesEditor().commit();
            }


            JSONObject identityConfig = awsConfig.optJSONObject("identity");
            if (identityConfig != null) {
                String identityPoolId = identityConfig.optString("poolId");
                getPreferencesEditor().putString("SHARED_PREFERENCE_IDENTITY_POOL_ID", identityPoolId);
                getPreferencesEditor().commit();
                String region = identityConfig.optString("region");
                getPreferencesEditor().putString("SHARED_PREFERENCE_IDENTITY_REGION", region);
                getPreferencesEditor().commit();
            }

            JSONObject iamConfig = awsConfig.optJSONObject("iam");
            if (iamConfig != null) {
                // The keys are stored as received; getAwsCredentials runs them through
                // CryptoUtil.decode before building credentials.
                String accessKey = iamConfig.optString("accessKey");
                getPreferencesEditor().putString("SHARED_PREFERENCE_IAM_ACCESS_KEY", accessKey);
                getPreferencesEditor().commit();

                String secretKey = iamConfig.optString("secretKey");
                getPreferencesEditor().putString("SHARED_PREFERENCE_IAM_SECRET_KEY", secretKey);
                getPreferencesEditor().commit();
            }
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        // Opened outside the try and closed in its finally, so it is released even if getString
        // below throws.
        Realm realm = Realm.getDefaultInstance();
        try {

            if (config.optJSONObject("currentClub") != null) {
                JSONObject currentClub = config.optJSONObject("currentClub");

                // Replaces the stored club when the remote id differs from the default club id or
                // the app is not yet marked fixed-club. With default 7 and fixed set, remote id 7
                // is skipped and remote id 9 is applied.
                if (currentClub.optInt("id") != AppConfig.getInstance().getDefaultClubId() || !AppConfig.getInstance().isFixedClubApp()) {
                    Club club = new Club();
                    club.id = currentClub.optInt("id");
                    // getString throws JSONException when "name" is missing, unlike the opt
                    // getters used for the other fields.
                    club.name = currentClub.getString("name");
                    club.accountId = currentClub.optString("accountId");
                    club.zip = currentClub.optString("zip");
                    club.city = currentClub.optString("city");

                    realm.beginTransaction();
                    // Every stored Club row is deleted first, so after the insert below exactly
                    // one club remains.
                    realm.where(Club.class).findAll().deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(club);
                    realm.commitTransaction();

                    // setDefaultClub clears the cached club and user and the caches. A
                    // lastConfigSync reset it makes for a changed id is overwritten by
                    // markConfigSynced at the end of this method.
                    setFixedClubApp(true);
                    setDefaultClub(club.id);
                }

            } else {
                // Without a currentClub section the app stops being fixed-club, but the stored
                // Club rows are left as they are.
                setFixedClubApp(false);
            }
        } finally {
            realm.close();
        }
        JSONArray providerGroup = config.optJSONArray("providerGroup");

        // An empty array is handled like a missing one and removes the stored group.
        if (providerGroup != null && providerGroup.length() > 0) {
            setProviderGroup(providerGroup);
        } else {
            setProviderGroup(null);
        }


        try {
            Boolean isMasterIdentityEnabled = config.optBoolean("isMasterIdentityEnabled");
            getPreferencesEditor().putBoolean("SHARED_PREFERENCE_APP_ENABLED_MASTER_IDENNTITY", isMasterIdentityEnabled);
            getPreferencesEditor().commit();
        } catch (NullPointerException e) { /* nothing to see here ; ) */ }

        Boolean isUnifiedLoginEnabled = config.optBoolean("unifiedLoginEnabled");
        getPreferencesEditor().putBoolean("SHARED_PREFERENCE_APP_ENABLED_UNIFIED_LOGIN", isUnifiedLoginEnabled);
        getPreferencesEditor().commit();


        // storing default Account id for all the clubs
        String defaultAccountId = config.optString("defaultAccountId");
        if (defaultAccountId != null) {
            editor = getPreferencesEditor();
            editor.putString("MFDefaultAccountId", defaultAccountId);
            editor.apply();
        }

        Boolean enableCheckLicense = config.optBoolean("enableLicenceCheckOnAppStart", false);
        if (enableCheckLicense != null) {
            editor = getPreferencesEditor();
            editor.putBoolean("EnableLicenceCheckOnAppStart", enableCheckLicense);
            editor.apply();
        }

        // The null fallback means an absent key passes null to putString, which SharedPreferences
        // treats as removing the key.
        String languageSwitcherUrl = config.optString("languageSwitcherUrl", null);
        editor = getPreferencesEditor();
        editor.putString("MFLanguageSwitcherUrl", languageSwitcherUrl);
        editor.apply();

        Boolean enableFetchUserClubs = config.optBoolean("fetchUserClubs", false);
        // Stored as 0 when the config omits the frequency.
        int syncProfileDuration = config.optInt("syncProfileFrequency", 0);
        editor = getPreferencesEditor();
        editor.putInt("SHARED_PREFERENCE_SYNC_PROFILE_DURATION", syncProfileDuration);
        editor.apply();

        if (enableFetchUserClubs != null) {
            editor = getPreferencesEditor();
            editor.putBoolean("enableFetchUserClubs", enableFetchUserClubs);
            editor.apply();
        }

        // Records the current time in seconds, which isConfigStale compares against.
        markConfigSynced();
    }

    /**
     * True when no shown-time has been stored yet, or when the whole days since it was stored
     * reach the configured count (default 1). Integer division floors: shown 36 hours ago counts
     * as 1 day, which passes with a count of 1 but not with 2.
     */
    public boolean shouldShowNotification() {
        if (getPreferences().getLong("SHARED_PREFERENCE_NOTIFICATION_SHOWN_TIMESTAMP", 0l) == 0) {
            return true;
        }
        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();
        long differenceInTime = currentTime - getPreferences().getLong("SHARED_PREFERENCE_NOTIFICATION_SHOWN_TIMESTAMP", 0l);
        long timeInDays = differenceInTime / (1000 * 60 * 60 * 24);
        long showNotificationBeforeDays = getPreferences().getInt("SHARED_PREFERENCE_NOTIFIACTION_SHOW_DAYS_COUNT", 1);
        if (timeInDays >= showNotificationBeforeDays) {
            return true;
        }
        return false;
    }

    /**
     * Detached copy of the Realm club, filled by getCurrentClub and set to null by setDefaultClub.
     */
    public Club currentClub = null;

    /**
     * Passing 0 clears the default club. A nonzero id that differs from the stored one resets
     * lastConfigSync to 0, so isConfigStale reports true until the next sync. The club and user
     * caches are dropped so the next getters reload for the new club.
     */
    public void setDefaultClub(int clubId) {
        currentClub = null;
        SharedPreferences.Editor editor = getPreferencesEditor();
        if (clubId != 0) {
            if (AppConfig.getInstance().getDefaultClubId() != clubId) {
                SharedPreferences.Editor appConfigEditor = AppConfig.getInstance().getPreferencesEditor();
                appConfigEditor.putLong("lastConfigSync", 0l);
                appConfigEditor.apply();
            }
        }
        editor.putInt("DEFAULT_CLUB_SHARED_PREFERENCE_KEY", clubId);
        editor.commit();
        CacheManager.getInstance().clear();
        ClubCacheManager.getInstance().clear();
        AppConfig.getInstance().currentUser = null;
    }

    public CachedSession cachedSession = null;
    /**
     * Filled lazily by getCurrentUser and reset to null whenever the default club changes.
     */
    public AppUser currentUser = null;

    /**
     * Does nothing when there is no current club or it has no account id, because the key needs
     * that id.
     */
    public void setPersonalCommEnabled(boolean isEnabled) {
        Club club = AppConfig.getInstance().getCurrentClub();
        if (club != null && club.getAccountId() != null) {
            SharedPreferences.Editor editor = getPreferencesEditor();
            editor.putBoolean("isEnabledPersonalComm-" + club.getAccountId(), isEnabled);
            editor.apply();
        }
    }

    /**
     * Returns null when either key has not been stored; otherwise both values are decoded before
     * the credentials object is built.
     */
    public BasicAWSCredentials getAwsCredentials() {
        BasicAWSCredentials awsCrentials = null;
        String accessKey = AppConfig.getInstance().getPreferences().getString("SHARED_PREFERENCE_IAM_ACCESS_KEY", null);
        String secretKey = AppConfig.getInstance().getPreferences().getString("SHARED_PREFERENCE_IAM_SECRET_KEY", null);

        if (accessKey == null || secretKey == null)
            return null;

        accessKey = CryptoUtil.decode(accessKey);
        secretKey = CryptoUtil.decode(secretKey);

        awsCrentials = new BasicAWSCredentials(accessKey, secretKey);

        return awsCrentials;
    }


    /**
     * Returns the cached club when set. Otherwise looks up the Club whose id matches the default
     * club id; if none exists, the default is reset to 0 and null is returned. copyFromRealm
     * detaches the result so it stays usable after the Realm closes.
     */
    public Club getCurrentClub() {
        if (currentClub != null)
            return currentClub;

        Club club = null;
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmQuery<Club> query = realm.where(Club.class);
            query.equalTo("id", AppConfig.getInstance().getDefaultClubId());
            club = query.findFirst();
            if (club == null) {
                AppConfig.getInstance().setDefaultClub(0);
            } else {
                currentClub = realm.copyFromRealm(club);
            }
        } finally {
            realm.close();
        }

        return currentClub;
    }

    /**
     * A null lookup result is not cached, so each call retries the lookup until a user is found.
     * The copy is detached so it outlives the closed Realm.
     */
    public AppUser getCurrentUser() {
        if (currentUser != null)
            return currentUser;
        AppUser appUser = AppUser.findCurrentMfUser();
        if (appUser != null) {
            Realm realm = Realm.getDefaultInstance();
            try {
                currentUser = realm.copyFromRealm(appUser);
            } finally {
                realm.close();
            }
        }
        return currentUser;
    }

    /**
     * Applies the given config as soon as the object is built; a JSONException is printed and
     * dropped. This constructor does not assign instance, and applyRemoteConfig itself calls
     * getInstance for club checks.
     */
    public AppConfig(JSONObject config) {
        initialized = false;
        try {
            applyRemoteConfig(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getLegendSecretKey() {
        return getPreferences().getString("SHARED_PREFERENCE_LEGEND_SECRET_KEY", null);
    }

    public String getSelectedLanguage() {
        return getPreferences().getString("MFSelectedLanguage", null);
    }

    public String getSessionId() {
        return getPreferences().getString("SHARED_PREFERENCE_SESSION_ID", null);
    }

    public String getSlApiUrl() {
        return getPreferences().getString("SHARED_PREFERENCE_SL_API_URL", null);
    }

    /**
     * The pending users are kept as a JSON object keyed by external user id; a missing or
     * unparsable value counts as no pending users.
     */
    public boolean hasPendingExternalUsers() {
        SharedPreferences preferences = getPreferences();
        JSONObject externalUsers = null;
        String value = preferences.getString("sl_external_user_login_pending_users", null);

        try {
            externalUsers = new JSONObject(value);
        } catch (Throwable ex) {
        }

        return (externalUsers != null && externalUsers.length() > 0);
    }

    public boolean isFixedClubApp() {
        return getPreferences().getBoolean("isFixedClubApp", false);
    }

    /**
     * Starts from an empty object when the stored value is missing or unparsable, so the result
     * always stores valid JSON, "{}" at the least.
     */
    public void removePendingUser(String externalUserId) {
        SharedPreferences preferences = getPreferences();

        JSONObject externalUsers = null;
        String value = preferences.getString("sl_external_user_login_pending_users", null);

        try {
            externalUsers = new JSONObject(value);
        } catch (Throwable ex) {
        }

        if (externalUsers == null) {
            externalUsers = new JSONObject();
        }

        externalUsers.remove(externalUserId);

        getPreferencesEditor().putString("sl_external_user_login_pending_users", externalUsers.toString());
        getPreferencesEditor().commit();
    }

    /**
     * Builds one app-open event with the natural source type and hands it to KinesisEventLog for
     * submission.
     */
    public void logAppOpen() {
        KinesisEventLog log = new KinesisEventLog();
        log.put("sourceTypeId", new Integer(EventSourceType.NATURAL.getValue()));
        log.put("eventType", KinesisEventLog.ServerLogEventType.APP_OPEN.getValue());
        log.submit();
    }

    public void setModuleLayout(long moduleId, String layoutName) {
        getPreferencesEditor().putString("SHARED_PREFERENCE_MODULE_LAYOUT_KEY_" + moduleId, layoutName);
        getPreferencesEditor().commit();
    }

    /**
     * Writes the ARN under both the fixed SNS key and the FCM token key, and getEndpointArn checks
     * the token key first.
     */
    public void setEndpointArn(String endpointARN) {
        String fcm_token_key = MFFcmMessagingService.getTokenKey();
        getPreferencesEditor().putString("SHARED_PREFERENCE_END_POINT_ARN_FOR_SNS", endpointARN);
        getPreferencesEditor().putString(fcm_token_key, endpointARN);
        getPreferencesEditor().commit();
    }

    public void setFixedClubApp(boolean status) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putBoolean("isFixedClubApp", status);
        editor.apply();
    }

    public void setProviderGroup(JSONArray providerGroup) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        if (providerGroup != null) {
            editor.putString("GLLProviderGroup", providerGroup.toString());
        } else {
            editor.remove("GLLProviderGroup");
        }
        editor.apply();
    }

    /**
     * Passing the stored language keeps updateContextLocale from doing a second lookup.
     */
    public Context wrapWithLocale(Context ctx) {
        return updateContextLocale(ctx, getSelectedLanguage());
    }

    /**
     * A null language falls back to the stored one; if that is also null, the context is returned
     * unchanged. Otherwise the JVM default locale is changed too, which affects every later
     * Locale.getDefault call, such as those in the URL builders above.
     */
    public Context updateContextLocale(Context ctx, String language) {
        if (language == null) {
            language = getSelectedLanguage();
        }

        if (language != null) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Resources resources = ctx.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            System.out.println("updating settings " + language);
            configuration.setLocale(locale);
            ctx = ctx.createConfigurationContext(configuration);
        }
        return ctx;
    }

    /**
     * A fresh random UUID starts a new session, and the time in milliseconds is stored beside it.
     */
    public void resetSessionId() {
        getPreferencesEditor().putString("SHARED_PREFERENCE_SESSION_ID", UUID.randomUUID().toString());

        // reset TTL
        getPreferencesEditor().putLong("SHARED_PREFERENCE_GUID_SET_TIME", (new Date()).getTime());
        getPreferencesEditor().commit();
    }

    /**
     * Stores an empty JSON array, "[]", as the notification list.
     */
    public void clearConversationNotifications() {
        JsonArray conversationList = new JsonArray();
        getPreferencesEditor().putString("SHARED_PREFERENCE_CONVERSATION_NOTIFICATION_LIST", conversationList.toString());
        getPreferencesEditor().commit();
    }

    /**
     * The key joins both parts, so eventType "class" and eventId "5" use
     * "ShowedAppRatingControllerForEvent-class-5"; a missing count starts at 0 and becomes 1.
     */
    public void incrementAppRatingShown(String eventType, String eventId) {
        Integer count = getAppRatingShownCount(eventType, eventId);
        ++count;
        getPreferencesEditor().putInt("ShowedAppRatingControllerForEvent-" + eventType + "-" + eventId, count);
        getPreferencesEditor().commit();
    }


    /**
     * Compares in seconds against a 600-second window: last sync 1000 and now 1601 is stale, while
     * now 1600 is not. A stored 0, from no sync yet or from setDefaultClub, makes it stale.
     */
    public boolean isConfigStale() {
        Long timestampInSeconds = System.currentTimeMillis() / 1000;
        Long lastSync = getPreferences().getLong("lastConfigSync", 0l);
        if (timestampInSeconds - lastSync > 600L) {
            return true;
        }
        return false;
    }

    /**
     * Stores seconds, not milliseconds, to match isConfigStale.
     */
    public void markConfigSynced() {
        SharedPreferences.Editor editor = getPreferencesEditor();
        Long timestampInSeconds = System.currentTimeMillis() / 1000;
        editor.putLong("lastConfigSync", timestampInSeconds);
        editor.apply();
    }


    /**
     * One flag per event name, set to true and never cleared here.
     */
    public void markAppRatingShown(String eventName) {
        getPreferencesEditor().putBoolean("ShowedAppRatingController-" + eventName, true);
        getPreferencesEditor().commit();
    }

    public boolean isLegendOldLoginMigrated() {
        return getPreferences().getBoolean("LegendOldLoginUserMigrationStatus", false);
    }

    public void setSyncBlUserIdStatus(boolean status) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putBoolean("SyncBLUserIdStatus", status);
        editor.apply();
    }


    public String getModuleLayout(long moduleId) {
        return getPreferences().getString("SHARED_PREFERENCE_MODULE_LAYOUT_KEY_" + moduleId, null);
    }

    /**
     * Returns the keys of the stored pending-user object, in the order its iterator gives them; an
     * empty list when nothing valid is stored.
     */
    public ArrayList<String> getPendingExternalUsers() {
        ArrayList<String> users = new ArrayList<String>();
        SharedPreferences preferences = getPreferences();
        JSONObject externalUsers = null;
        String value = preferences.getString("sl_external_user_login_pending_users", null);

        try {
            externalUsers = new JSONObject(value);
        } catch (Throwable ex) {
        }

        if (externalUsers != null && externalUsers.length() > 0) {
            for (Iterator<String> iter = externalUsers.keys(); iter.hasNext(); ) {
                users.add(iter.next());
            }
        }
        return users;
    }

    /**
     * Uses a different key from getInstallationId and falls back to "temp" instead of null.
     */
    public String getAppInstallationId() {
        SharedPreferences preferences = getPreferences();
        return preferences.getString("SHARED_PREFERENCE_APP_INSTALLATION_ID", "temp");
    }

    public Integer getAppRatingShownCount(String eventType, String eventId) {
        return getPreferences().getInt("ShowedAppRatingControllerForEvent-" + eventType + "-" + eventId, 0);
    }

    /**
     * Also updates the autoSearchTerm field; the text "null" becomes an empty string, and an
     * absent value stays null.
     */
    public String getAutoSearchTerm() {
        String rawAutoSearchTerm = getPreferences().getString("autoSearchTerm", null);
        autoSearchTerm = rawAutoSearchTerm;
        if (autoSearchTerm != null && rawAutoSearchTerm.equals("null"))
            autoSearchTerm = ""; /* the literal string "null" is treated as empty */
        return autoSearchTerm;
    }

    /**
     * 0 means no default club is set.
     */
    public int getDefaultClubId() {
        return getPreferences().getInt("DEFAULT_CLUB_SHARED_PREFERENCE_KEY", 0);
    }

    /**
     * Prefers the value under the FCM token key and falls back to the fixed SNS key.
     */
    public String getEndpointArn() {
        String fcm_token_key = MFFcmMessagingService.getTokenKey();
        String endpoint = getPreferences().getString(fcm_token_key, null);
        if (endpoint == null) {
            endpoint = getPreferences().getString("SHARED_PREFERENCE_END_POINT_ARN_FOR_SNS", null);
        }
        return endpoint;
    }

    /**
     * Returns the value stored under SHARED_PREFERENCE_GS_API; buildPaymentUrl uses it as the base
     * of the payment path.
     */
    public String getRalriLix() {
        return getPreferences().getString("SHARED_PREFERENCE_GS_API", null);
    }

    public String getLanguageSwitcherUrl() {
        return getPreferences().getString("MFLanguageSwitcherUrl", null);
    }

    /**
     * 0 until the first successful sync, and again after setDefaultClub switches to a different
     * club.
     */
    public Long getLastConfigSync() {
        return getPreferences().getLong("lastConfigSync", 0l);
    }

    public String getLegendOAuthTokenUrl() {
        return getPreferences().getString("SHARED_PREFERENCE_LEGEND_OAUTH_ACCESSTOKEN_URL", null);
    }

    public String getLegendApi() {
        return getPreferences().getString("SHARED_PREFERENCE_LEGEND_API", null);
    }

    public String getLegendClientKey() {
        return getPreferences().getString("SHARED_PREFERENCE_LEGEND_CLIENT_KEY", null);
    }

}
