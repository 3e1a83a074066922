package io.realm;

/* Stand-in for Realm's io.realm.Sort, written from this app's callers (they sort ascending only). */
public enum Sort {
	ASCENDING
}
