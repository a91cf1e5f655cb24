package com.albelix.modal;

import app.user.access.UserAccess;

import android.util.Log;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import club.AppConfig;
import club.Club;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.g1_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import helpers.ViewInflater;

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
            return findByProviderId(ViewInflater.join("mf-", accountId));
        }
        return null;
    }


    /**
     * The provider id is what the login flows store as userId: the module's provider id for
     * booking providers, the tenant id for ES, "mf-" plus the account id for the app account.
     */
    public static AppUser findByProviderId(String providerId) {
        // A null id returns null before any Realm access.
        if (providerId == null) return null;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(AppUser.class);
        query.equalTo("userId", providerId);
        return (AppUser)query.findFirst();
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
            Realm realm = Realm.getDefaultInstance();
            RealmQuery query = realm.where(AppUser.class);
            query.equalTo("providerType", "mf");
            query.equalTo("accountId", sessionKey);
            return (AppUser) query.findFirst();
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
                displayName = displayName + " " + u();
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
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            AppUser realmUser = realm.copyToRealmOrUpdate(this);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw e;
        } finally {
            realm.close();
        }


    }

    /**
     * find administered accounts for current accountId
     * @param accountId
     */
    public static ArrayList<AppUser> findMfUsersByAccountId(String accountId) {

        // Returns an empty list, never null, when nothing matches. A NullPointerException while
        // iterating is treated as no results.
        String TAG = App.TAG;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(AppUser.class);
        query.equalTo("providerType","mf");
        query.equalTo("accountId",accountId);
        RealmResults<AppUser> results = query.findAll();
        ArrayList<AppUser> resultList =  new ArrayList<>();
        try {
            Iterator<AppUser> iterator = results.iterator();
            while (iterator.hasNext()) {
                resultList.add(realm.copyFromRealm((AppUser) iterator.next()));
            }
        }
        catch (NullPointerException e) {
            //no results
        }
        return resultList;


    }

    public static void deleteByProviderId(String providerId) {
        Realm realm = Realm.getDefaultInstance();
        // legendMembers is cleared before the query, whether or not any user matches.
        App.instance.legendMembers.clear();


        RealmQuery query = realm.where(AppUser.class);
        query.equalTo("userId", providerId);
        RealmResults<AppUser> result = query.findAll();
        boolean found = result.size() > 0;
        String firstType = found ? ((AppUser) result.first()).k0() : null;

        // Any failure during deletion rolls back the open transaction, if there is one, and is
        // rethrown so callers see the original error.
        realm.executeTransaction(r -> {
            Iterator<AppUser> iterator = result.iterator();
            while (iterator.hasNext()) {
                ((AppUser) iterator.next()).deleteFromRealm();
            }
        });
        if (found) {
            //reseting logged in user.
            Objects.requireNonNull(UserAccess.getInstance());
            UserAccess.loggedInUser = null;

            if (firstType == "gs") {
                Objects.requireNonNull(UserAccess.getInstance());
                UserAccess.loggedInUser = null;
            }

        }

    }

    public static AppUser findGladstoneUserByAccountId(String accountId) {
        String TAG=App.TAG;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery query = realm.where(AppUser.class);
        query.equalTo("providerType","gs");
        query.equalTo("accountId",accountId);
        AppUser user =  (AppUser) query.findFirst();
        if (user != null) {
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

    /** The provider id (see findByProviderId): one stored user per provider. */
    @PrimaryKey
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

    /**
     * The named getters and setters go through the accessors below rather than the fields, as
     * the parsers above do.
     */
    public String getUserId() {
        return m();
    }

    public void setUserId(String userId) {
        K(userId);
    }

    public String getAccountId() {
        return o();
    }

    public void setAccountId(String accountId) {
        r(accountId);
    }

    public String getUsername() {
        return q();
    }

    public void setUsername(String username) {
        l(username);
    }

    public String getPhone() {
        return f();
    }

    public String getToken() {
        return b();
    }

    public void setToken(String token) {
        a(token);
    }

    public String getProviderType() {
        return k0();
    }

    public void setProviderType(String providerType) {
        l0(providerType);
    }

    public String getSessionKey() {
        return n();
    }

    public void setSessionKey(String sessionKey) {
        j(sessionKey);
    }

    public String getAuthToken() {
        return s();
    }

    public void setAuthToken(String authToken) {
        w(authToken);
    }

    /**
     * The club's external id, which is the club's account id for every provider.
     */
    public String getExternalId() {
        return k();
    }

    public void setExternalId(String externalId) {
        e(externalId);
    }

    /**
     * The profile data the profile sync stores as JSON (strikes, fName, lName); null until a
     * profile was stored.
     */
    public String getDeviceId() {
        return d();
    }

    public String getMemberId() {
        return r0();
    }

    public void setMemberId(String membershipId) {
        G(membershipId);
    }

    /**
     * The app account a provider user was linked to by a LoginRequest; the profile is pushed to
     * it. It is kept in the nickname column.
     */
    public String getLinkedAccountId() {
        return a0();
    }

    public void setLinkedAccountId(String accountId) {
        R(accountId);
    }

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
