package app.core;

import io.realm.RealmQuery;

import yd.UserEntity;

/**
 * Inserts or updates the UserEntity whose userId matches, as a Realm transaction.
 */
public final class UserUpsertTransaction implements io.realm.d0.a_2 {
    public final io.realm.d0 realm;
    public final String userId;
    public final String name;
    public final Integer unreadCount;
    public final String message;
    public final String type;
    public final String imageUrl;

    @Override
    public final void f(io.realm.d0 realm) {
        io.realm.d0 realm2 = this.realm;
        String userId = this.userId;
        String name = this.name;
        Integer unreadCount = this.unreadCount;
        String message = this.message;
        String type = this.type;
        String imageUrl = this.imageUrl;
        realm2.p();
        RealmQuery<UserEntity> query = new RealmQuery<>(realm2, UserEntity.class);
        query.d("userId", userId);
        UserEntity userEntity = (UserEntity) query.g();
        // An existing match is changed in place. Every field except userId is overwritten,
        // including with null values.
        if (userEntity != null) {
            userEntity.setName(name);
            userEntity.realmSet$unreadCount(unreadCount);
            userEntity.setMessage(message);
            userEntity.setType(type);
            userEntity.setImageUrl(imageUrl);
            return;
        }
        // No match, so a new object is filled with plain field writes and handed to the realm
        // passed to f.
        UserEntity userEntity2 = new UserEntity();
        userEntity2.name = name;
        userEntity2.unreadCount = unreadCount;
        userEntity2.message = message;
        userEntity2.type = type;
        userEntity2.userId = userId;
        userEntity2.imageUrl = imageUrl;
        realm.J(userEntity2);
    }

    public UserUpsertTransaction(io.realm.d0 realm, String str, String str2, Integer num, String str3, String str4, String str5) {
        this.realm = realm;
        this.userId = str;
        this.name = str2;
        this.unreadCount = num;
        this.message = str3;
        this.type = str4;
        this.imageUrl = str5;
    }
}
