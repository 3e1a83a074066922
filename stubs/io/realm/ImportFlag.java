package io.realm;

/*
 * Stand-in for Realm's io.realm.ImportFlag, written from this app's callers. They only pass an
 * empty array of it (no flags) to copyToRealm, so it declares no constants.
 */
public enum ImportFlag {
}
