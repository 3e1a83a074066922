/* Stand-in for ZBLibrary's Entry (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.ui;

/**
 * A key and a value, e.g. a picture's url and its name.
 */
public class Entry<K, V> {

	public K key;
	public V value;

	public Entry(K key, V value) {
		this.key = key;
		this.value = value;
	}
}
