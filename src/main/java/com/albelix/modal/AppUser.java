package com.albelix.modal;

import app.user.access.UserAccess;

import android.util.Log;

import capabilities.ThreadCapabilities;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import club.AppConfig;
import club.Club;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.exceptions.RealmException;
import io.realm.g1_2;
import io.realm.internal.OsResults;
import io.realm.log.RealmLog;
import io.realm.s0_2;
import io.realm.z_2;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import proxy.ObjectProxy;

import strings.ViewInflater;

/**
 * Realm-stored user for one login provider. providerType holds the short code that the finders
 * filter on.
 */
public class AppUser extends RealmObject implements g1_2 {


    /**
     * find User in Realm for currently logged in MF account
     */
    public static AppUser findCurrentMfUser() {
        // The lookup key is the "mf-" prefix followed by the default account id. Without an
        // account id there is no key, and null is returned.
        String accountId = AppConfig.getDefaultAccountId();
        if (accountId != null) {
            return findByProviderId(ViewInflater.concat("mf-", accountId));
        }
        return null;
    }


    public static AppUser findByProviderId(String providerId) {
        // A null id returns null before any Realm access.
        if (providerId == null) return null;
        Realm realm = Realm.N();
        realm.p();
        RealmQuery query = new RealmQuery<>(realm, AppUser.class);
        query.d("providerId", providerId);
        return (AppUser)query.g();
    }

    /**
     * Returns a list of all administered accounts for the session for current club
     */
    public static ArrayList<AppUser> findAllForCurrentSession() {
        // Uses the default account id and returns null without one. An id that matches nobody
        // gives an empty list instead.
        AppConfig config = AppConfig.getInstance();
        String sessionKey = config.getDefaultAccountId();
        if (sessionKey != null) {
            return findMfUsersByAccountId(sessionKey);
        }
        return null;
    }


    /**
     * With the "mf" default, a record built here is found by the mf queries unless a parser sets
     * another code afterwards.
     */
    public AppUser() {
        if (this instanceof ObjectProxy) {
            ((ObjectProxy) this).injectObjectContext();
        }
        //default provider type = mf.
        l0("mf");
    }

    /**
     * Locate user generated from mf json based on current club account
     */
    public static AppUser findMfUserFromSession() {

        // Needs a current club with a non-null account id. Any other case returns null.
        AppConfig config = AppConfig.getInstance();
        Club club = config.getCurrentClub();
        if (club!= null && club.getAccountId() != null && club.getAccountId().length()>=0) {
            String sessionKey = club.getAccountId();
            Realm realm = Realm.N();
            realm.p();
            RealmQuery query = new RealmQuery<>(realm, AppUser.class);
            query.h("providerType", "mf");
            query.d("accountId", sessionKey);
            return (AppUser) query.g();
        }

        return null;
    }




    /**
     * Codes are case-sensitive, so "ES" is upper case while the others are lower case. Null or any
     * unknown code gives an empty string.
     */
    public String getProviderName() {

        if (k0() == null) {
            return "";
        }

        switch (k0()) {

            case "web":
                return "WEB";
            case "bl":
                return "BRIGHTLIME";
            case "ES":
                return "ALRATIA";
            case "mf":
                return "MYFITAPP";
            case "gs":
                return "GLADSTONE";
            case "staff":
                return "STAFF";
            case "legend":
                return "LEGEND";
            default:
                return "";
        }


    }

    /**
     * First name wins. The last name is added when both are set, or used alone when only it is
     * set. Null and empty count as missing, and with neither the localized "me" string is
     * returned.
     */
    public String getDisplayName() {

        String displayName = App.instance.getResources().getString(R.string.me);
        if (y() != null && !y().isEmpty()) {

            displayName = y();

            if (u() != null && !u().isEmpty()) {
                displayName = android.support.v4.media.a_2.p(displayName, " ").append(u()).toString();
            }

        } else {

            if (u() != null && !u().isEmpty()) {
                displayName = u();
            }
        }

        return displayName;

    }




    /**
     * Builds a Gladstone user from the response JSON.
     *
     * @param gladstoneJson
     * @return the user, or null when the response has no id
     */
    public static AppUser fromGladstoneJson(JSONObject gladstoneJson) {
        // The constructor's "mf" default is replaced here by setting providerType to "gs"
        // directly.
        AppUser newUser = new AppUser();
        //set provider type
        newUser.providerType = "gs";

        // Each key has its own try, so one missing key does not stop the rest. firstNames and
        // lastName share a block, so a missing firstNames skips lastName too. optString gives ""
        // for a missing lastName.
        try {
            newUser.authToken = gladstoneJson.getString("tokenValue");
        } catch (JSONException e) {

        } try {
            newUser.firstName = gladstoneJson.getString("firstNames");
            newUser.lastName = gladstoneJson.optString("lastName");
        } catch (JSONException e) {

        } try {
            newUser.accountId = gladstoneJson.getString("id");
        } catch (JSONException e) {

        }

        if (newUser.accountId != null) {
            return newUser;
        }
        else {
            return null;
        }
    }

    /**
     * Token and UserId are each skipped alone when missing. FirstName, LastName and Swipe share a
     * block, so the first missing one skips those after it. The provider becomes "bl" even when
     * nothing was parsed.
     */
    public void updateFromBlJson(JSONObject jsonObject) {

        try {
            a(jsonObject.getString("Token"));
        } catch (JSONException e) { }

        try {
            r(jsonObject.getString("UserId"));
        } catch (JSONException e) { }

        try {
            JSONObject identity = jsonObject.getJSONObject("Identity");
            if (identity != null ) {
                p(identity.getString("FirstName"));
                x(identity.getString("LastName"));
                S(identity.getString("Swipe"));
            }
        } catch (JSONException e1) {
        }

        l0("bl");
    }

    /**
     * username and ContactIdentifier are set independently, with ContactIdentifier going into
     * accountId. The provider becomes "legend" regardless.
     */
    public void updateFromLegendJson(JSONObject jsonObject) {

        try {
            l(jsonObject.getString("username"));
        } catch (JSONException e) { }

        try {
            r(jsonObject.getString("ContactIdentifier"));
        } catch (JSONException e) { }

        l0("legend");
    }

    /**
     * Saving an mf user drops the cached AppConfig.currentUser before the write.
     */
    public void save() {
        if (k0().equals("mf")) {

            Log.d("APP_USER", "cleared User");
            //clear previous user
            AppConfig.getInstance().currentUser = null;

        }
        //update Realm data
        Realm realm = Realm.N();
        realm.beginTransaction();
        AppUser realmUser = realm.J(this);
        realm.w();


    }

    /**
     * find administered accounts for current accountId
     * @param accountId
     */
    public static ArrayList<AppUser> findMfUsersByAccountId(String accountId) {

        // Returns an empty list, never null, when nothing matches. A NullPointerException while
        // iterating is treated as no results.
        String TAG = App.TAG;
        Realm realm = Realm.N();
        realm.p();
        RealmQuery query = new RealmQuery<>(realm, AppUser.class);
        query.h("providerType","mf");
        query.d("accountId",accountId);
        s0_2 results = query.e();
        ArrayList<AppUser> resultList =  new ArrayList<>();
        try {
            OsResults.a_2 iterator = results.new g();
            while (iterator.hasNext()) {
                resultList.add(realm.G((AppUser) iterator.next()));
            }
        }
        catch (NullPointerException e) {
            //no results
        }
        return resultList;


    }

    public static void deleteByProviderId(String providerId) {
        Realm realm = Realm.N();
        // legendMembers is cleared before the query, whether or not any user matches.
        App.instance.legendMembers.clear();


        realm.p();
        RealmQuery query = new RealmQuery<>(realm, AppUser.class);
        query.d("providerId", providerId);
        z_2 result = query.e();

        realm.p();
        // Deleting on the main thread throws unless the configuration allows UI-thread writes, as
        // the message states.
        if (((ThreadCapabilities) realm.l.capabilities).isMainThread() && !realm.j.p) {
            throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        realm.beginTransaction();
        try {
            OsResults.a_2 iterator = result.new g();
            while (iterator.hasNext()) {
                ((AppUser) iterator.next()).deleteFromRealm();
            }
            realm.w();
        } catch (Throwable e) {
            // Any failure during deletion rolls back the open transaction, if there is one, and is
            // rethrown so callers see the original error.
            if (realm.C()) {
                realm.g();
            } else {
                RealmLog.b("Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
        if (result.size() > 0) {
            //reseting logged in user.
            Objects.requireNonNull(UserAccess.getInstance());
            UserAccess.loggedInUser = null;

            if (((AppUser) result.l.a(true, null)).k0() == "gs") {
                Objects.requireNonNull(UserAccess.getInstance());
                UserAccess.loggedInUser = null;
            }

        }

    }

    public static AppUser findGladstoneUserByAccountId(String accountId) {
        String TAG=App.TAG;
        Realm realm = Realm.N();
        realm.p();
        RealmQuery query = new RealmQuery<>(realm, AppUser.class);
        query.d("providerType","gs");
        query.d("accountId",accountId);
        AppUser user =  (AppUser) query.g();
        if (user != null && user.o() == null) {
            return user;
        }
        return null;

    }

    /**
     * Numeric provider ids, separate from the string codes kept in providerType.
     */
    public enum AppUserProviderType {

        NONE(0),
        GLADSTONE(1),
        INTRATECH(2),
        BRIGHTLIME(3),
        LEGEND(4),
        ALRATIA(5);

        public final int value;

        AppUserProviderType(int value) {
            this.value = value;
        }

        /**
         * Unknown values map to NONE, so fromInt(9) returns NONE, as does fromInt(0).
         */
        public static AppUserProviderType fromInt(int value) {
            for (AppUserProviderType type : AppUserProviderType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }
    }

    public String userId;
    public String accountId;
    public String username;
    public String firstName;
    public String lastName;
    public String phone;
    public String photoUrl;
    public String token;
    public String gender;
    public String providerType; // mf/bl/gs/legend/ES/web/staff
    public String sessionKey;
    public String authToken;
    public String deviceId;
    public String externalId;
    public String nickname;
    public String swipeCode;
    public String contactIdentifier;
    public String membershipId;

    @Override
    public void G(String membershipId) {
        this.membershipId = membershipId;
    }

    @Override
    public void K(String userId) {
        this.userId = userId;
    }

    @Override
    public void R(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void S(String swipeCode) {
        this.swipeCode = swipeCode;
    }

    @Override
    public void a(String token) {
        this.token = token;
    }

    @Override
    public String a0() {
        return nickname;
    }

    @Override
    public String b() {
        return token;
    }

    @Override
    public void c(String gender) {
        this.gender = gender;
    }

    @Override
    public String d() {
        return deviceId;
    }

    @Override
    public void e(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public String f() {
        return phone;
    }

    @Override
    public String g() {
        return photoUrl;
    }

    @Override
    public void h(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void i(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String i0() {
        return swipeCode;
    }

    @Override
    public void j(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String k() {
        return externalId;
    }

    @Override
    public String k0() {
        return providerType;
    }

    @Override
    public void l(String username) {
        this.username = username;
    }

    @Override
    public void l0(String providerType) {
        this.providerType = providerType;
    }

    @Override
    public String m() {
        return userId;
    }

    @Override
    public String n() {
        return sessionKey;
    }

    @Override
    public String o() {
        return accountId;
    }

    @Override
    public void p(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String q() {
        return username;
    }

    @Override
    public void r(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String r0() {
        return membershipId;
    }

    @Override
    public String s() {
        return authToken;
    }

    @Override
    public String s0() {
        return contactIdentifier;
    }

    @Override
    public void t(String phone) {
        this.phone = phone;
    }

    @Override
    public String u() {
        return lastName;
    }

    @Override
    public String v() {
        return gender;
    }

    @Override
    public void w(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public void x(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String y() {
        return firstName;
    }

    @Override
    public void z(String contactIdentifier) {
        this.contactIdentifier = contactIdentifier;
    }
}
