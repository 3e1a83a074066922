package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for Realm's io.realm.Realm, written from this app's callers: an object store kept in
 * memory for the life of the process. Every instance opened under the same configuration name
 * works on the same store (ObjectStore), so what one screen writes the others read. Queries return
 * the stored objects themselves, so setters called on them inside a transaction are kept; a failed
 * transaction puts the store back as it was. There are no primary keys in this app's models, so
 * insertOrUpdate and copyToRealm always add new objects.
 */
public class Realm implements Closeable {

	/** Runs the asynchronous transactions one after another, off the calling thread. */
	private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "realm-async-transaction");
		thread.setDaemon(true);
		return thread;
	});

	private final RealmConfiguration configuration;
	private final ObjectStore store;

	private Realm(RealmConfiguration configuration) {
		this.configuration = configuration;
		this.store = ObjectStore.named(configuration.getName());
	}

	/** An in-memory store needs no files or native library, so there is nothing to prepare. */
	public static void init(Context context) {
	}

	public static Realm getInstance(RealmConfiguration configuration) {
		// Always a new instance; Realm hands the same reference-counted instance back to every
		// call on one thread.
		return new Realm(configuration);
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		return new RealmQuery<>(store, clazz);
	}

	public void beginTransaction() {
		store.beginWrite();
	}

	public void commitTransaction() {
		store.commitWrite();
	}

	/** Runs the transaction and commits it; when it throws, its changes are undone and the exception goes on. */
	public void executeTransaction(Transaction transaction) {
		beginTransaction();
		try {
			transaction.execute(this);
		} catch (Throwable e) {
			store.cancelWrite();
			throw e;
		}
		commitTransaction();
	}

	/** Runs the transaction on a background thread with its own instance of this Realm. */
	public void executeTransactionAsync(final Transaction transaction) {
		// Returns nothing, unlike Realm's RealmAsyncTask, so a queued transaction cannot be
		// cancelled. Realm also needs a Looper on the calling thread here, which is not checked.
		ASYNC.execute(() -> {
			Realm realm = Realm.getInstance(configuration);
			try {
				realm.executeTransaction(transaction);
			} finally {
				realm.close();
			}
		});
	}

	/** Stores copies of the objects (and of the objects they link to); returns the stored copies. */
	public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects, ImportFlag... flags) {
		Map<Object, Object> cache = new IdentityHashMap<>();
		List<E> stored = new ArrayList<>();
		for (E object : objects) {
			stored.add(store.copyIn(object, cache));
		}
		return stored;
	}

	public void insert(Collection<? extends RealmObject> objects) {
		Map<Object, Object> cache = new IdentityHashMap<>();
		for (RealmObject object : objects) {
			store.copyIn(object, cache);
		}
	}

	/** Stores a copy of the object; without a primary key there is nothing to update, so it is added. */
	public void insertOrUpdate(RealmObject object) {
		store.copyIn(object, new IdentityHashMap<>());
	}

	/** A detached copy of a stored object; IllegalArgumentException for one that is not stored. */
	public <E extends RealmObject> E copyFromRealm(E realmObject) {
		checkStored(realmObject);
		return store.copyOut(realmObject, new IdentityHashMap<>());
	}

	public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
		Map<Object, Object> cache = new IdentityHashMap<>();
		List<E> copies = new ArrayList<>();
		for (E object : realmObjects) {
			checkStored(object);
			copies.add(store.copyOut(object, cache));
		}
		return copies;
	}

	/** Deletes every stored object of the class. */
	public void delete(Class<? extends RealmObject> clazz) {
		store.deleteAll(clazz);
	}

	/** The store outlives the instance, so closing leaves the data for the next instance. */
	@Override
	public void close() {
	}

	private void checkStored(RealmObject object) {
		if (object == null || !store.isManaged(object)) {
			throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
		}
	}

	public interface Transaction {
		void execute(Realm realm);
	}
}
