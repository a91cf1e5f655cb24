package com.albelix.legend;

import app.legend.handlers.UserProfileCallback;
import ralrilix.EndUserIdentityRequest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import org.json.JSONObject;

import club.AppConfig;
import ralrilix.CreateDeepLinkRequest;
import requests.ApiRequest;
import requests.CartCountResponse;
import requests.LinkedMembersRequest;

/**
 * Base of the Legend list screens: the module's screen with the club's Legend settings, the
 * member signed in at the module's provider and the login menu item that shows that state (a tap
 * signs in through LegendLoginActivity, or signs out), and the event log of its Legend requests.
 */
public class LegendScheduleScreen extends BaseActivity {

    /** The request code LegendLoginActivity.start uses. */
    public static final int LOGIN_REQUEST = 112;

    /** Set while the search field is open. */
    public boolean searching = false;

    /** The club's Legend settings, from the module's filters. */
    public static class ClubSettings {
        public boolean showWaitListDetail;

        public boolean getShowWaitListDetail() {
            return showWaitListDetail;
        }
    }

    public ClubSettings getClubSettings() {
        ClubSettings settings = new ClubSettings();
        try {
            settings.showWaitListDetail = new JSONObject(getModule().getFilters()).optBoolean("showWaitListDetail");
        } catch (Exception e) {
            // no filters: the defaults
        }
        return settings;
    }

    /** The member signed in at the module's provider, or null. */
    public AppUser getLoggedInUser() {
        return getModule() == null ? null : AppUser.findByProviderId(getModule().getProviderIdAsString());
    }

    /** Signs in when no member is signed in, else signs the member out. */
    public void openLogin() {
        if (getLoggedInUser() == null) {
            LegendLoginActivity.start(this, getModule(), getSourceInfo(), false);
        } else {
            AppUser.deleteByProviderId(getModule().getProviderIdAsString());
            refreshLoginState();
        }
    }

    /** The login item reads "Sign in" or "Sign out" by the member's state. */
    public void prepareLoginMenu(Menu menu) {
        MenuItem login = menu.findItem(R.id.login);
        if (login != null) {
            login.setTitle(getLoggedInUser() == null ? R.string.legend_menu_login : R.string.legend_menu_logout);
        }
    }

    public void refreshLoginState() {
        invalidateOptionsMenu();
    }

    public void onLoginSuccess(AppUser user) {
        refreshLoginState();
    }

    /** Drops what the screen kept for the member signed in before. */
    public void resetUserState() {
        cartCount = 0;
    }

    /** The signed-in member's profile call (the end-user identity); UserProfileCallback then logs the app login. */
    public void sendProfileRequest() {
        AppUser user = getLoggedInUser();
        EndUserIdentityRequest request = new EndUserIdentityRequest(new UserProfileCallback(this));
        request.addParameter("externalId", user.getAccountId());
        request.addParameter("providerId", getModule().getIdentityProviderId());
        request.addParameter("username", user.getUsername());
        request.addParameter("sourceType", getSourceInfo().getSourceType());
        request.execute();
    }

    /** The members linked to the signed-in member come with the booking screens' requests. */
    public void loadMembers() {
        if (getLoggedInUser() == null) {
            onMembersLoaded();
            return;
        }
        LinkedMembersRequest request = new LinkedMembersRequest(AppConfig.getInstance().getLegendApi(), new MembersListener(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** The linked members have come into App.legendMembers. */
    public void onMembersLoaded() {
    }

    /** Keeps the linked members the server names for the signed-in member. */
    public static class MembersListener implements BaseApiClient.ApiCallback {
        public final LegendScheduleScreen screen;

        public MembersListener(LegendScheduleScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            screen.runOnUiThread(() -> {
                App.instance.legendMembers.clear();
                App.instance.legendMembers.addAll(((LinkedMembersRequest) result).members);
                screen.onMembersLoaded();
            });
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            screen.runOnUiThread(() -> {
                screen.hideProgress(false);
                screen.showError(error);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK && getLoggedInUser() != null) {
            onLoginSuccess(getLoggedInUser());
        }
    }

    /**
     * The screen's event log with the request's url, duration, authorisation and parameters (the
     * body under "body" for a POST, else under "params"). A null request adds none of them.
     */
    public KinesisEventLog buildRequestLog(ApiRequest request) {
        KinesisEventLog event = createEventLog();
        if (request != null) {
            event.put("url", request.url);
            event.put("duration", request.duration);
            event.put("authType", request.authType);
            event.put("tokenExpiry", request.tokenExpiry);
            event.put(request.method == 1 ? "body" : "params", request.body);
        }
        return event;
    }

    public KinesisEventLog createEventLog(ApiRequest request) {
        return buildRequestLog(request);
    }

    /** The item the screen shows or books, where it has one. */
    public LegendScheduleItem scheduleItem;
    /** Items in the member's open cart, as the cart count last answered. */
    public int cartCount = 0;
    public boolean menuInvalidated = false;

    /** Adds the item's details to an event log. */
    public void addItemDetailsToLog(LegendScheduleItem item, BaseApiClient client, KinesisEventLog log) {
        log.put("itemType", item.getBookableItemType() == null ? null : item.getBookableItemType().name());
        log.put("title", item.getTitle());
        log.put("siteId", item.getSite() == null ? null : item.getSite().getId());
        log.put("startTime", LegendScheduleItem.formatDate(item.getStartTime()));
        log.put("price", Double.isNaN(item.getPrice()) ? null : item.getPrice());
    }

    /** Asks for the number of items in the member's cart (CartCountListener). */
    public void refreshCartCount() {
        if (getLoggedInUser() == null) {
            return;
        }
        CartCountResponse request = new CartCountResponse(AppConfig.getInstance().getLegendApi(), new CartCountListener(this));
        request.providerId = getModule().getProviderIdAsString();
        request.execute();
    }

    /** Hands the cart count to CartCountSuccessTask. */
    public static class CartCountListener implements BaseApiClient.ApiCallback {
        public final LegendScheduleScreen screen;

        public CartCountListener(LegendScheduleScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            screen.runOnUiThread(new CartCountSuccessTask(this, client, client));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        }
    }

    /** Asks for a shareable link to the item; DeepLinkActionTask shares it or adds it to the calendar (action). */
    public void createDeepLink(String action) {
        showProgress();
        CreateDeepLinkRequest request = new CreateDeepLinkRequest(new DeepLinkListener(this));
        request.tag = action;
        request.addParameter("moduleId", getModule().getId());
        request.addParameter("itemId", scheduleItem.getId());
        request.execute();
    }

    /** Hands the created link to DeepLinkActionTask; a failure shows its error. */
    public static class DeepLinkListener implements BaseApiClient.ApiCallback {
        public final LegendScheduleScreen screen;

        public DeepLinkListener(LegendScheduleScreen screen) {
            this.screen = screen;
        }

        @Override
        public void onSuccessResponse(BaseApiClient client, Object result) {
            screen.runOnUiThread(new DeepLinkActionTask(this, client, (DeepLinkInfo) result));
        }

        @Override
        public void onErrorResponse(BaseApiClient client, MFResponseError error) {
            screen.hideProgress(false);
            screen.showError(error);
        }
    }

    /** Opens the calendar's new event for the screen's item, with the link in its description. */
    public static void addToCalendar(LegendScheduleScreen screen, DeepLinkInfo deepLink) {
        LegendScheduleItem item = screen.scheduleItem;
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, item.getTitle());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.getSite() == null ? null : item.getSite().getName());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, deepLink == null ? null : deepLink.getDeepLinkUrl());
        if (item.getStartTime() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.getStartTime().getTime());
        }
        if (item.getEndTime() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.getEndTime().getTime());
        }
        screen.startActivity(intent);
    }
}
