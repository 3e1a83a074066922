package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;

/*
 * Stand-in for Realm's io.realm.RealmList, written from this app's callers: a plain list of model
 * objects (or values). Gson and fastjson create it through the public no-argument constructor.
 * A stored object's lists hold stored objects; a detached object's lists hold detached ones.
 */
public class RealmList<E> extends AbstractList<E> {

	private final ArrayList<E> items;

	public RealmList() {
		items = new ArrayList<>();
	}

	@SafeVarargs
	public RealmList(E... objects) {
		// A null array throws NullPointerException here; Realm's constructor throws
		// IllegalArgumentException.
		items = new ArrayList<>(Arrays.asList(objects));
	}

	/** The first element; IndexOutOfBoundsException when the list is empty. */
	public E first() {
		return items.get(0);
	}

	@Override
	public E get(int location) {
		return items.get(location);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public E set(int location, E object) {
		return items.set(location, object);
	}

	@Override
	public void add(int location, E object) {
		items.add(location, object);
		modCount++;
	}

	@Override
	public E remove(int location) {
		modCount++;
		return items.remove(location);
	}
}
