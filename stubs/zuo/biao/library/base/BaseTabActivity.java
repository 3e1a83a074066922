/* Stand-in for ZBLibrary's BaseTabActivity (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

/**
 * Base of tab screens. This app's subclass (common/view/BaseTabActivity) only uses what
 * {@link BaseActivity} offers.
 */
public abstract class BaseTabActivity extends BaseActivity {
}
