/*
 * Drives the account screen. It loads the signed-in user's profile and turns it into typed rows
 * for AccountAdapter, and it handles logout, trainer removal and account deletion. When an
 * identity-provider user is present, fetchAccountData first loads the module and a provider token,
 * each through a callback that calls it again. The profile request runs only once authToken is
 * non-empty or no token branch applies. onViewCreated must set up the views and adapter before the
 * first fetch, because the responses call rebuildItems. rebuildItems also needs the menu from
 * onCreateOptionsMenu.
 */
package account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseFragment;

import blapi.BlTokenRequest;

import club.AppConfig;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.accounts.DeleteAccountConfirmationActivity;
import com.albelix.api.AccountConfigRequest;
import com.albelix.api.MFResponseError;
import com.albelix.home.MainActivity;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.module.BLModule;
import com.albelix.module.GSActivityModule;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.splash.DeepLinkInfo;
import com.albelix.trainer.model.Trainer;
import com.albelix.utils.FlashMessage;
import com.albelix.utils.LicenceManager;
import com.albelix.utils.LicenceResponse;
import com.albelix.utils.LogoutManager;

import common.OptionsMenuScreen;

import config.AccountConfig;

import deletion.DeleteAccountRequest;

import ralrilix.GetTokenRequest;
import ralrilix.GsBaseRequest;

import legendapi.LegendTokenRequest;

import modules.ModuleRequest;

import network.ApiCall;

import java.util.ArrayList;

public class AccountFragment extends BaseFragment implements AccountAdapter.AccountActionListener {
    public static final int noResultCode = 0;
    /**
     * Set at the start of logout and reset on both outcomes, so a second tap while a logout runs
     * is ignored.
     */
    public boolean logoutInProgress = false;
    /**
     * Stays null until the first successful profile response. rebuildItems dereferences it, so
     * callers must check it first.
     */
    public ProfileResponse accountData = null;
    /**
     * Null until loaded for the provider user. fetchAccountData loads it before anything else, and
     * logout clears it so the next fetch loads it again.
     */
    public Module module;
    /**
     * Kept from onCreateView so logout and deletion can show a loading view over it.
     */
    public ViewGroup container = null;
    /**
     * Assigned in onCreateOptionsMenu. rebuildItems toggles the delete_account item through it, so
     * the menu must exist before a rebuild.
     */
    public Menu menu;
    public RecyclerView recyclerView;
    public Button logoutButton;
    public Button loginButton;
    public FlashMessage flashMessage;
    /**
     * Filled by AccountConfigCallback. While it is null, the delete option stays hidden and
     * DeleteAccountClickListener opens nothing.
     */
    public AccountConfig accountConfig = null;
    public AccountAdapter adapter;

    /**
     * One adapter row. Type 1 and type 4 carry account, type 6 carries accountData, type 5 carries
     * title, and types 2 and 3 carry nothing.
     */
    public class AccountItem {
        public int type = 0;
        public String title = null;
        public ProfileResponse accountData = null;
        public AccountInfo account = null;
    }

    /**
     * The same list instance is given to the adapter. rebuildItems clears and refills it in place,
     * then notifies the adapter.
     */
    public ArrayList<AccountItem> items = new ArrayList<>();

    public void onAccountAction(int type) {
        // the trainer account row was removed
        if (type == 2) {
            Trainer.remove();

            rebuildItems();

            dismissMessages();

            AlertDialog.Builder downAlert = new AlertDialog.Builder(getActivity());
            downAlert.setMessage(getString(R.string.mf_trainer_logout_success_message)).setTitle(getString(R.string.mf_trainer_logout_success_title));
            downAlert.setPositiveButton(R.string.GS_BOOKING_LOGOUT_MSG_OK_BTN, new TrainerLogoutListener(this));
            AlertDialog alert = downAlert.create();
            alert.show();
            return;
        }

        // Every other action type goes through the "master.login" licence check. While the check
        // runs, the activity's progress indicator is shown or hidden according to onLicenceResult.
        LicenceManager.getInstance().checkLicence(getActivity(), "master.login", null, null,
                new LicenceManager.LicenceResultListener() {
                    @Override
                    public void onLicenceValid() {

                    }

                    @Override
                    public void showMessage(String title, String body) {
                        ((MainActivity) getActivity()).showAlert(title, body, null);
                    }

                    @Override
                    public void onLicenceWarning(String message) {

                    }

                    // A licence reset reloads the profile so the rows reflect the new state.
                    @Override
                    public void onLicenceReset(LicenceResponse licence) {
                        fetchAccountData();
                    }

                    @Override
                    public void openDeepLink(String link) {
                        DeepLinkInfo deepLinkInfo = new DeepLinkInfo(link);
                        deepLinkInfo.isLicenceCheck = true;
                        ((MainActivity) getActivity()).handleDeepLink(deepLinkInfo, null);
                    }

                    @Override
                    public void onLicenceResult(boolean allow) {
                        if (allow){
                            ((MainActivity)getActivity()).showProgress();
                        }else{
                            ((MainActivity)getActivity()).hideProgress(true);
                        }
                    }
                });
    }

    /**
     * An empty value means no provider token has been fetched yet. The token callbacks set it and
     * call fetchAccountData again, and the profile response clears it.
     */
    public String authToken = "";

    public final void fetchAccountData() {
        AppUser currentUser = AppConfig.getInstance().getCurrentUser();
        // With no signed-in user, it returns before any progress is shown or any request is sent.
        if (currentUser == null) {
            return;
        }

        AppUser mfUser = AppUser.findMfUserFromSession();
        ((MainActivity) getActivity()).showProgress();

        // The module has to be loaded before any token branch, since the branches read it.
        // ModuleLoadListener takes over from here.
        if (mfUser != null && module == null) {
            String userId = mfUser.getUserId();
            new ModuleRequest(userId, new ModuleLoadListener(this)).execute();
            return;
        }

        // The token branch runs only while authToken is empty. After a callback stores a token and
        // re-enters, the check fails and control falls through to the profile request. Example for
        // "gs": the first call sends GetTokenRequest, GsTokenCallback stores the jwtToken, and the
        // second call sends the profile request with that token.
        if (mfUser != null && mfUser.getProviderType() != null && authToken.isEmpty()) {
            // The user's session key is sent as the password parameter. LegendTokenCallback stores
            // the returned token and re-enters.
            if (mfUser.getProviderType().equals("legend")) {
                LegendModule legendModule = (LegendModule) module;
                LegendTokenRequest req = new LegendTokenRequest(AppConfig.getInstance().getLegendOAuthTokenUrl(), new LegendTokenCallback(this));
                req.addParameter("username", mfUser.getUsername());
                req.addParameter("password", mfUser.getSessionKey());
                req.identityProviderId = mfUser.getUserId();
                req.execute();
                return; // prevent executing profileRequest

            } else if (mfUser.getProviderType().equals("gs")) {
                GSActivityModule gsModule = (GSActivityModule) module;
                GsBaseRequest getTokenRequest = new GetTokenRequest(new GsTokenCallback(this));
                getTokenRequest.userId = mfUser.getUserId();
                getTokenRequest.execute();
                return;
            } else if (mfUser.getProviderType().equals("bl")) {
                BLModule blModule = (BLModule) module;
                BlTokenRequest blTokenRequest = new BlTokenRequest(blModule.getBaseUrl(), new TokenRefreshListener(this));
                blTokenRequest.method = 1;
                blTokenRequest.username = mfUser.getUsername();
                blTokenRequest.sessionKey = mfUser.getSessionKey();
                blTokenRequest.identityProviderId = blModule.getIdentityProviderId();
                blTokenRequest.addHeader("apikey", blModule.getApiKey());
                blTokenRequest.execute();
                return;
            } else if (mfUser.getProviderType().equals("ES")){
                authToken = "token";
                fetchAccountData();
                return;
            }
        }


        // Reached when there is no provider user, a token is already held, or the provider type is
        // null or matches none of the branches. In those cases the token is empty and the request
        // is sent without one.
        ApiCall profileRequest;

        profileRequest = new ProfileRequest(currentUser.getAccountId(),
                new ApiCall.ApiCallListener() {
                    @Override
                    public void onSuccessResponse(ApiCall inst, Object data) {
                        ProfileResponse res = (ProfileResponse) data;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accountData = res;
                                // The token is cleared after use, so the next fetch requests a
                                // fresh one.
                                authToken = "";
                                rebuildItems();
                                // The response can arrive after the fragment has been detached.
                                // Hiding progress is guarded for that case, but the items are
                                // still rebuilt.
                                if (getActivity() != null && isAdded()) {
                                    ((MainActivity) getActivity()).hideProgress(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(ApiCall inst, MFResponseError error) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The token is cleared here too. The retry button therefore reruns
                                // the whole flow, including the token request.
                                authToken = "";
                                ((MainActivity) getActivity()).hideProgress(true);
                                flashMessage.setTitleText(error.getTitle());
                                flashMessage.setSubTitleText(error.getDescription());
                                flashMessage.setReTryButtonText(getString(R.string.re_try));
                                flashMessage.setOnButtonClickListener(new FlashMessage.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(FlashMessage btn) {
                                        flashMessage.hide(true);
                                        fetchAccountData();

                                    }
                                });
                                flashMessage.show();
                            }
                        });
                    }
                });

        profileRequest.addParameter("token", authToken);

        // providertype is sent only for provider users. Without one, only the account id and token
        // go out.
        if (mfUser != null) {
            profileRequest.addParameter("providertype", mfUser.getProviderName());
        }

        profileRequest.execute();
    }

    /**
     * Rebuilds the rows from accountData and updates the menu and buttons. It requires
     * accountData, adapter, menu and both buttons to be set.
     */
    public final void rebuildItems() {
        items.clear();

        boolean didAddRow = false;
        AccountItem item;
        // A special-info row takes priority. The master-identity preference row is considered only
        // when specialInfo is null.
        if (accountData.specialInfo != null) {
            item = new AccountItem();
            item.type = 6;
            item.accountData = accountData;
            items.add(item);
            didAddRow = true;
        } else {
            SharedPreferences preferences = AppConfig.getInstance().getPreferences();
            boolean setting = preferences.getBoolean("SHARED_PREFERENCE_APP_ENABLED_MASTER_IDENNTITY", false);
            if (Boolean.valueOf(setting)) {
                item = new AccountItem();
                item.type = 2;
                items.add(item);
                didAddRow = true;
            }
        }

        // The section title and type 3 row are added only when no row was added above and there
        // are no accounts. Example: no specialInfo, the preference false, no accounts and no
        // trainer gives [5, 3]. Two accounts plus a trainer gives [1, 1, 4].
        if (!didAddRow && accountData.accounts.size() == 0) {
            item = new AccountItem();
            item.type = 5;
            item.title = getString(R.string.SET_ACCOUNTS_SECTION_TITLE);
            items.add(item);

            item = new AccountItem();
            item.type = 3;
            items.add(item);
        }

        for (AccountInfo acct : accountData.accounts) {
            item = new AccountItem();
            item.type = 1;
            item.account = acct;
            items.add(item);
        }

        // A locally stored trainer appears as a type 4 row built from the staff account title,
        // display name and phone.
        AppUser trainer = Trainer.getTrainerFromLocalStore();
        if (trainer != null) {
            AccountInfo acct = new AccountInfo();
            acct.title = getActivity().getString(R.string.staff_account);
            acct.name = trainer.getDisplayName();
            acct.phone = trainer.getPhone();
            item = new AccountItem();
            item.type = 4;
            item.account = acct;
            items.add(item);
        }

        // An IndexOutOfBoundsException while notifying the adapter is caught and ignored, so the
        // menu and button updates below still run.
        try {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
        }
        // The delete item is hidden first and shown again only when the config enables deletion
        // for a logged-in state.
        MenuItem menuItem = menu.findItem(R.id.delete_account);
        menuItem.setVisible(false);

        // Logged in means specialInfo is present or at least one account exists. Only then is
        // logout offered.
        if ((accountData.specialInfo != null) || (accountData.accounts.size() > 0)) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) logoutButton.getLayoutParams();
            // The bottom margin is 16dp by default and 4dp when deletion is enabled. The dp value
            // is converted to pixels with the display metrics, for example 4dp becomes 12px at
            // density 3.
            int dp = 16;
            if ((accountConfig != null) && accountConfig.deleteAccountEnabled) {
                dp = 4;
                MenuItem menuAccountDeleteItem = menu.findItem(R.id.delete_account);
                menuAccountDeleteItem.setVisible(true);
            }
            l.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, getResources().getDisplayMetrics());

        } else {
            // With nothing logged in, the login button appears only when the unified-login
            // preference is true. Otherwise both buttons stay hidden.
            SharedPreferences preferences = AppConfig.getInstance().getPreferences();
            boolean setting = preferences.getBoolean("SHARED_PREFERENCE_APP_ENABLED_UNIFIED_LOGIN", false);
            if (Boolean.valueOf(setting)) {
                logoutButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            } else {
                logoutButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs out through LogoutManager and reports the outcome in a dialog on the UI thread.
     * DeleteAccountCallback also calls it after a successful deletion.
     */
    public void logout() {
        if (logoutInProgress) {
            return;
        } else {
            logoutInProgress = true;
        }

        showLoadingView(container);

        LogoutManager.fresh(null, new LogoutManager.LogoutCallback() {
            @Override
            public void onLogoutFinished(Boolean success, MFResponseError error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter.items = items;
                            adapter.notifyDataSetChanged();
                        } catch (IndexOutOfBoundsException e) {
                        }
                        // On success, web storage and cookies are cleared. The module and token
                        // are reset so the next fetch starts from the module load.
                        if (success) {
                            // clear web storage and cookies
                            WebStorage.getInstance().deleteAllData();
                            CookieManager.getInstance().removeAllCookies(null);
                            CookieManager.getInstance().flush();
                            module = null;
                            authToken = "";
                            logoutInProgress = false;
                            dismissMessages();
                            AlertDialog.Builder downAlert = new AlertDialog.Builder(getActivity());
                            downAlert.setMessage(getString(R.string.BOOKING_LOGOUT_MSG)).setTitle(getString(R.string.BOOKING_LOGOUT_MSG_TITLE));
                            downAlert.setPositiveButton(R.string.BOOKING_LOGOUT_MSG_OK_BTN, new BookingLogoutListener(AccountFragment.this));
                            AlertDialog alert = downAlert.create();
                            alert.show();
                        } else {
                            logoutInProgress = false;
                            dismissMessages();
                            AlertDialog.Builder downAlert = new AlertDialog.Builder(getActivity());
                            downAlert.setMessage(error.getDescription()).setTitle(error.getTitle());
                            downAlert.setPositiveButton(R.string.GS_BOOKING_LOGOUT_MSG_OK_BTN, new BookingLogoutFailureListener(AccountFragment.this));
                            AlertDialog alert = downAlert.create();
                            alert.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Request code shared by openDeleteAccountConfirmation and onActivityResult, which must match.
     */
    private static final int REQUEST_DELETE = 1080;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Deletion proceeds only when the confirmation activity returns RESULT_OK with the
        // "confirmed" extra set to true. Any other result does nothing.
        if (requestCode == REQUEST_DELETE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean confirm = data.getBooleanExtra("confirmed", false);
                if (confirm) {
                    AppUser currentUser = AppConfig.getInstance().getCurrentUser();
                    String accountId = currentUser.getAccountId();
                    String userId = currentUser.getUserId();
                    showLoadingView(container);
                    // The arguments are passed as (this, userId, accountId), which fills the
                    // callback's providerId and userId parameters in that order.
                    new DeleteAccountRequest(accountId, userId, new DeleteAccountCallback(this, userId, accountId)).execute();
                }
            }
        }
    }

    /**
     * The three strings are handed to the confirmation activity as extras. Its result comes back
     * through onActivityResult under REQUEST_DELETE.
     */
    public void openDeleteAccountConfirmation(String confirmMessage, String confirmAckMessage, String deleteBtnTitle) {
        Intent intent = new Intent(getActivity(), DeleteAccountConfirmationActivity.class);
        intent.putExtra("confirm_message", confirmMessage);
        intent.putExtra("confirm_Ack_message", confirmAckMessage);
        intent.putExtra("delete_button_title", deleteBtnTitle);
        startActivityForResult(intent, REQUEST_DELETE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_account) {
            DeleteAccountSheet deleteAccountSheet = new DeleteAccountSheet(new DeleteAccountClickListener(this));
            deleteAccountSheet.show(getChildFragmentManager(), deleteAccountSheet.getTag());
        }
        // Returns whether this fragment is an OptionsMenuScreen, whatever item was selected.
        return this instanceof OptionsMenuScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so repeated inflation does not duplicate items. The menu is
        // then stored for rebuildItems.
        menu.clear();
        inflater.inflate(R.menu.account_menu, menu);
        setToolbarTitle(getString(R.string.SET_ACCOUNTS_SECTION_TITLE));
        this.menu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The container is kept for showLoadingView during logout and deletion.
        this.container = container;

        View v = inflater.inflate(R.layout.simple_list_frament, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        flashMessage = view.findViewById(R.id.flash_message);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives this fragment's items list and forwards row actions to
        // onAccountAction.
        adapter = new AccountAdapter(getActivity(), (AccountAdapter.AccountActionListener) this, items);
        recyclerView.setAdapter(adapter);

        logoutButton = view.findViewById(R.id.logout);
        loginButton = view.findViewById(R.id.login);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button runs the "unified.login" licence check, and LicenceCallback
                // handles the result.
                LicenceManager.getInstance().checkLicence(getActivity(), "unified.login", null, null, new LicenceCallback(AccountFragment.this));
            }
        });
        // Both requests are sent together. Whichever finishes second sees the other's data when it
        // rebuilds.
        fetchAccountData();
        new AccountConfigRequest(new AccountConfigCallback(this), AppConfig.getDefaultAccountId()).execute();
    }

}
