/* Stand-in for ZBLibrary's CacheCallBack (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.interfaces;

/**
 * Describes how a list screen's items are kept in the cache.
 *
 * @param <T> item type
 */
public interface CacheCallBack<T> {

	/** Class of the cached items. */
	Class<T> getCacheClass();

	/** Key the cache uses for this list. */
	String getCacheGroup();

	/** Unique id of an item in the cache. */
	String getCacheId(T data);

	/** Number of items per page. */
	int getCacheCount();
}
