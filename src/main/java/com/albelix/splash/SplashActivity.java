package com.albelix.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.utils.AnonymousLoginRequest;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.LicenceCheckManager;
import com.albelix.utils.SourceInfo;

import io.realm.Realm;

import org.json.JSONObject;

import account.LoginRequest;
import account.ProfileRequest;
import app.clubs.ClubsRequest;
import app.core.CryptoUtils;
import club.AppConfig;
import club.AppConfigRequest;
import club.Club;
import clubsearch.ClubDetailsRequest;
import legendapi.ProfileResponse;
import splash.callbacks.LicenceCheckListener;
import splash.callbacks.LoginResultCallback;
import splash.callbacks.LogoutMigrationCallback;
import splash.callbacks.ProfileSyncCallback;
import splash.callbacks.SplashErrorHandler;
import splash.callbacks.SplashFlashCallback;
import splash.callbacks.SplashInitResponseHandler;
import splash.callbacks.SplashListCallback;
import splash.callbacks.SyncResponseHandler;

/**
 * The launcher. It shows a loader while runStartupSequence brings the app up to date, one step a
 * call: each call runs the first step not done yet, and that step's callback calls it again.
 * The steps, in order: the anonymous token, the app config when stale, the user's clubs, the
 * club names, pending external logins, the one-time logout migration, the profile sync when due
 * and the licence check when the config enables it. Then the home screen (MainActivity) opens and
 * the splash closes. A step that fails shows its error in the flash message, whose retry button
 * runs the sequence again from the step that failed. The home's opening starts the app's session:
 * App.refreshUserSession registers the installation for push.
 */
public class SplashActivity extends AppCompatActivity {

    /** The home screen, which the start ends in. */
    public static final String MAIN_ACTIVITY = "com.albelix.home.MainActivity";

    /** Tries of a pending external login before the start goes on without it. */
    public static final int MAX_IDENTITY_RETRIES = 3;

    public FlashMessage flashMessage;
    public View loader;

    /** The user's clubs were fetched (or there was nothing to fetch). */
    public boolean clubsFetched = false;
    /** The stored clubs' names were compared with the server's in this start. */
    public boolean clubNamesSynced = false;
    /** The profile sync was looked at in this start, whether or not it was due. */
    public boolean profileSyncChecked = false;
    /** The licence check at start allowed the app to go on. */
    public boolean licenceChecked = false;
    /** Failed tries of the pending external login; a success resets it. */
    public int pendingIdentityRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loader = findViewById(R.id.splash_loader);
        flashMessage = findViewById(R.id.splash_flash_message);
        showLoader();
        runStartupSequence();
    }

    /**
     * Runs the next step of the start that is not done yet, or opens the home screen when all are
     * done. Each step's callback calls this again when the step ends.
     */
    public void runStartupSequence() {
        if (isFinishing()) {
            return;
        }
        AppConfig config = AppConfig.getInstance();
        SharedPreferences preferences = config.getPreferences();

        // anonymous token
        if (!hasValidAnonymousToken()) {
            new AnonymousLoginRequest(new SplashInitResponseHandler(this)).execute();
            return;
        }

        // app config, when older than its time to live
        if (config.isConfigStale()) {
            new AppConfigRequest(new SplashErrorHandler(this)).execute();
            return;
        }

        // the signed-in user's clubs, when the config asks for them
        if (!clubsFetched) {
            if (AppUser.findCurrentMfUser() != null && preferences.getBoolean("enableFetchUserClubs", false)) {
                new ClubsRequest(new SplashListCallback(this)).execute();
                return;
            }
            clubsFetched = true;
        }

        // names of the stored clubs
        if (!clubNamesSynced) {
            clubNamesSynced = true;
            if (!Club.findAllByName().isEmpty()) {
                new ClubDetailsRequest(new SyncResponseHandler(this)).execute();
                return;
            }
        }

        // pending external logins, one at a time
        if (config.hasPendingExternalUsers() && pendingIdentityRetries < MAX_IDENTITY_RETRIES) {
            String source = config.getPendingExternalUsers().get(0);
            AppUser pendingUser = AppUser.findByProviderId(source);
            if (pendingUser == null || pendingUser.getToken() == null) {
                // nobody left to sign in for this login
                config.removePendingUser(source);
                runStartupSequence();
                return;
            }
            pendingIdentityRetries++;
            new LoginRequest(new LoginResultCallback(this, source), pendingUser.getToken()).execute();
            return;
        }

        // one-time logout migration
        if (!preferences.getBoolean("migrateLogoutIssue", false)) {
            AppUser user = AppUser.findCurrentMfUser();
            if (user != null) {
                new ProfileRequest(user.getAccountId(), new LogoutMigrationCallback(this)).execute();
                return;
            }
            // no signed-in user: nothing to migrate
            config.getPreferencesEditor().putBoolean("migrateLogoutIssue", true).apply();
        }

        // profile sync of a linked partner user, when due
        if (!profileSyncChecked) {
            profileSyncChecked = true;
            AppUser partnerUser = findLinkedPartnerUser();
            if (partnerUser != null && isProfileSyncDue(preferences)) {
                ProfileResponse request = new ProfileResponse(partnerUser.getUserId(), config.getDefaultClubId(),
                        new ProfileSyncCallback(this, partnerUser));
                request.addHeader("token", partnerUser.getToken());
                request.execute();
                return;
            }
        }

        // licence check, when the config enables it
        if (!licenceChecked && preferences.getBoolean("EnableLicenceCheckOnAppStart", false)) {
            new LicenceCheckManager(new LicenceCheckListener(this)).checkOnAppStart();
            return;
        }

        // the app's new session, now with a token and the config's club: push registration
        App.instance.refreshUserSession();
        Intent intent = new Intent();
        intent.setClassName(this, MAIN_ACTIVITY);
        startActivity(intent);
        finish();
    }

    /** A stored anonymous token that stays valid for more than a minute. */
    private boolean hasValidAnonymousToken() {
        String token = AppConfig.getInstance().getAnonymousToken();
        if (token == null) {
            return false;
        }
        try {
            long expires = new JSONObject(CryptoUtils.decodePayload(token)).getLong("exp");
            return expires - 60 > System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return false;
        }
    }

    /** The first partner (Legend) user linked to an app account, or null. */
    private static AppUser findLinkedPartnerUser() {
        try (Realm realm = Realm.getDefaultInstance()) {
            for (AppUser user : realm.where(AppUser.class).equalTo("providerType", "legend").findAll()) {
                if (user.getLinkedAccountId() != null) {
                    return realm.copyFromRealm(user);
                }
            }
        }
        return null;
    }

    /**
     * Due when the config sets a sync frequency (in seconds, like the stored time of the last
     * sync) and that much time has passed since the last sync.
     */
    private static boolean isProfileSyncDue(SharedPreferences preferences) {
        int frequency = preferences.getInt("SHARED_PREFERENCE_SYNC_PROFILE_DURATION", 0);
        if (frequency <= 0) {
            return false;
        }
        long lastSync = preferences.getLong("SHARED_PREFERENCE_LAST_SYNC_PROFILE_AT", 0L);
        return System.currentTimeMillis() / 1000 - lastSync >= frequency;
    }

    public void showLoader() {
        loader.animate().cancel();
        loader.setAlpha(1f);
        loader.setVisibility(View.VISIBLE);
    }

    /** Hides the loader, fading it out when animated. */
    public void hideLoader(boolean animated) {
        loader.animate().cancel();
        if (animated) {
            loader.animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    loader.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            loader.setAlpha(0f);
            loader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops the start with an error: the flash message shows the title (the generic one when the
     * error has none) and message, and its retry button runs the sequence again.
     */
    public static void showErrorDialog(SplashActivity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.hideLoader(false);
        FlashMessage flash = activity.flashMessage;
        flash.setTitleText(title != null && !title.isEmpty() ? title : activity.getString(R.string.default_error_title_unknown));
        if (message != null && !message.isEmpty()) {
            flash.setSubTitleText(message);
        } else {
            flash.hideSubTitle();
        }
        flash.setReTryButtonText(activity.getString(R.string.re_try));
        flash.setOnButtonClickListener(new SplashFlashCallback(activity));
        flash.show();
    }

    /**
     * The line added to an error message that names the failed request for support: its error
     * code, the HTTP status and the request's tag, those that are set, e.g. "[MFA1005-404]".
     */
    public String buildLogTag(String errorCode, Integer statusCode, Object tag) {
        StringBuilder sb = new StringBuilder();
        for (Object part : new Object[] {errorCode, statusCode, tag}) {
            if (part != null) {
                sb.append(sb.length() == 0 ? "" : "-").append(part);
            }
        }
        return sb.length() == 0 ? "" : "\n[" + sb + "]";
    }

    /** A new event for the event log, from the app's own start. */
    public KinesisEventLog getEventLog() {
        KinesisEventLog log = new KinesisEventLog();
        log.put("sourceTypeId", Integer.valueOf(EventSourceType.NATURAL.getValue()));
        return log;
    }

    /** Opens the module a deep link names (e.g. from the licence check) through the module loader. */
    public void openDeepLink(DeepLinkInfo linkInfo, SourceInfo sourceInfo) {
        hideLoader(true);
        Intent intent = new Intent(this, ModuleLoaderActivity.class);
        intent.putExtra(ModuleLoaderActivity.EXTRA_DEEP_LINK, linkInfo.getAppUrl());
        intent.putExtra(ModuleLoaderActivity.EXTRA_SOURCE_INFO, sourceInfo);
        startActivity(intent);
    }
}
