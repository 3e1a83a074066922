/*
 * Keeps one shared, paged cache per order status (waiting, picking, delivering) and feeds it to
 * whichever list and base views are bound. Each load method requests a page for its status, using
 * the cached list size as the offset. On success it replaces or extends the cache, updates the
 * views, and refreshes the three tab counts on the home view. A refresh is skipped while a cache
 * exists, so callers drop the cache with clearOrderList first, as pickOrder and completeDelivery
 * do after changing an order's status. start() unbinds every view and empties all caches.
 */
package com.pelvovik.driver.presenter;

import com.pelvovik.driver.App;
import com.pelvovik.driver.BuildConfig;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.OrderBean;
import com.pelvovik.driver.bean.eNumber.HomeFragmentType;
import com.pelvovik.driver.bean.resp.OrderListCountResp;
import com.pelvovik.driver.bean.resp.OrderListResp;
import com.pelvovik.driver.biz.IOrderListBiz;
import com.pelvovik.driver.biz.impl.OrderListBiz;
import com.pelvovik.driver.biz.impl.OrderListBizMock;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.common.view.IBaseView;
import com.pelvovik.driver.util.ExceptionUtil;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.view.IHomeView;
import com.pelvovik.driver.view.IOrderListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrderListPresenter extends BasePresenter {

    private static final String TAG = OrderListPresenter.class.getSimpleName();
    
    private IOrderListBiz biz;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls construct
     * only one.
     */
    public static synchronized OrderListPresenter getInstance() {
        if (instance == null) {
            instance = new OrderListPresenter();
        }
        return instance;
    }

    private static OrderListPresenter instance = null;

    /**
     * Debug builds use the mock business layer and other builds the real one; the choice is fixed
     * for the instance's lifetime.
     */
    private OrderListPresenter() {
        if (BuildConfig.DEBUG)
            biz = new OrderListBizMock();
        else
            biz = new OrderListBiz();
    }

    /**
     * Base views carry the loading, content, empty, toast and snackbar states for each tab, while
     * the list views below draw the rows. Any of them may be null, and every use is guarded.
     */
    private IBaseView waitingBaseView;
    private IBaseView pickingBaseView;
    private IBaseView deliveringBaseView;

    private IOrderListView waitingView;
    private IOrderListView pickingView;
    private IOrderListView deliveringView;

    public void bindWaitingView(IOrderListView orderListView, IBaseView baseView) {
        this.waitingView = orderListView;
        this.waitingBaseView = baseView;
    }

    public void bindPickingView(IOrderListView orderListView, IBaseView baseView) {
        this.pickingView = orderListView;
        this.pickingBaseView = baseView;
    }

    public void bindDeliveringView(IOrderListView orderListView, IBaseView baseView) {
        this.deliveringView = orderListView;
        this.deliveringBaseView = baseView;
    }

    private IHomeView homeView;

    public void setHomeView(IHomeView homeView) {
        this.homeView = homeView;
    }

    /**
     * Null means no first page is held, so the next refresh fetches one. A non-null list, even an
     * empty one built by a load-more, blocks refreshes until clearOrderList drops it.
     */
    private List<OrderBean> waitingOrders;
    private List<OrderBean> pickingOrders;
    private List<OrderBean> deliveringOrders;

    // 是否需要刷新待接单列表
    public boolean needRefresh = false;

    /**
     * With loadMore the next page is appended; otherwise the first page is loaded, but only when
     * no cache is held. showLoading only controls the full-screen loading state.
     */
    public void loadWaitingOrders(final boolean loadMore, boolean showLoading) {
        int offset = 0;
        if (loadMore) {
            // This offset is the list size, not an order's id.
            offset = waitingOrders != null ? waitingOrders.size() : 0;
        } else {
            // An existing cache counts as current. Because of this early return, every refresh
            // path clears the list first.
            if (waitingOrders != null)
                return;
            offset = 0;
        }

        if (waitingBaseView != null && showLoading)
            waitingBaseView.showLoading(null, null);

        if (waitingView != null) {
            // Redraws the current cache, which is null on a first load, before the request
            // returns.
            waitingView.showOrders(waitingOrders, loadMore);
        }
        biz.getOrderList("waiting", offset, new BaseObserver<OrderListResp>() {
            @Override
            public void onSuccess(BaseBean<OrderListResp> baseEntityBean) {
                // A successful waiting load resets the new-order flag that PushPresenter sets when
                // a push arrives.
                biz.setHaveNewOrder(false);
                //关闭顶部刷新条
                if (homeView != null) {
                    // Ends the pull-to-refresh indicator that PushPresenter turns on for a new
                    // order.
                    homeView.setRefreshing(false);
                }

                if (waitingView != null) {
                    waitingView.showLoading(false);
                }

                // 判断是否有返回数据,并且是否是想要加载更多
                if (waitingBaseView != null)
                    waitingBaseView.showContent();

                if (loadMore) {
                    if (baseEntityBean.getData() != null && baseEntityBean.getData().getDeliver_list() != null) {

                        if (waitingView != null) {
                            // The cache is created on demand, so a load-more with no prior page
                            // still builds a list. It is only updated while a list view is bound.
                            if (waitingOrders == null) {
                                waitingOrders = new ArrayList<>();
                            }
                            waitingOrders.addAll(baseEntityBean.getData().getDeliver_list());
                            waitingView.showOrders(waitingOrders, loadMore);
                            waitingView.setHasMore(baseEntityBean.getData().hasMore());
                        }
                    } else {
                        if (waitingView != null) {
                            // A missing list on load-more ends paging for the waiting tab.
                            waitingView.setHasMore(false);
                        }
                    }
                } else {
                    // 判断是否返回数据
                    if (baseEntityBean.getData() != null && baseEntityBean.getData().getDeliver_list() != null && !baseEntityBean.getData().getDeliver_list().isEmpty() ) {
                        // The first entry's deliver order id is stored locally under a fixed key,
                        // whether or not a view is bound.
                        SPUtil.put("NEWEST_WAITING_ORDER_ID_AT_LOCAL", String.valueOf(baseEntityBean.getData().getDeliver_list().get(0).getDeliver_order_id()));
                        if (waitingView != null) {
                            // The response list itself becomes the cache, so later load-more pages
                            // are appended into it.
                            waitingOrders = baseEntityBean.getData().getDeliver_list();
                            waitingView.showOrders(waitingOrders, loadMore);
                            waitingView.setHasMore(baseEntityBean.getData().hasMore());
                        }
                    } else {
                        if (waitingBaseView != null) {
                            // An empty first page shows the empty state after a 200 ms timer
                            // delivered on the main thread. The view is checked again inside
                            // because start() can unbind it during the delay. The cache stays
                            // null, so the next refresh fetches again.
                            Observable.timer(200, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnComplete(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            if (waitingBaseView != null) {
                                                waitingBaseView.showEmpty(null, null);
                                            }
                                        }
                                    })
                                    .subscribe();
                        }
                    }
                }

                // Counts are refreshed after every successful load, including load-more and empty
                // pages.
                loadOrderCounts();
            }

            @Override
            protected void onBusinessError(BaseBean<OrderListResp> baseEntityBean) {
                // The base handling runs first; then loading ends and the message is shown as a
                // toast with content kept visible. The cache is left unchanged.
                super.onBusinessError(baseEntityBean);

                if (waitingView != null) {
                    waitingView.showLoading(false);
                }

                if (waitingBaseView != null) {
                    waitingBaseView.showToast(String.valueOf(baseEntityBean.getMessage()));
                    waitingBaseView.showContent();
                }

            }

            @Override
            public void onFailure(Throwable e) {

                if (waitingView != null) {
                    waitingView.showLoading(false);
                }

                // The throwable is cast to Exception and handed over with the base view, which may
                // be null.
                ExceptionUtil.handleExceptionWithView((Exception) e, waitingBaseView);
            }
        });
    }

    /**
     * Same flow as loadWaitingOrders for the picking tab, without the new-order flag, refresh
     * indicator, stored order id or delayed empty state.
     */
    public void loadPickingOrders(final boolean loadMore, boolean showLoading) {
        int offset = 0;
        if (loadMore) {
            offset = pickingOrders != null ? pickingOrders.size() : 0;
        } else {
            if (pickingOrders != null)
                return;
            offset = 0;
        }

        if (pickingBaseView != null && showLoading)
            pickingBaseView.showLoading(null, null);

        if (pickingView != null) {
            pickingView.showOrders(pickingOrders, loadMore);
        }
        biz.getOrderList("picking", offset, new BaseObserver<OrderListResp>() {
            @Override
            public void onSuccess(BaseBean<OrderListResp> baseEntityBean) {
                if (pickingBaseView != null)
                    pickingBaseView.showContent();

                if (pickingView != null)
                    pickingView.showLoading(false);
                // 判断是否有返回数据,并且是否是想要加载更多
                if (loadMore) {
                    if (baseEntityBean.getData() != null && baseEntityBean.getData().getDeliver_list() != null) {
                        if (pickingView != null) {
                            if (pickingOrders == null) {
                                pickingOrders = new ArrayList<>();
                            }
                            pickingOrders.addAll(baseEntityBean.getData().getDeliver_list());
                            pickingView.showOrders(pickingOrders, loadMore);
                            pickingView.setHasMore(baseEntityBean.getData().hasMore());
                        }
                    } else {
                        if (pickingView != null) {
                            // On load-more without a list, the server's hasMore is kept when data
                            // is present; null data ends paging.
                            pickingView.setHasMore(baseEntityBean.getData() != null && baseEntityBean.getData().hasMore());
                        }
                    }
                } else {
                    // 判断是否返回数据
                    if (baseEntityBean.getData() != null && baseEntityBean.getData().getDeliver_list() != null && !baseEntityBean.getData().getDeliver_list().isEmpty()) {
                        if (pickingView != null) {
                            pickingOrders = baseEntityBean.getData().getDeliver_list();
                            pickingView.showOrders(pickingOrders, loadMore);
                            pickingView.setHasMore(baseEntityBean.getData().hasMore());
                        }
                    } else {
                        if (pickingBaseView != null) {
                            // Shown at once, and the cache stays null, so the next refresh fetches
                            // again.
                            pickingBaseView.showEmpty(null, null);
                        }
                    }
                }

                loadOrderCounts();

            }


            @Override
            protected void onBusinessError(BaseBean<OrderListResp> baseEntityBean) {
                super.onBusinessError(baseEntityBean);

                if (pickingBaseView != null) {
                    pickingBaseView.showToast(String.valueOf(baseEntityBean.getMessage()));
                    pickingBaseView.showContent();
                }
                if (pickingView != null) {
                    pickingView.showLoading(false);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                if (pickingView != null) {
                    pickingView.showLoading(false);
                }

                ExceptionUtil.handleExceptionWithView((Exception) e, pickingBaseView);
            }
        });
    }

    /**
     * Same flow as loadPickingOrders for the delivering tab.
     */
    public void loadDeliveringOrders(final boolean loadMore, boolean showLoading) {
        int offset = 0;
        if (loadMore) {
            offset = deliveringOrders != null ? deliveringOrders.size() : 0;
        } else {
            if (deliveringOrders != null)
                return;
            offset = 0;
        }

        if (deliveringBaseView != null && showLoading)
            deliveringBaseView.showLoading(null, null);
        if (deliveringView != null) {
            deliveringView.showOrders(deliveringOrders, loadMore);
        }

        biz.getOrderList("delivering", offset, new BaseObserver<OrderListResp>() {
            @Override
            public void onSuccess(BaseBean<OrderListResp> baseEntityBean) {
                if (deliveringBaseView != null)
                    deliveringBaseView.showContent();

                if (deliveringView != null)
                    deliveringView.showLoading(false);

                // 判断是否有返回数据,并且是否是想要加载更多
                if (loadMore) {
                    if (baseEntityBean.getData() != null && baseEntityBean.getData().getDeliver_list() != null) {

                        if (deliveringView != null) {
                            if (deliveringOrders == null) {
                                deliveringOrders = new ArrayList<>();
                            }
                            deliveringOrders.addAll(baseEntityBean.getData().getDeliver_list());
                            deliveringView.showOrders(deliveringOrders, loadMore);
                            deliveringView.setHasMore(baseEntityBean.getData().hasMore());
                        }
                    } else {
                        if (deliveringView != null) {
                            deliveringView.setHasMore(baseEntityBean.getData() != null && baseEntityBean.getData().hasMore());
                        }
                    }
                } else {
                    // 判断是否返回数据
                    if (baseEntityBean.getData() != null && baseEntityBean.getData().getDeliver_list() != null && !baseEntityBean.getData().getDeliver_list().isEmpty()) {
                        if (deliveringView != null) {
                            deliveringOrders = baseEntityBean.getData().getDeliver_list();
                            deliveringView.showOrders(deliveringOrders, loadMore);
                            deliveringView.setHasMore(baseEntityBean.getData().hasMore());
                        }
                    } else {
                        if (deliveringBaseView != null) {
                            deliveringBaseView.showEmpty(null, null);
                        }
                    }
                }

                loadOrderCounts();

            }


            @Override
            protected void onBusinessError(BaseBean<OrderListResp> baseEntityBean) {
                super.onBusinessError(baseEntityBean);

                if (deliveringBaseView != null) {
                    deliveringBaseView.showToast(String.valueOf(baseEntityBean.getMessage()));
                    deliveringBaseView.showContent();
                }
                if (deliveringView != null) {
                    deliveringView.showLoading(false);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                if (deliveringView != null) {
                    deliveringView.showLoading(false);
                }
                ExceptionUtil.handleExceptionWithView((Exception) e, deliveringBaseView);
            }
        });
    }

    /**
     * 待接单接单接口
     */
    public void pickOrder(final String orderId) {
        if (waitingBaseView != null)
            waitingBaseView.showLoading(null, null);

        // Moves the order to the picking status. The loading state is ended by the reload on
        // success or by the error handlers.
        biz.updateOrderStatus("picking", orderId, new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseBean<Object> baseEntityBean) {

                // Both caches are dropped because the order leaves waiting and joins picking. Only
                // waiting reloads now; the picking tab fetches on its next refresh because its
                // cache is null.
                clearOrderList(HomeFragmentType.WAITING);
                clearOrderList(HomeFragmentType.PICKING);
                loadWaitingOrders(false, true);
                if (waitingBaseView != null)
                    waitingBaseView.showSnackBar(App.getCurrentApp().getString(R.string.home_just_go_go_go), "", null);
            }

            @Override
            protected void onBusinessError(BaseBean<Object> baseEntityBean) {
                super.onBusinessError(baseEntityBean);
                if (waitingBaseView != null) {
                    waitingBaseView.showToast(String.valueOf(baseEntityBean.getMessage()));
                    waitingBaseView.showContent();
                }
                // Business code 40526 additionally drops and reloads the waiting list after the
                // toast.
                if (baseEntityBean.getCode() == 40526) {
                    clearOrderList(HomeFragmentType.WAITING);
                    loadWaitingOrders(false, true);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                ExceptionUtil.handleExceptionWithView((Exception) e, waitingBaseView);
            }
        });
    }

    /**
     * 将已接订单更新为配送中
     */
    public void completeDelivery(final String orderId) {
        if (pickingBaseView != null)
            pickingBaseView.showLoading(null, null);

        // Moves a picked order to delivering. Success drops the picking and delivering caches and
        // reloads picking, mirroring pickOrder.
        biz.updateOrderStatus("delivering", orderId, new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseBean<Object> baseEntityBean) {
                clearOrderList(HomeFragmentType.PICKING);
                clearOrderList(HomeFragmentType.DELIVERING);

                loadPickingOrders(false, true);
                if (pickingBaseView != null)
                    pickingBaseView.showSnackBar(App.getCurrentApp().getString(R.string.home_thank_you_and_drive_safely), "", null);
            }

            @Override
            protected void onBusinessError(BaseBean<Object> baseEntityBean) {
                super.onBusinessError(baseEntityBean);
                if (pickingBaseView != null) {
                    pickingBaseView.showToast(String.valueOf(baseEntityBean.getMessage()));
                    pickingBaseView.showContent();
                }
                if (baseEntityBean.getCode() == 40526) {
                    clearOrderList(HomeFragmentType.PICKING);
                    loadPickingOrders(false, true);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                ExceptionUtil.handleExceptionWithView((Exception) e, pickingBaseView);
            }
        });
    }

    /**
     * Exposes the shared business object so PushPresenter can set its new-order flag.
     */
    public IOrderListBiz getBiz(){
        return biz;
    }

    /**
     * One request asks for all three statuses as a comma-joined list. Failures are ignored and the
     * previous counts stay on screen.
     */
    private void loadOrderCounts() {
        biz.getOrderListCount("waiting,picking,delivering",
                new BaseObserver<OrderListCountResp>() {

                    @Override
                    public void onSuccess(BaseBean<OrderListCountResp> resultBean) {
                        showOrderCounts(resultBean.getData());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    /**
     * Counts are added in waiting, picking, delivering order, skipping any missing entry, so later
     * ones shift forward. Example: waiting 3, no picking, delivering 1 gives ["3","1"]. Null data
     * sends an empty list, and nothing is built without a home view.
     */
    private void showOrderCounts(OrderListCountResp data) {

        if (homeView != null) {
            ArrayList<String> counts = new ArrayList<>();
            if (data != null) {
                if (data.getWaiting() != null)
                    counts.add(String.valueOf(data.getWaiting().getCount()));
                if (data.getPicking() != null)
                    counts.add(String.valueOf(data.getPicking().getCount()));
                if (data.getDelivering() != null)
                    counts.add(String.valueOf(data.getDelivering().getCount()));
            }

            homeView.showItems(counts);
        }
    }

    /**
     * Sets one tab's cache to null so its next non-load-more call fetches page one; any other
     * value changes nothing.
     */
    public void clearOrderList(HomeFragmentType homeFragmentType) {
        LogUtil.logDebug(TAG, homeFragmentType.toString() + ": clearList()");
        switch (homeFragmentType) {
            case WAITING:
                waitingOrders = null;
                break;
            case PICKING:
                pickingOrders = null;
                break;
            case DELIVERING:
                deliveringOrders = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void start() {
        homeView = null;

        waitingView = null;
        pickingView = null;
        deliveringView = null;

        waitingBaseView = null;
        pickingBaseView = null;
        deliveringBaseView = null;

        waitingOrders = null;
        pickingOrders = null;
        deliveringOrders = null;
    }
}
