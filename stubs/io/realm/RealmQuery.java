package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Stand-in for Realm's io.realm.RealmQuery, written from this app's callers. Conditions are
 * joined with AND and tested on the stored objects' fields, read by name. A field the class does
 * not have gives IllegalArgumentException, as in Realm.
 */
public class RealmQuery<E extends RealmObject> {

	interface Condition {
		boolean test(Object object);
	}

	private final ObjectStore store;
	private final Class<E> clazz;
	private final List<Condition> conditions = new ArrayList<>();

	RealmQuery(ObjectStore store, Class<E> clazz) {
		this.store = store;
		this.clazz = clazz;
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		return addEqual(fieldName, value, true);
	}

	public RealmQuery<E> equalTo(String fieldName, Integer value) {
		return addEqual(fieldName, value, true);
	}

	public RealmQuery<E> equalTo(String fieldName, Long value) {
		return addEqual(fieldName, value, true);
	}

	public RealmQuery<E> equalTo(String fieldName, Boolean value) {
		return addEqual(fieldName, value, true);
	}

	public RealmQuery<E> equalTo(String fieldName, Date value) {
		return addEqual(fieldName, value, true);
	}

	public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
		return addEqual(fieldName, value, false);
	}

	/** Both ends included; objects whose field is null never match. */
	public RealmQuery<E> between(String fieldName, Date from, Date to) {
		final Field field = ObjectStore.field(clazz, fieldName);
		requireValue(from);
		requireValue(to);
		conditions.add(object -> {
			Date value = (Date) ObjectStore.read(field, object);
			return value != null && value.compareTo(from) >= 0 && value.compareTo(to) <= 0;
		});
		return this;
	}

	/** Objects whose field is null never match. */
	public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
		final Field field = ObjectStore.field(clazz, fieldName);
		requireValue(value);
		conditions.add(object -> {
			Date stored = (Date) ObjectStore.read(field, object);
			return stored != null && stored.compareTo(value) <= 0;
		});
		return this;
	}

	public RealmResults<E> findAll() {
		return new RealmResults<>(this, null);
	}

	/** The first match in insertion order, or null when nothing matches. */
	public E findFirst() {
		List<E> matches = matches();
		return matches.isEmpty() ? null : matches.get(0);
	}

	ObjectStore store() {
		return store;
	}

	/** The stored objects that meet every condition, in insertion order. */
	@SuppressWarnings("unchecked")
	List<E> matches() {
		List<E> matches = new ArrayList<>();
		// Realm throws IllegalStateException when a query runs on a thread other than its Realm's;
		// this stub reads the store from any thread without a check.
		for (Object object : store.rows(clazz)) {
			boolean match = true;
			for (Condition condition : conditions) {
				if (!condition.test(object)) {
					match = false;
					break;
				}
			}
			if (match) {
				matches.add((E) object);
			}
		}
		return matches;
	}

	private RealmQuery<E> addEqual(String fieldName, Object value, boolean equal) {
		final Field field = ObjectStore.field(clazz, fieldName);
		conditions.add(object -> same(ObjectStore.read(field, object), value) == equal);
		return this;
	}

	/** Null equals only null; numbers compare by value whatever their boxed type; dates by time. */
	private static boolean same(Object stored, Object value) {
		if (stored == null || value == null) {
			return stored == value;
		}
		if (stored instanceof Number && value instanceof Number) {
			return ((Number) stored).longValue() == ((Number) value).longValue();
		}
		// A value of another type than the field, such as a String for a Long field, simply fails
		// to match here; Realm throws IllegalArgumentException for such a type mismatch.
		return stored.equals(value);
	}

	private static void requireValue(Date value) {
		if (value == null) {
			throw new IllegalArgumentException("Date values in query criteria must not be null.");
		}
	}
}
