/* Stand-in for ZBLibrary's OnLoadListener (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.interfaces;

/** Loading of a paged list. */
public interface OnLoadListener {

	/** Loads the first page again. */
	void onRefresh();

	/** Loads the next page. */
	void onLoadMore();
}
