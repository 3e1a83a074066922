package io.realm.internal;

/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy, written from this app's callers. Real
 * Realm implements it on the generated subclasses that stand for stored objects; this in-memory
 * store keeps the model classes themselves, so no object ever implements it.
 */
public interface RealmObjectProxy {

	/** Sets up a managed proxy's link to its Realm when it is constructed. */
	void realm$injectObjectContext();
}
