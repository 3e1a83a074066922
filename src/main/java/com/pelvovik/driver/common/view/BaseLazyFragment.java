/*
 * Fragment base that defers loadData until the fragment both has a view and is marked visible,
 * running it at most once per view. onResume and setUserVisibleHint(true) each try the load, and
 * onDestroyView rearms it, so a recreated view loads again.
 */
package com.pelvovik.driver.common.view;

/**
 * fragment基类
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private static final String TAG = "BaseLazyFragment";
    protected boolean needsLoad = true;
    /**
     * Starts false, so nothing loads until setUserVisibleHint(true) has been called.
     */
    protected boolean visibleToUser;//当前Fragment是否可见

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            onFragmentVisible();
        } else {
            visibleToUser = false;
            onFragmentInvisible();
        }
    }

    /**
     * Fragment从不可见到可见状态
     */
    protected void onFragmentVisible() {
        tryLazyLoad();
    }

    protected void onFragmentInvisible() {
    }

    protected void tryLazyLoad() {
        // All three conditions must hold; needsLoad is cleared before loadData runs, so a
        // re-entrant call cannot load twice.
        if (rootView != null && visibleToUser && needsLoad) {
            needsLoad = false;
            loadData();
        }
    }

    protected abstract void loadData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needsLoad = true;
    }
}
