/*
 * Gives each user a separate Realm database named by their user id, with lazy setup when a Realm
 * is first requested. initRealm does nothing until App.getUser_2 has a non-empty usr_id. Otherwise
 * it moves an older shared file to the per-user name and installs the per-user configuration as
 * the default.
 */
package com.norrovel.dating.message.repository;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class RealmHelper {
    public static void initRealm(Context context) {
        if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            return;
        }

        Realm.init(context);

        // move the legacy shared realm file to the per-user file name
        RealmConfiguration oldRealmConfig = new RealmConfiguration.Builder().name("mason.realm").schemaVersion(16).deleteRealmIfMigrationNeeded().build();
        File oldRealmFile = new File(oldRealmConfig.getPath());

        if (oldRealmFile.exists()) {
            File newRealmFile = new File(oldRealmFile.getParent() + "/" + App.getUser_2().getUsr_id());
            if (!newRealmFile.exists()) {
                // The move runs only when no per-user file exists, so that user's data is never
                // overwritten; a failed rename goes unreported.
                oldRealmFile.renameTo(newRealmFile);
            }
        }
        RealmConfiguration configuration = new RealmConfiguration.Builder().name(App.getUser_2().getUsr_id()).
                schemaVersion(16).
                deleteRealmIfMigrationNeeded().
                build();

        Realm.setDefaultConfiguration(configuration);
    }

    public static Realm getInstance() {
        try {
            return Realm.getDefaultInstance();
        } catch (IllegalStateException e) {
            RealmHelper.initRealm(App.getInstance());
            return Realm.getDefaultInstance();
        }
    }
}
