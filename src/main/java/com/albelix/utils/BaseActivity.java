package com.albelix.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.ThemeColors;

import club.AppConfig;
import club.Club;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.module.Module;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.splash.ModuleLoaderActivity;
import com.albelix.views.MFToolbar;

import org.parceler.Parcels;

/**
 * Base of the app's screens. A screen is opened for a module, with where the opening came from:
 * both arrive as intent extras ("Module_PARCEL_KEY", "SourceInfo_PARCEL_KEY") and are read once.
 * It gives the screens the club's colours on the action bar, menu and pull-to-refresh spinner, a
 * progress view over the screen while a request runs, alerts, event logs tagged with the module
 * and source, and the opening of deep links and of modules.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String TAG = BaseActivity.class.getName();
    public static final int PERMISSION_REQUEST = 7;

    /** Told when a permission request the screen made has been answered. */
    public interface PermissionResultListener {
        void onPermissionResult();
    }

    /**
     * What the screen's opening is logged as in the server log. Screens set it before
     * super.onCreate; the entry is sent once the screen is set up (onSetupComplete). Null logs
     * nothing.
     */
    public ServerLogRequest.EventType logEventType;

    /** A screen shown as a modal: its toolbar shows a close icon instead of the back arrow. */
    public boolean isModalDialog = false;

    public Module module;
    public SourceInfo sourceInfo;

    /** Where an app link being opened from this screen came from; its module opens with it. */
    public SourceInfo pendingAppLink;

    public View progressView;
    public Spinner spinner;
    /** Told when the permission request the screen made last has been answered. */
    public PermissionResultListener permissionListener;
    public boolean moduleInfoRead = false;
    public boolean openingLogged = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModuleInfo();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onSetupComplete();
    }

    /**
     * Reads the module and the source info from the intent extras. Without a source info the
     * screen counts as reached by ordinary navigation (EventSourceType.NATURAL).
     */
    public void setModuleInfo() {
        moduleInfoRead = true;
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Parcelable moduleParcel = extras.getParcelable("Module_PARCEL_KEY");
            if (moduleParcel != null) {
                module = (Module) Parcels.unwrap(moduleParcel);
            }
            Parcelable sourceParcel = extras.getParcelable("SourceInfo_PARCEL_KEY");
            if (sourceParcel != null) {
                sourceInfo = (SourceInfo) Parcels.unwrap(sourceParcel);
            }
        }
        if (sourceInfo == null) {
            sourceInfo = new SourceInfo(EventSourceType.NATURAL.getValue(), null);
        }
    }

    /** The screen's module; screens may ask for it before super.onCreate. Null without one. */
    public Module getModule() {
        if (!moduleInfoRead) {
            setModuleInfo();
        }
        return module;
    }

    /** Where the screen's opening came from; never null. */
    public SourceInfo getSourceInfo() {
        if (!moduleInfoRead) {
            setModuleInfo();
        }
        return sourceInfo;
    }

    /**
     * A new event log tagged with the screen's module (its id, type and identity provider) and
     * source (type and club). Screens add their own details by overriding it.
     */
    public KinesisEventLog createEventLog() {
        KinesisEventLog log = new KinesisEventLog();
        Module module = getModule();
        if (module != null) {
            log.put("moduleId", module.getId());
            log.put("moduleTypeId", module.getType() == null ? null : module.getType().getValue());
            log.put("externalIdentityProvider", module.getProviderIdAsString());
        }
        SourceInfo source = getSourceInfo();
        log.put("sourceTypeId", source.getSourceType());
        log.put("clubId", source.getClubId());
        return log;
    }

    /**
     * Sends the server log entry of the screen's opening (logEventType) once: with the module, the
     * club and the source. Screens call it when their views are set up; otherwise it runs after
     * onCreate.
     */
    public void onSetupComplete() {
        if (logEventType == null || openingLogged) {
            return;
        }
        openingLogged = true;
        ServerLogRequest request = new ServerLogRequest(logEventType, null);
        Module module = getModule();
        if (module != null) {
            request.addParameter("moduleId", module.getId());
            request.addParameter("moduleTypeId", module.getType() == null ? null : module.getType().getValue());
        }
        SourceInfo source = getSourceInfo();
        request.addParameter("clubId", source.getClubId() != null ? source.getClubId() : currentClubId());
        request.addParameter("sourceTypeId", source.getSourceType());
        request.addParameter("sourceId", source.getSourceId());
        request.addParameter("meta1", source.getMeta1());
        request.execute();
    }

    private static Integer currentClubId() {
        Club club = AppConfig.getInstance().getCurrentClub();
        return club == null ? null : club.realmGet$id();
    }

    /**
     * Gives the action bar (set up by ToolbarUtils) the club's primary colour, with its title and
     * icons in the toolbar text colour, and the status bar the same colour.
     */
    public void setupActionBar() {
        ThemeColors colors = ThemeColors.getInstance();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colors.getPrimaryColor()));
        }
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof MFToolbar) {
            toolbar.setBackgroundColor(colors.getPrimaryColor());
            ((MFToolbar) toolbar).setItemColor(colors.getToolbarTextColor());
        }
        getWindow().setStatusBarColor(colors.getPrimaryColor());
    }

    /** Tints the menu's icons in the toolbar text colour, so they read on the primary colour. */
    public void applyMenuStyle(Menu menu) {
        if (menu == null) {
            return;
        }
        int color = ThemeColors.getInstance().getToolbarTextColor();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                Drawable tinted = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(tinted, color);
                item.setIcon(tinted);
            }
        }
    }

    /** Colours the pull-to-refresh spinner with the club's primary colour. */
    public void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ThemeColors.getInstance().getPrimaryColor());
        }
    }

    /**
     * The spinner in the toolbar (a drop-down of choices in place of the title); made and added to
     * the toolbar on first use.
     */
    public Spinner getSpinner() {
        if (spinner == null) {
            spinner = new Spinner(this);
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar instanceof Toolbar) {
                ((Toolbar) toolbar).addView(spinner, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        }
        return spinner;
    }

    /**
     * Shows a spinner over the whole screen that also catches the taps meant for the views below,
     * until hideProgress.
     */
    public void showProgress() {
        if (progressView == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_overlay));
            overlay.setClickable(true);
            ProgressBar progressBar = new ProgressBar(this);
            overlay.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            progressView = overlay;
        }
        progressView.animate().cancel();
        progressView.bringToFront();
        progressView.setAlpha(1f);
        progressView.setVisibility(View.VISIBLE);
    }

    /** Hides the progress view, fading it out over 300 ms when animated. */
    public void hideProgress(boolean animated) {
        if (progressView == null || progressView.getVisibility() != View.VISIBLE) {
            return;
        }
        final View view = progressView;
        view.animate().cancel();
        if (animated) {
            view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * An alert with a title, a message and an OK button, which runs the listener (when there is
     * one) and closes. Not shown once the screen is finishing.
     */
    public void showAlert(String title, String message, DialogInterface.OnClickListener okListener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .show();
    }

    /** A request's error as an alert with its title and description. */
    public void showError(MFResponseError error) {
        if (error != null) {
            showAlert(error.getTitle(), error.getDescription(), null);
        }
    }

    /**
     * Opens a deep link: ModuleLoaderActivity asks the server for the link's module and opens it,
     * with the source info given, or this screen's when there is none.
     */
    public void handleDeepLink(DeepLinkInfo deepLinkInfo, SourceInfo source) {
        if (deepLinkInfo == null || deepLinkInfo.getAppUrl() == null) {
            return;
        }
        Intent intent = new Intent(this, ModuleLoaderActivity.class);
        intent.putExtra(ModuleLoaderActivity.EXTRA_DEEP_LINK, deepLinkInfo.getAppUrl());
        intent.putExtra(ModuleLoaderActivity.EXTRA_SOURCE_INFO, source != null ? source : getSourceInfo());
        startActivity(intent);
    }

    /**
     * Opens the module's screen (the one MFRouter names for its type) with the source info. A deep
     * link with clearTop closes the screens above an open copy of it; finishAfter closes this
     * screen once the module's is started. A module type without a screen opens nothing.
     */
    public void openModule(Module module, DeepLinkInfo deepLinkInfo, SourceInfo source, boolean finishAfter) {
        if (module == null) {
            return;
        }
        Class<? extends Activity> screen = module.getType() == null ? null : MFRouter.SCREENS.get(module.getType());
        if (screen == null) {
            Log.w(TAG, "No screen for module type " + module.getType());
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(module.getClass(), module));
        intent.putExtra("SourceInfo_PARCEL_KEY", Parcels.wrap(SourceInfo.class, source != null ? source : getSourceInfo()));
        if (deepLinkInfo != null && deepLinkInfo.clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        if (finishAfter) {
            finish();
        }
    }

    /** The module of an app link could not be found: the error shows as an alert. */
    public void didFailedToOpenAppLink(MFResponseError error) {
        hideProgress(true);
        showError(error);
    }

    /** Asks the user for the permissions; the listener is told once they have answered. */
    public void requestPermissions(String[] permissions, PermissionResultListener listener) {
        permissionListener = listener;
        requestPermissions(permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && permissionListener != null) {
            permissionListener.onPermissionResult();
        }
    }

    /** The toolbar's back (or close) icon closes the screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
