package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
 * Stand-in for Realm's io.realm.RealmResults, written from this app's callers: the stored objects
 * a query matched, as a read-only List. Like Realm's results it stays live: after any write to the
 * store it runs its query again, so deleted objects drop out and changed ones move in or out.
 * Iterating works on the matches of the moment, so a loop may delete the objects it visits.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

	private final RealmQuery<E> query;
	private final String[] sortFields;
	private List<E> matches;
	private long version = -1;

	RealmResults(RealmQuery<E> query, String[] sortFields) {
		this.query = query;
		this.sortFields = sortFields;
	}

	@Override
	public E get(int location) {
		return current().get(location);
	}

	@Override
	public int size() {
		return current().size();
	}

	@Override
	public Iterator<E> iterator() {
		return Collections.unmodifiableList(new ArrayList<>(current())).iterator();
	}

	/**
	 * The same query sorted by these fields, each ascending (the only order callers use); nulls
	 * come first and ties keep insertion order.
	 */
	public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
		// The sortOrders argument is ignored, so DESCENDING changes nothing here; Realm sorts each
		// field in its given order.
		return new RealmResults<>(query, fieldNames.clone());
	}

	/** Deletes every object in these results from the store; false when there was none. */
	public boolean deleteAllFromRealm() {
		List<E> doomed = new ArrayList<>(current());
		if (doomed.isEmpty()) {
			return false;
		}
		// Realm throws IllegalStateException when this runs outside a write transaction; this stub
		// deletes at once, without one.
		query.store().delete(doomed);
		return true;
	}

	private synchronized List<E> current() {
		long now = query.store().version();
		if (matches == null || version != now) {
			List<E> found = query.matches();
			if (sortFields != null) {
				found.sort((left, right) -> compare(left, right));
			}
			matches = found;
			version = now;
		}
		return matches;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private int compare(E left, E right) {
		for (String name : sortFields) {
			java.lang.reflect.Field field = ObjectStore.field(left.getClass(), name);
			Object a = ObjectStore.read(field, left);
			Object b = ObjectStore.read(field, right);
			int result;
			if (a == null || b == null) {
				result = a == null ? (b == null ? 0 : -1) : 1;
			} else {
				result = ((Comparable) a).compareTo(b);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
}
