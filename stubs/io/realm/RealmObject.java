package io.realm;

/*
 * Stand-in for Realm's io.realm.RealmObject, written from this app's callers. The superclass of
 * the models. It holds no instance fields and no bean-style getters, so Gson and fastjson see
 * only the model's own fields; whether an object is stored is kept in the store (ObjectStore).
 */
public abstract class RealmObject {

	/**
	 * Removes this stored object from its Realm; links to it from other stored objects are
	 * cleared. Throws IllegalStateException for an object that is not stored (a new object, a
	 * copyFromRealm copy, or one already deleted).
	 */
	public void deleteFromRealm() {
		ObjectStore store = ObjectStore.ownerOf(this);
		if (store == null) {
			throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
		}
		// Deletes even outside a write transaction; Realm throws IllegalStateException there.
		store.delete(java.util.Collections.singletonList(this));
	}
}
