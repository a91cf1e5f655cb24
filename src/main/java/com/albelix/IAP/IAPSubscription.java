package com.albelix.IAP;

import proxy.RealmProxy;

import club.AppConfig;

import com.android.billingclient.api.Purchase;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;

import threading.ThreadCapabilities;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.com_albelix_IAP_IAPSubscriptionRealmProxyInterface;
import io.realm.exceptions.RealmException;
import io.realm.internal.TableQuery;
import io.realm.internal.objectstore.OsKeyPathMapping;
import io.realm.log.RealmLog;

import util.RealmQueryFactory;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Realm-stored record of an in-app subscription. The primary key id has the form
 * "<accountId>-<productId>". For example, account "42" and product "gold" give "42-gold". The
 * lookups below rebuild the key in that same form.
 */
public class IAPSubscription extends RealmObject implements com_albelix_IAP_IAPSubscriptionRealmProxyInterface {

    @PrimaryKey
    public String id;
    public String subscriptionId;
    public String status;
    public String productId;
    public Double amount;
    public String currency;
    public String methodId;
    public String userId;

    public Long purchaseTime;
    public String purchaseToken;
    public Boolean autoRenewing;
    public Boolean acknowledged;
    public Integer purchaseState;
    public String orderId;
    public String packageName;
    public Boolean isUpdated;

    /**
     * Each JSON field is read in its own try, so a missing or mistyped key leaves only that field
     * null and the rest still load. With no signed-in user, id and userId stay null.
     */
    public IAPSubscription(JSONObject source) {
        if (this instanceof RealmProxy) {
            ((RealmProxy) this).injectRealmContext();
        }
        // The three Boolean flags start as false rather than null, so the isUpdated == false
        // queries match new records.
        realmSet$autoRenewing(false);
        realmSet$acknowledged(false);
        realmSet$isUpdated(false);
        try {
            AppUser user = AppConfig.getInstance().getCurrentUser();
            if(user!= null) {
                // The key uses productId, not the JSON "id". The JSON "id" goes to subscriptionId
                // instead.
                realmSet$id(user.getAccountId() + "-" + source.getString("productId"));
            }
        } catch (Exception e) {
        }
        try{
            setSubscriptionId(source.getString("id"));
        }catch (Exception e){}
        try{
            setStatus(source.getString("status"));
        }catch (Exception e){}
        try{
            setMethodId(source.getString("methodId"));
        }catch (Exception e){}
        try{
            setProductId(source.getString("productId"));
        }catch (Exception e){}
        try{
            setAmount(source.getDouble("amount"));
        }catch (Exception e){}
        try{
            setCurrency(source.getString("currency"));
        }catch (Exception e){}
        try{
            AppUser user = AppConfig.getInstance().getCurrentUser();
            if(user!=null) {
                setUserId(user.getAccountId());
            }
        }catch (Exception e){}

    }
    /**
     * The argument is the product part of the key. Returns null when no user is signed in or no
     * record has "<accountId>-<id>".
     */
    public static IAPSubscription getSubscription(String id){
        IAPSubscription subscription  = null;
        AppUser currentAppUser = AppConfig.getInstance().getCurrentUser();
        if(currentAppUser != null) {
            Realm realm = Realm.N();
            subscription = RealmQueryFactory.newQuery(realm, realm, IAPSubscription.class)
                    .d("id", currentAppUser.getAccountId() + "-" + id)
                    .g();
            if(subscription!=null) {
                subscription = realm.G(subscription);
            }
        }
        return  subscription;
    }

        /**
         * Finds the signed-in user's record for productId and stores the purchase's token, orderId
         * and package name plus the given flag. Returns null when there is no user or no such
         * record.
         */
        public IAPSubscription getSubscription(String productId, Purchase purchase, Boolean updated){
            if(AppConfig.getInstance().getCurrentUser()!=null) {
                AppUser currentAppUser = AppConfig.getInstance().getCurrentUser();
                Realm  realm = Realm. N ();
                IAPSubscription  iaPsubscription= new IAPSubscription();
                realm.p();
                iaPsubscription = new RealmQuery<>(realm, IAPSubscription.class)
                        .d("id", currentAppUser.getAccountId() + "-" + productId)
                        .g();
                if(iaPsubscription!=null) {
                    // The record is a query result, so Realm only accepts changes to it inside a
                    // write transaction.
                    realm.beginTransaction();
                    String date = String.valueOf(purchase.d());
                    iaPsubscription.setPurchaseToken(purchase.e());
                    iaPsubscription.setUpdated(updated);
                    iaPsubscription.setOrderId(purchase.a());
                    iaPsubscription.setPackageName(purchase.b());
                    realm.w();
                    realm.close();
                    return iaPsubscription;
                }
            }
            return null;
        }

    /**
     * Collects the signed-in user's records that still have isUpdated false. Never returns null:
     * the list is empty when there is no user or nothing matches.
     */
    public ArrayList<IAPSubscription> getAllPendingSubscription(){

        ArrayList<IAPSubscription>  item = new  ArrayList<IAPSubscription>();
        if(AppConfig.getInstance().getCurrentUser()!=null) {
            AppUser currentAppUser = AppConfig.getInstance().getCurrentUser();
            String tag = App.TAG;
            Realm  realm = Realm. N ();
            RealmResults<IAPSubscription> iaPsubscription = RealmQueryFactory.newQuery(realm, realm, IAPSubscription.class)
                    .d("userId", currentAppUser.getAccountId())
                    .b("isUpdated",false)
                    .e();
            for(int i =0; i<iaPsubscription.size();i++ ) {
                // Records without an orderId are left out even when isUpdated is false.
                if(iaPsubscription.get(i).getOrderId() !=null) {
                    item.add(iaPsubscription.get(i));
                }

            }
        }
        return item;
    }
    /**
     * Single-record form of the pending lookup, with the orderId filter applied in the query
     * itself.
     */
    public IAPSubscription  getPendingSubscription(){

        IAPSubscription iaPsubscription = new IAPSubscription() ;
        if(AppConfig.getInstance().getCurrentUser()!=null) {
            AppUser currentAppUser = AppConfig.getInstance().getCurrentUser();
            Realm  realm = Realm. N ();
            realm.p();
            RealmQuery<IAPSubscription> query = new RealmQuery<>(realm,  IAPSubscription.class);
            // only entries whose orderId is not null
            realm.p();
            TableQuery tableQuery = query.b;
            OsKeyPathMapping keyPathMapping = realm.A().e;
            Objects.requireNonNull(tableQuery);
            // The orderId condition goes straight onto the underlying table query. The userId and
            // isUpdated conditions are chained after it, so a record must meet all three.
            tableQuery.d(keyPathMapping, TableQuery.b("orderId") + " != NULL");
            tableQuery.k = false;
            iaPsubscription = query
                     .d("userId", currentAppUser.getAccountId())
                   .b("isUpdated",false)
                    .g();

        }
        if(iaPsubscription !=null) {
            return  iaPsubscription ;
        }
        return null ;
    }

    /**
     * token is matched against subscriptionId. The given object is written only when a record with
     * that subscriptionId and productId exists; otherwise nothing changes.
     */
    public void updateSubscription( IAPSubscription iaPsubscription,  String token,  String  productId){

        Realm realm = Realm. N ();
        realm.p();
        IAPSubscription obj  =  new RealmQuery<>(realm,  IAPSubscription.class)
                                .d("subscriptionId",  token)
                                .d("productId",  productId)
                                .g();
        if(obj!=null){

            realm.p();
            // The main-thread check runs before beginTransaction, so when it throws no transaction
            // has been opened.
            if (((ThreadCapabilities) realm.l.capabilities).isMainThread() && !realm.j.p) {
                throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
            }
            realm.beginTransaction();
            // On any failure the open transaction is cancelled before the error is rethrown, so
            // the Realm is not left mid-write. If none is open, only a log entry is made.
            try {
                realm.J(iaPsubscription);
                realm.w();
            } catch (Throwable e) {

                if (realm.C()) {
                    realm.g();
                } else {
                    RealmLog.b("Could not cancel transaction, not currently in a transaction.");
                }
                throw e;
            }

        }

    }

    public void setId(String id) {
    }
    /**
     * transactionId is matched against the primary key, so it must have the
     * "<accountId>-<productId>" form. Setting isUpdated to true drops the record from both pending
     * lookups.
     */
    public void updateTransactionRelam(String transactionId){
        Realm realm = Realm. N ();
        AppUser userId = AppConfig.getInstance().getCurrentUser();
        realm.p();
        IAPSubscription iaPsubscribe = new RealmQuery<>(realm, IAPSubscription.class)
                .d("id", transactionId)
                .g();
        iaPsubscribe = realm.G(iaPsubscribe);
        realm.beginTransaction();
        iaPsubscribe.setUpdated(true);
        realm.J(iaPsubscribe);
        realm.w();
    }
    /**
     * Stores this object in its own transaction. Returns normally even when the write throws.
     */
    public void  save() {
        try {
            Realm realm = Realm. N ();
            realm.beginTransaction();
            realm.J(this);
            realm.w();
        } catch (Exception e) {

        }
    }

    /**
     * The no-argument constructor is used by Realm and by the parcel reader. The Boolean flags
     * start as false.
     */
    public IAPSubscription() {
        if (this instanceof RealmProxy) {
            ((RealmProxy) this).injectRealmContext();
        }
        realmSet$autoRenewing(false);
        realmSet$acknowledged(false);
        realmSet$isUpdated(false);
    }

    /**
     * The flag defaults set first are overwritten by the arguments. isQualified is stored as
     * isUpdated. userId, status, amount, currency, methodId and purchaseTime stay null.
     */
    public IAPSubscription(String subscriptionId, String productId, String id, boolean acknowledged, boolean autoRenew, String orderId, String purchaseToken, String planId, String packageName, int purchaseState, boolean isQualified) {
        if (this instanceof RealmProxy) {
            ((RealmProxy) this).injectRealmContext();
        }
        realmSet$autoRenewing(false);
        realmSet$acknowledged(false);
        realmSet$isUpdated(false);

        realmSet$subscriptionId(subscriptionId);
        realmSet$orderId(orderId);
        realmSet$id(id);
        realmSet$productId(productId);
        realmSet$acknowledged(acknowledged);
        realmSet$autoRenewing(autoRenew);
        realmSet$purchaseState(purchaseState);
        realmSet$purchaseToken(purchaseToken);
        this.realmSet$packageName(packageName);
        this.realmSet$isUpdated(isQualified);
    }


    /**
     * The getters and setters below go through these accessors rather than the fields, so a
     * subclass overriding an accessor sees every read and write.
     */
    @Override
    public String realmGet$subscriptionId() {
        return subscriptionId;
    }

    @Override
    public void realmSet$subscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public String realmGet$productId() {
        return productId;
    }

    @Override
    public void realmSet$productId(String productId) {
        this.productId = productId;
    }

    @Override
    public Double realmGet$amount() {
        return amount;
    }

    @Override
    public void realmSet$amount(Double amount) {
        this.amount = amount;
    }

    @Override
    public String realmGet$currency() {
        return currency;
    }

    @Override
    public void realmSet$currency(String currency) {
        this.currency = currency;
    }

    @Override
    public String realmGet$methodId() {
        return methodId;
    }

    @Override
    public void realmSet$methodId(String methodId) {
        this.methodId = methodId;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public Long realmGet$purchaseTime() {
        return purchaseTime;
    }

    @Override
    public void realmSet$purchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    @Override
    public String realmGet$purchaseToken() {
        return purchaseToken;
    }

    @Override
    public void realmSet$purchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @Override
    public Boolean realmGet$autoRenewing() {
        return autoRenewing;
    }

    @Override
    public void realmSet$autoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;

    }

    @Override
    public Boolean realmGet$acknowledged() {
        return acknowledged;
    }

    @Override
    public void realmSet$acknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    @Override
    public String realmGet$orderId() {
        return orderId;
    }

    @Override
    public void realmSet$orderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public Integer realmGet$purchaseState() {
        return this.purchaseState;
    }

    @Override
    public void realmSet$purchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    @Override
    public String realmGet$packageName() {
        return this.packageName;
    }

    @Override
    public void realmSet$packageName(String s) {
        this.packageName = s;
    }

    @Override
    public Boolean realmGet$isUpdated() {
        return isUpdated;
    }

    @Override
    public void realmSet$isUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public Boolean getAcknowledged() {
        return realmGet$acknowledged();
    }

    public Double getAmount() {
        return realmGet$amount();
    }

    public Boolean getAutoRenewing() {
        return realmGet$autoRenewing();
    }

    public String getCurrency() {
        return realmGet$currency();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getMethodId() {
        return realmGet$methodId();
    }

    public String getOrderId() {
        return realmGet$orderId();
    }

    public String getPackageName() {
        return realmGet$packageName();
    }

    public String getProductId() {
        return realmGet$productId();
    }

    public Integer getPurchaseState() {
        return realmGet$purchaseState();
    }

    public Long getPurchaseTime() {
        return realmGet$purchaseTime();
    }

    public String getPurchaseToken() {
        return realmGet$purchaseToken();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getSubscriptionId() {
        return realmGet$subscriptionId();
    }

    /**
     * Exposes the isUpdated field under the name "updated".
     */
    public Boolean getUpdated() {
        return realmGet$isUpdated();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setAcknowledged(Boolean acknowledged) {
        realmSet$acknowledged(acknowledged);
    }

    public void setAmount(Double amount) {
        realmSet$amount(amount);
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        realmSet$autoRenewing(autoRenewing);
    }

    public void setCurrency(String currency) {
        realmSet$currency(currency);
    }

    public void setMethodId(String methodId) {
        realmSet$methodId(methodId);
    }

    public void setOrderId(String orderId) {
        realmSet$orderId(orderId);
    }

    public void setPackageName(String packageName) {
        realmSet$packageName(packageName);
    }

    public void setProductId(String productId) {
        realmSet$productId(productId);
    }

    public void setPurchaseState(Integer purchaseState) {
        realmSet$purchaseState(purchaseState);
    }

    public void setPurchaseTime(Long purchaseTime) {
        realmSet$purchaseTime(purchaseTime);
    }

    public void setPurchaseToken(String purchaseToken) {
        realmSet$purchaseToken(purchaseToken);
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public void setSubscriptionId(String subscriptionId) {
        realmSet$subscriptionId(subscriptionId);
    }

    public void setUpdated(Boolean updated) {
        realmSet$isUpdated(updated);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }
}
