/*
 * Unlike Realm, which keeps data in a file and ties managed objects to the thread that read them,
 * this keeps everything in process memory and gives every thread the same instances. So a change
 * made inside a running transaction is seen at once by all threads, not only after commit.
 */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Part of the Realm stand-in (io.realm), written from this app's callers: the in-memory store
 * behind all Realm instances opened under one configuration name. Stored ("managed") objects are
 * instances of the model classes themselves, kept here per class in insertion order; which
 * objects are stored is known only here, so the models carry no bookkeeping. A model's fields are
 * its non-static, non-transient fields; links to other models and RealmList fields are stored as
 * separate objects of their own classes, as Realm does, so they can be queried too.
 */
final class ObjectStore {

	private static final Map<String, ObjectStore> STORES = new HashMap<>();
	private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

	private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
	private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	/** Held by the thread that runs a write transaction, for the whole transaction. */
	private final ReentrantLock writeLock = new ReentrantLock();
	/** State at the start of the running transaction, put back if the transaction fails. */
	private Undo undo;
	/** Changes on every insert, delete and commit; results compare it to know they must re-run. */
	private long version;

	static ObjectStore named(String name) {
		synchronized (STORES) {
			ObjectStore store = STORES.get(name);
			if (store == null) {
				store = new ObjectStore();
				STORES.put(name, store);
			}
			return store;
		}
	}

	/** The store that holds this object, or null when it is not stored. */
	static ObjectStore ownerOf(Object object) {
		List<ObjectStore> stores;
		synchronized (STORES) {
			stores = new ArrayList<>(STORES.values());
		}
		for (ObjectStore store : stores) {
			if (store.isManaged(object)) {
				return store;
			}
		}
		return null;
	}

	synchronized boolean isManaged(Object object) {
		return managed.contains(object);
	}

	synchronized long version() {
		return version;
	}

	/** A copy of the stored objects of one class, in insertion order. */
	synchronized List<Object> rows(Class<?> clazz) {
		List<Object> table = tables.get(clazz);
		return table == null ? new ArrayList<>() : new ArrayList<>(table);
	}

	// ---- transactions ----

	void beginWrite() {
		if (writeLock.isHeldByCurrentThread()) {
			throw new IllegalStateException("The Realm is already in a write transaction.");
		}
		writeLock.lock();
		synchronized (this) {
			undo = new Undo();
		}
	}

	void commitWrite() {
		synchronized (this) {
			undo = null;
			version++;
		}
		writeLock.unlock();
	}

	void cancelWrite() {
		synchronized (this) {
			if (undo != null) {
				undo.restore();
				undo = null;
			}
			version++;
		}
		writeLock.unlock();
	}

	// ---- copying in and out ----

	/**
	 * Stores a copy of the object with copies of the objects it links to, and returns the stored
	 * copy. An object that is already stored here is returned as it is. One cache per call keeps
	 * shared links shared.
	 */
	synchronized <E> E copyIn(E object, Map<Object, Object> cache) {
		// Stores the object even when no write transaction is running; Realm's copyToRealm and
		// insert throw IllegalStateException outside one.
		if (object == null || managed.contains(object)) {
			return object;
		}
		Object done = cache.get(object);
		if (done != null) {
			return cast(done);
		}
		Object copy = newInstance(object.getClass());
		cache.put(object, copy);
		List<Object> table = tables.get(copy.getClass());
		if (table == null) {
			table = new ArrayList<>();
			tables.put(copy.getClass(), table);
		}
		table.add(copy);
		managed.add(copy);
		version++;
		for (Field field : fieldsOf(copy.getClass())) {
			Object value = read(field, object);
			if (value instanceof RealmObject) {
				value = copyIn(value, cache);
			} else if (RealmList.class.isAssignableFrom(field.getType())) {
				RealmList<Object> list = new RealmList<>();
				if (value != null) {
					for (Object element : (RealmList<?>) value) {
						list.add(element instanceof RealmObject ? copyIn(element, cache) : element);
					}
				}
				value = list;
			} else if (value instanceof Date) {
				value = new Date(((Date) value).getTime());
			}
			write(field, copy, value);
		}
		return cast(copy);
	}

	/** A detached copy of a stored object and of everything it links to. */
	synchronized <E> E copyOut(E object, Map<Object, Object> cache) {
		if (object == null) {
			return null;
		}
		Object done = cache.get(object);
		if (done != null) {
			return cast(done);
		}
		Object copy = newInstance(object.getClass());
		cache.put(object, copy);
		for (Field field : fieldsOf(copy.getClass())) {
			Object value = read(field, object);
			if (value instanceof RealmObject) {
				value = copyOut(value, cache);
			} else if (RealmList.class.isAssignableFrom(field.getType())) {
				RealmList<Object> list = new RealmList<>();
				if (value != null) {
					for (Object element : (RealmList<?>) value) {
						list.add(element instanceof RealmObject ? copyOut(element, cache) : element);
					}
				}
				value = list;
			} else if (value instanceof Date) {
				value = new Date(((Date) value).getTime());
			}
			write(field, copy, value);
		}
		return cast(copy);
	}

	// ---- deleting ----

	/** Removes the stored objects among these, and clears every link to them. */
	synchronized void delete(Collection<?> objects) {
		// Deletes even when no write transaction is running; Realm throws IllegalStateException
		// when deleting outside one.
		Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		for (Object object : objects) {
			if (managed.remove(object)) {
				doomed.add(object);
				List<Object> table = tables.get(object.getClass());
				for (int i = 0; i < table.size(); i++) {
					if (table.get(i) == object) {
						table.remove(i);
						break;
					}
				}
			}
		}
		if (doomed.isEmpty()) {
			return;
		}
		version++;
		for (Object object : managed) {
			for (Field field : fieldsOf(object.getClass())) {
				Object value = read(field, object);
				if (value instanceof RealmObject && doomed.contains(value)) {
					write(field, object, null);
				} else if (value instanceof RealmList) {
					RealmList<?> list = (RealmList<?>) value;
					for (int i = list.size() - 1; i >= 0; i--) {
						if (doomed.contains(list.get(i))) {
							list.remove(i);
						}
					}
				}
			}
		}
	}

	synchronized void deleteAll(Class<?> clazz) {
		List<Object> table = tables.get(clazz);
		if (table != null) {
			delete(new ArrayList<>(table));
		}
	}

	// ---- fields by name ----

	/** The stored field of that name; IllegalArgumentException when the class has none. */
	static Field field(Class<?> clazz, String name) {
		for (Field field : fieldsOf(clazz)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
				+ clazz.getSimpleName() + "'.");
	}

	static List<Field> fieldsOf(Class<?> clazz) {
		synchronized (FIELDS) {
			List<Field> fields = FIELDS.get(clazz);
			if (fields == null) {
				fields = new ArrayList<>();
				for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
					for (Field field : c.getDeclaredFields()) {
						int modifiers = field.getModifiers();
						if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
							field.setAccessible(true);
							fields.add(field);
						}
					}
				}
				FIELDS.put(clazz, fields);
			}
			return fields;
		}
	}

	static Object read(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(Field field, Object object, Object value) {
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object newInstance(Class<?> clazz) {
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Class " + clazz.getName()
					+ " needs a no-argument constructor to be stored in Realm.", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E> E cast(Object object) {
		return (E) object;
	}

	/** What a transaction may change: which objects are stored, their fields and list contents. */
	private final class Undo {

		private final Map<Class<?>, List<Object>> savedTables = new LinkedHashMap<>();
		private final List<Object> savedManaged = new ArrayList<>(managed);
		private final Map<Object, Object[]> savedFields = new IdentityHashMap<>();
		private final Map<RealmList<?>, List<Object>> savedLists = new IdentityHashMap<>();

		Undo() {
			for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
				savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
			}
			for (Object object : savedManaged) {
				List<Field> fields = fieldsOf(object.getClass());
				Object[] values = new Object[fields.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = read(fields.get(i), object);
					if (values[i] instanceof RealmList) {
						savedLists.put((RealmList<?>) values[i], new ArrayList<Object>((RealmList<?>) values[i]));
					}
				}
				savedFields.put(object, values);
			}
		}

		@SuppressWarnings("unchecked")
		void restore() {
			tables.clear();
			tables.putAll(savedTables);
			managed.clear();
			managed.addAll(savedManaged);
			for (Map.Entry<Object, Object[]> entry : savedFields.entrySet()) {
				List<Field> fields = fieldsOf(entry.getKey().getClass());
				for (int i = 0; i < fields.size(); i++) {
					write(fields.get(i), entry.getKey(), entry.getValue()[i]);
				}
			}
			for (Map.Entry<RealmList<?>, List<Object>> entry : savedLists.entrySet()) {
				RealmList<Object> list = (RealmList<Object>) entry.getKey();
				list.clear();
				list.addAll(entry.getValue());
			}
		}
	}
}
