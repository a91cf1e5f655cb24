package io.realm;

/**
 * Realm's generated accessor interface for ApiUser, written by hand with the accessors the
 * model declares. The in-memory Realm stand-in works on the model's fields directly.
 */
public interface com_albelix_modal_ApiUserRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);
    void realmSet$level(Integer level);
    void realmSet$apiUserProviderVal(String apiUserProviderVal);
    void realmSet$token(String token);
    String realmGet$token();
    String realmGet$apiUserProviderVal();
    String realmGet$deviceId();
    void realmSet$gender(String gender);
    String realmGet$phone();
    String realmGet$photoUrl();
    void realmSet$deviceId(String deviceId);
    void realmSet$photoUrl(String photoUrl);
    void realmSet$sessionKey(String sessionKey);
    String realmGet$gender();
    void realmSet$username(String username);
    Integer realmGet$level();
    String realmGet$sessionKey();
    String realmGet$accountId();
    void realmSet$firstName(String firstName);
    String realmGet$username();
    void realmSet$accountId(String accountId);
    String realmGet$authToken();
    void realmSet$phone(String phone);
    String realmGet$lastName();
    void realmSet$authToken(String authToken);
    void realmSet$lastName(String lastName);
    String realmGet$firstName();
}
