/* Stand-in for ZBLibrary's AdapterCallBack (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.interfaces;

/**
 * Used by the list screens to make their adapter once and to refresh it.
 *
 * @param <A> adapter type
 */
public interface AdapterCallBack<A> {

	/** Creates the adapter; called when the list has none yet. */
	A createAdapter();

	/** Gives the adapter its new data. */
	void refreshAdapter();
}
