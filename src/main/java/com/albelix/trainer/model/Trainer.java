package com.albelix.trainer.model;

import com.albelix.modal.AppUser;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The staff (trainer) login kept on this device: the stored user whose provider type is "staff".
 */
public class Trainer {

    public static AppUser getTrainerFromLocalStore() {
        return Realm.getDefaultInstance().where(AppUser.class).equalTo("providerType", "staff").findFirst();
    }

    public static void remove() {
        Realm realm = Realm.getDefaultInstance();
        try {
            final RealmResults<AppUser> trainers = realm.where(AppUser.class).equalTo("providerType", "staff").findAll();
            realm.executeTransaction(r -> trainers.deleteAllFromRealm());
        } finally {
            realm.close();
        }
    }
}
