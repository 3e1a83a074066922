/*
 * Opens Realm databases: one per user, named from the stored user code, and one shared "common"
 * database. Both configurations delete the database instead of migrating it when a migration is
 * needed, so stored data is lost then.
 */
package com.pelvovik.driver.util;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmUtil {
    /**
     * 得到用户级别Realm数据库实例。
     *      作用：用于用户级别数据的存储。
     */
    public static Realm getUserRealm(){
        // database name
        String userCode = (String) SPUtil.get("USER_CODE", "");
        String databaseName = "";
        // With no stored user code, data goes to a database named "user"; a code of "42" gives
        // "user42".
        if(!TextUtils.isEmpty(userCode)){
            databaseName = "user" + userCode;
        }else{
            databaseName = "user";
        }
        return Realm.getInstance(new RealmConfiguration.Builder().name(databaseName)
                .deleteRealmIfMigrationNeeded().build());
    }

    /**
     * 得到应用级别Realm数据库实例。
     *      作用：用于公共数据的存储。
     */
    public static Realm getCommonRealm(){
        // database name
        String databaseName = "common";
        return Realm.getInstance(new RealmConfiguration.Builder().name(databaseName)
                .deleteRealmIfMigrationNeeded().build());
    }
}
