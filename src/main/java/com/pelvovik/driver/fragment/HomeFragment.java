/*
 * Shows one of three driver order lists (waiting, picking, delivering) in a lazily loaded
 * fragment, with the list kind fixed by setFragmentType. That call registers the fragment with the
 * shared OrderListPresenter singleton. The presenter answers through the IOrderListView callbacks
 * showOrders, showLoading and setHasMore. A swipe at the top clears the presenter's list for the
 * current type and reloads it, and a pull at the bottom asks for the next page only while hasMore
 * is true. Each row opens a detail web page, and its buttons accept an order, confirm loading, or
 * open the driver code page and offer to call the seller, depending on the type.
 */
package com.pelvovik.driver.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.OrderBean;
import com.pelvovik.driver.bean.eNumber.HomeFragmentType;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.common.view.BaseLazyFragment;
import com.pelvovik.driver.multi_type_adapter.CommonAdapter;
import com.pelvovik.driver.multi_type_adapter.base.ViewHolder;
import com.pelvovik.driver.presenter.OrderListPresenter;
import com.pelvovik.driver.statelayout.StateLayout;
import com.pelvovik.driver.ui.ButtonCustom;
import com.pelvovik.driver.ui.RippleLayout;
import com.pelvovik.driver.util.CallUtil;
import com.pelvovik.driver.util.RxCount;
import com.pelvovik.driver.view.IOrderListView;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * 主页订单列表Fragment，按类型显示 待接单、取货中、配送中 的订单
 */
public class HomeFragment extends BaseLazyFragment implements IOrderListView {
    /**
     * Holds the value last passed to setHasMore and starts false, so a bottom pull before any
     * presenter callback makes no request.
     */
    private boolean hasMore;

    /**
     * Handles pull-to-refresh at the top and doubles as the loading spinner that showLoading
     * toggles.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Used only for the bottom load-more footer; its own top refresh is switched off in
     * setupSmartRefresh.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Static, so every HomeFragment instance shares one value, and each setFragmentType call
     * overwrites it with its type's suffix, for example "HomeFragment-PICKING".
     */
    private static String fragmentTag;

    /**
     * Defaults to WAITING, so loads and the row layout use the waiting list until setFragmentType
     * picks another type.
     */
    private HomeFragmentType orderType = HomeFragmentType.WAITING;

    public HomeFragment() {

    }

    /**
     * Records the type, sets the shared tag and binds this fragment to the presenter's matching
     * slot, then returns this so it can be chained after the constructor. It is called again from
     * onFragmentVisible, so the binding is renewed each time the fragment is shown.
     */
    public HomeFragment setFragmentType(HomeFragmentType typeMode) {
        orderType = typeMode;
        switch (typeMode) {
            case WAITING:
                fragmentTag = HomeFragment.class.getSimpleName() + "-WAITING";
                OrderListPresenter.getInstance().bindWaitingView(this, this);
                break;
            case PICKING:
                fragmentTag = HomeFragment.class.getSimpleName() + "-PICKING";
                OrderListPresenter.getInstance().bindPickingView(this, this);
                break;
            case DELIVERING:
                fragmentTag = HomeFragment.class.getSimpleName() + "-DELIVERING";
                OrderListPresenter.getInstance().bindDeliveringView(this, this);
                break;
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, which every setup step reads and which is returned at the end, is an inherited
        // field.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_home);
        // The setup steps below use the fields filled here, so this call must stay after setContentView
        // and before them.
        bindViews();
        setupStateLayout();
        setupSwipeRefresh();
        setupSmartRefresh();
        // These three hooks have empty bodies here and run after all views are bound and
        // configured.
        onViewsReady();
        onDataReady();
        onListenersReady();
        return rootView;
    }

    private void bindViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Sets up the error state's retry button. The StateLayout is looked up locally because nothing
     * else in the class touches it.
     */
    private void setupStateLayout() {
        StateLayout mStateLayout = rootView.findViewById(R.id.stateLayout);
        mStateLayout.setShowErrorButton(Boolean.TRUE);
        mStateLayout.setErrorButtonClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Clears first so the retry starts from an empty list, then asks for the first
                // page with refresh true, the same arguments loadData uses.
                OrderListPresenter.getInstance().clearOrderList(orderType);
                switch (orderType) {
                    case WAITING:
                        OrderListPresenter.getInstance().loadWaitingOrders(false, true);
                        break;
                    case PICKING:
                        OrderListPresenter.getInstance().loadPickingOrders(false, true);
                        break;
                    case DELIVERING:
                        OrderListPresenter.getInstance().loadDeliveringOrders(false, true);
                        break;
                }
            }
        });
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // The refresh gesture drops the cached list for the current type before reloading its
        // first page.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            OrderListPresenter.getInstance().clearOrderList(orderType);
            // Unlike loadData and the retry button, this passes refresh false.
            loadOrders(false, false);
        });
    }

    private void setupSmartRefresh() {
        // Top refresh belongs to swipeRefreshLayout, so this layout only handles load-more, which
        // avoids two competing refresh gestures.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        // The footer uses the same blue as the swipe spinner.
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale).setAnimatingColor(App.getCurrentApp().getResources().getColor(R.color.blue)));
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // hasMore is the last value given to setHasMore. When it is false, no request
                // is made and only the delayed message runs.
                if (hasMore) {
                    // Asks for the next page. The footer animation is stopped later by showOrders,
                    // which calls finishLoadMore.
                    loadOrders(true, true);
                } else {
                    // 没有更多数据时，延时提示并结束加载动画
                    RxCount.countdown(1).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            showToast(getStringById(R.string.app_no_more));
                            // No request is made in this branch, so no showOrders callback will
                            // arrive to stop the footer. Without this call it would keep
                            // animating.
                            smartRefreshLayout.finishLoadMore();
                        }
                    }).subscribe();
                }
            }
        });
    }

    /**
     * Empty hook run at the end of onCreateView after the views are set up.
     */
    public void onViewsReady() {

    }

    public void onDataReady() {

    }

    public void onListenersReady() {

    }

    @Override
    protected void loadData() {
        // Base-class load hook. It asks for the first page (isLoadMore false) with refresh true
        // for the current type.
        loadOrders(false, true);
    }

    /**
     * Sends the request to the presenter method for orderType. A type outside these three cases
     * makes no request.
     */
    private void loadOrders(boolean isLoadMore, boolean refresh) {
        switch (orderType) {
            case WAITING:
                OrderListPresenter.getInstance().loadWaitingOrders(isLoadMore, refresh);
                break;
            case PICKING:
                OrderListPresenter.getInstance().loadPickingOrders(isLoadMore, refresh);
                break;
            case DELIVERING:
                OrderListPresenter.getInstance().loadDeliveringOrders(isLoadMore, refresh);
                break;
        }
    }

    @Override
    public void showOrders(List<OrderBean> orderBeans, boolean isRefresh) {
        // Presenter callback. The work is posted to the UI thread, so the callback can come from
        // any thread. It stops both the swipe spinner and the load-more footer before the list is
        // shown.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                smartRefreshLayout.finishLoadMore();
                if (!isRefresh) {
                    // With isRefresh false the adapter is dropped, so the private showOrders
                    // builds a new one over the list given here. With true, the existing adapter
                    // is kept and only notified.
                    recyclerView.setAdapter(null);
                }
                // A null or empty result hides the list entirely, and no adapter is created or
                // updated.
                if (orderBeans == null || orderBeans.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    showOrders(orderBeans);
                }
            }
        });
    }

    /**
     * Creates the adapter on first use, or after showOrders cleared it, and otherwise just redraws
     * the adapter already attached.
     */
    private void showOrders(List<OrderBean> ordersList) {
        runUiThread(new Runnable() {
            @Override
            public void run() {

                // The layout manager is set only here, alongside the first adapter. Later calls
                // reuse both.
                if (recyclerView.getAdapter() == null) {
                    // 设置RecyclerView显示样式
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    // Row layout depends on orderType (see getItemLayout). The adapter is built
                    // over ordersList, the list object passed in at this moment.
                    recyclerView.setAdapter(new CommonAdapter<OrderBean>(getContext(), getItemLayout(), ordersList) {

                        @Override
                        protected void convert(ViewHolder holder, OrderBean bean, int position) {

                            TextView tvPickUpName = holder.getView(R.id.tvPickUpName);
                            TextView tvPickUpAddress = holder.getView(R.id.tvPickUpAddress);

                            TextView tvDeliveryName = holder.getView(R.id.tvDeliveryName);
                            TextView tvDeliveryAddress = holder.getView(R.id.tvDeliveryAddress);
                            ButtonCustom buttonLeft = holder.getView(R.id.buttonCustom);
                            ButtonCustom buttonRight = holder.getView(R.id.buttonAbnormal);
                            RippleLayout rippleLayout = holder.getView(R.id.rippleLayout);
                            fillTexts(bean, tvPickUpName, tvPickUpAddress, tvDeliveryName, tvDeliveryAddress);
                            bindRipple(bean, rippleLayout);
                            bindButtons(buttonLeft, buttonRight, bean);
                        }

                        private void fillTexts(OrderBean bean, TextView tvPickUpName, TextView tvPickUpAddress, TextView tvDeliveryName, TextView tvDeliveryAddress) {
                            // Each text is set only when its field is non-null. A null field
                            // leaves the view's text as it was.
                            if (bean.getDistributor_name() != null) {
                                tvPickUpName.setText(String.valueOf(bean.getDistributor_name()));
                            }

                            // The pickup address view is always cleared to an empty string,
                            // whatever the order holds.
                            tvPickUpAddress.setText("");

                            if (bean.getReceiver_shop_name() != null) {
                                tvDeliveryName.setText(String.valueOf(bean.getReceiver_shop_name()));
                            }
                            if (bean.getReceiver_addr() != null) {
                                tvDeliveryAddress.setText(String.valueOf(bean.getReceiver_addr()));
                            }
                        }

                        // A tap anywhere on the row opens the delivery detail web page, with the
                        // URL built from the order's deliver_order_id.
                        private void bindRipple(final OrderBean bean, RippleLayout rippleLayout) {
                            rippleLayout.setClickListener(new OnClickNoDoubleListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    IntentControl.startWebView(getActivity(),
                                            IntentControl.H5UrlAddress.deliveryDetailUrl(String.valueOf(bean.getDeliver_order_id())));
                                }
                            }, Boolean.TRUE);
                        }

                        // Configures the row's buttons for the current type. Only DELIVERING sets
                        // up the right button, and DELIVERING also uses its own row layout.
                        private void bindButtons(final ButtonCustom btLeft, final ButtonCustom btRight, final OrderBean bean) {

                            switch (orderType) {
                                case WAITING:
                                    btLeft.setText(getString(R.string.home_i_am_coming));
                                    btLeft.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            // The confirmation dialog appears only for a non-null
                                            // bean with a non-null deliver_order_id. Otherwise the
                                            // tap does nothing.
                                            if (bean != null) {
                                                if (bean.getDeliver_order_id() != null) {
                                                    showDialog(getStringById(R.string.app_Warning),
                                                            getStringById(R.string.home_are_you_sure_to_accept_the_order),
                                                            getStringById(R.string.app_Yes),
                                                            getStringById(R.string.app_No),
                                                            new DialogCallBack() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    // Confirming accepts the order through the
                                                                    // presenter. This fragment takes no other action
                                                                    // here and waits for the presenter's callbacks.
                                                                    OrderListPresenter.getInstance().pickOrder(String.valueOf(bean.getDeliver_order_id()));
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    });
                                    btLeft.setCanClick(true);
                                    break;
                                case PICKING:
                                    btLeft.setText(getString(R.string.home_i_am_shipping));
                                    btLeft.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            if (bean != null) {
                                                if (bean.getDeliver_order_id() != null) {
                                                    // Same guard as the waiting case. This dialog asks
                                                    // the driver to confirm the goods are loaded before
                                                    // the presenter call.
                                                    showDialog(getStringById(R.string.app_Warning),
                                                            getStringById(R.string.home_Please_make_sure_you_have_loaded),
                                                            getStringById(R.string.app_Yes),
                                                            getStringById(R.string.app_No),
                                                            new DialogCallBack() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    // Confirming hands the order id to the presenter's
                                                                    // completeDelivery.
                                                                    OrderListPresenter.getInstance().completeDelivery(String.valueOf(bean.getDeliver_order_id()));
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    });
                                    btLeft.setCanClick(true);
                                    break;
                                case DELIVERING:
                                    btLeft.setText(getString(R.string.app_Done));
                                    btLeft.setStyle(1);
                                    btLeft.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            // Opens the driver code page. No order data is passed,
                                            // so every row opens the same URL.
                                            IntentControl.startWebView(getActivity(),
                                                    IntentControl.H5UrlAddress.driverCodeUrl());
                                        }
                                    });
                                    btLeft.setCanClick(true);

                                    // Report-abnormality button. Its dialog shows the
                                    // distributor's mobile number as the message and offers to
                                    // call it.
                                    btRight.setText(getString(R.string.home_report_abnormality));
                                    btRight.setStyle(2);
                                    btRight.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
                                        @Override
                                        public void onNoDoubleClick(View view) {
                                            showDialog(App.getCurrentApp().getString(R.string.home_contact_seller),
                                                    String.valueOf(bean.getDistributor_mobile()),
                                                    App.getCurrentApp().getString(R.string.app_Call),
                                                    App.getCurrentApp().getString(R.string.app_Cancel),
                                                    new DialogCallBack() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // Both denial paths fall back to openDialer, so the
                                                            // number is still offered without the CALL_PHONE
                                                            // permission.
                                                            requestPermission("android.permission.CALL_PHONE", new PermissionCallBack() {
                                                                @Override
                                                                public void onGranted() {
                                                                    // With CALL_PHONE granted, the call is placed at
                                                                    // once instead of opening the dialer.
                                                                    CallUtil.callDirectly(getActivity(), String.valueOf(bean.getDistributor_mobile()));
                                                                }

                                                                @Override
                                                                public void onDenied() {
                                                                    CallUtil.openDialer(getActivity(), String.valueOf(bean.getDistributor_mobile()));
                                                                }

                                                                @Override
                                                                public void onNeverAskAgain() {
                                                                    CallUtil.openDialer(getActivity(), String.valueOf(bean.getDistributor_mobile()));
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    });
                                        }
                                    });
                                    btRight.setCanClick(true);
                                    break;
                            }
                        }
                    });
                } else {
                    // ordersList is not used in this branch. The adapter redraws from the list it
                    // was created with.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * WAITING and PICKING share list_item_order, and DELIVERING uses
     * list_item_order_for_delivering. Any other value falls through to list_item_order.
     */
    private int getItemLayout() {
        switch (orderType) {
            case WAITING:
                return R.layout.list_item_order;
            case PICKING:
                return R.layout.list_item_order;
            case DELIVERING:
                return R.layout.list_item_order_for_delivering;
        }
        return R.layout.list_item_order;
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The null check lets the presenter call this before onCreateView has bound the views, and
        // in that case nothing happens.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isLoading);
        }
    }

    // 记录是否还有更多数据可加载
    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    protected void onFragmentInvisible() {
        // Sets the inherited needsLoad flag before the superclass handler runs. The same is done
        // when the fragment becomes visible.
        needsLoad = true;
        super.onFragmentInvisible();
    }

    @Override
    protected void onFragmentVisible() {
        // needsLoad is set before super.onFragmentVisible runs.
        needsLoad = true;
        super.onFragmentVisible();
        // Runs after the superclass handler and re-binds this fragment to the presenter slot for
        // its current type. It also rewrites the shared static tag.
        setFragmentType(orderType);
    }
}
