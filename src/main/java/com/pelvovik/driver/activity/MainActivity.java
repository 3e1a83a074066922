/*
 * Hosts the driver app's main screen, which either shows three order-list pages in tabs or a
 * single dashboard page, chosen by the merchant and dashboard flags read once in onCreate.
 * Creation reads those flags, builds the views, drawer and pages, then asks for location
 * permission, checks the login instruction state and handles the launching intent. Every resume,
 * after a fine location grant and for merchant intents, refreshData restarts the location service
 * if needed, fetches the unread notification badge and tells the current order page it is visible.
 * The isDashboard field, set by showFragment, decides whether the refresh button reloads the
 * dashboard or the current order list. PushPresenter holds this screen as its home view only
 * between resume and pause.
 */
package com.pelvovik.driver.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.FragmentAdapter;
import com.pelvovik.driver.bean.TabLayoutBean;
import com.pelvovik.driver.bean.eNumber.HomeFragmentType;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.callback.PermissionCallBack;
import com.pelvovik.driver.common.view.BaseVersionUpdateActivity;
import com.pelvovik.driver.fragment.DashboardFragment;
import com.pelvovik.driver.fragment.HomeFragment;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.presenter.OrderListPresenter;
import com.pelvovik.driver.presenter.OrderNumPresenter;
import com.pelvovik.driver.presenter.PushPresenter;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.service.HomeLocationService;
import com.pelvovik.driver.ui.RefreshFAB;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.SnackBarUtil;
import com.pelvovik.driver.util.StatisticsUtil;
import com.pelvovik.driver.view.IHomeView;
import com.pelvovik.driver.view.IOrderNumView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.Log;

/**
 * Acts as the home view for the order-list and push presenters and as the order-count view, so
 * those singletons push tab counts, the new-order state and the drawer's order total back into
 * this screen.
 */
public class MainActivity extends BaseVersionUpdateActivity implements View.OnClickListener, IHomeView, IOrderNumView {
    private static final String TAG = "MainActivity";
    private TextView notificationCountText;
    private ViewGroup fragmentContainer;

    private DashboardFragment dashboardFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero means the next
     * press only shows the hint.
     */
    private long lastBackPressTime;
    private boolean isMerchant = false; // 是否是商家
    private boolean hasDashboardPermission = false;
    private IOrderNumView orderNumView;
    /**
     * True while the dashboard container is shown instead of the tabs; read by the refresh button
     * and refreshData.
     */
    private boolean isDashboard = false;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private RefreshFAB refreshFab;
    private FragmentAdapter fragmentAdapter;
    private TextView orderNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept in a field so the drawer and refresh button can hand the presenter a SoftReference
        // to this screen.
        orderNumView = this;
        // 设置单例订单管理
        isMerchant = App.getInstance().isDbrEnabled();
        // Both flags must be read before initViews and the setup methods, because each of them
        // shows or hides views based on these values.
        hasDashboardPermission = App.getInstance().isDseEnabled();

        // Only non-merchants use the order lists, so only they register with the order-list
        // presenter.
        if (!isMerchant) {
            presenter = OrderListPresenter.getInstance();
            OrderListPresenter.getInstance().setHomeView(this);
        }

        initViews();
        setupActionBar();
        //invoke setup method
        setupDrawer();
        // setupFragments must run before handleIntent, because refreshData, which handleIntent can
        // call, reads fragmentAdapter and the pager.
        setupFragments();
        setupRefreshFab();

        requestCoarseLocationPermission();
        checkLogin();

        handleIntent(getIntent());
        // Merchants start on the dashboard; everyone else starts on the order tabs.
        showFragment(isMerchant);

        StatisticsUtil.trackScreen();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        notificationCountText = findView(R.id.tvMainNotificationCount);
        fragmentContainer = findView(R.id.flMainFragmentContainer);
        drawerLayout =  findViewById(R.id.dl_main_drawer);
        navigationView =  findViewById(R.id.nv_main_navigation);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        refreshFab = findViewById(R.id.refreshFab);
        // The forward icon opens notifications, so it is shown only to users who also get the
        // unread notification count.
        findView(R.id.ivBaseForward).setVisibility((isMerchant || hasDashboardPermission) ? View.VISIBLE : View.GONE);
        // Stays hidden until refreshData receives a count above zero.
        notificationCountText.setVisibility(View.GONE);
    }
    private void setupActionBar(){
        setSupportActionBar(toolbar);
    }
    /**
     * Wires the drawer toggle to the toolbar, fills the navigation header from saved login values
     * and shows the entries for the user type.
     */
    private void setupDrawer() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                MainActivity.this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // 同步状态，对齐
        actionBarDrawerToggle.syncState();

        navigationView.setItemTextColor(null);
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        ImageView qrCodeView = headerView.findViewById(R.id.iv_navigation_qrcode);
        qrCodeView.setOnClickListener(this);
        TextView  usernameTv = headerView.findViewById(R.id.tv_navigation_username);
        TextView  phoneTv = headerView.findViewById(R.id.tv_navigation_phone);

        // An empty or missing saved value gives an empty text.
        usernameTv.setText(TextUtils.isEmpty((String)SPUtil.get("LAST_USERNAME","")) ?
                "" : (String)SPUtil.get("LAST_USERNAME",""));
        phoneTv.setText(TextUtils.isEmpty((String)SPUtil.get("LAST_PHONE","")) ?
                "" : (String)SPUtil.get("LAST_PHONE",""));

        LinearLayout historyLayout = headerView.findViewById(R.id.line_delivery_history);
        historyLayout.setOnClickListener(this);

        LinearLayout orderLayout = headerView.findViewById(R.id.line_delivery_order);
        orderLayout.setOnClickListener(this);

        LinearLayout dashboardLayout = headerView.findViewById(R.id.line_delivery_dashboard);
        dashboardLayout.setOnClickListener(this);

        LinearLayout visitingLayout = headerView.findViewById(R.id.line_shop_visiting);
        visitingLayout.setOnClickListener(this);

        LinearLayout settingLayout = headerView.findViewById(R.id.line_delivery_setting);
        settingLayout.setOnClickListener(this);

        orderNumText = headerView.findViewById(R.id.tv_navigation_ordernum);
        if (!isMerchant) {
            // The presenter gets only a SoftReference to this screen, so the pending request does
            // not keep it strongly reachable; the count arrives through showOrderNum.
            OrderNumPresenter.getInstance().loadOrderCount(new SoftReference<IOrderNumView>(orderNumView));
        }
        // Merchants see only the dashboard entry; other users see the QR code, orders and history
        // entries, and the dashboard entry only if the config call below allows it.
        qrCodeView.setVisibility(isMerchant ? View.GONE : View.VISIBLE);
        orderLayout.setVisibility(isMerchant ? View.GONE : View.VISIBLE);
        historyLayout.setVisibility(isMerchant ? View.GONE : View.VISIBLE);
        dashboardLayout.setVisibility(isMerchant ? View.VISIBLE : View.GONE);
        if (hasDashboardPermission) {
            // For users with dashboard permission, the server config decides whether the dashboard
            // entry is shown, and this result overrides the visibility set just above.
            ServerPelvoVik.getInstance().getApiService().getConfigs()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JSONObject>() {
                        @Override
                        public void onSuccess(BaseBean<JSONObject> response) {
                            final JSONObject body = response == null ? null : response.getData();
                            MainActivity.this.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONArray permissions =  body == null ? null : body.getJSONArray("permissions");
                                    // The entry is shown only when the config data has a
                                    // permissions array containing the string "dashboard"; a null
                                    // response, missing data or missing array hides it.
                                    dashboardLayout.setVisibility((permissions != null && permissions.contains("dashboard")) ? View.VISIBLE : View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.i(TAG, "onResume  notifys_set_read  >> onFailure: " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Switches between the dashboard container and the tab pager and records the mode in
     * isDashboard; the title follows the same choice.
     */
    public void showFragment(boolean isDashboard) {
        Log.i(TAG, "showFragment  isDashboard = " + isDashboard);
        this.isDashboard = isDashboard;
        titleView.setText(getString(isDashboard ? R.string.dashboard : R.string.homepage));
        fragmentContainer.setVisibility(isDashboard ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(isDashboard ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(isDashboard ? View.GONE : View.VISIBLE);
    }

    //注册点击事件
    @Override
    public void onClick(View v) {
        // Drawer header clicks: the QR code and history open web pages, while the orders and
        // dashboard entries close the drawer and switch the mode in place.
        switch (v.getId()) {
            case R.id.iv_navigation_qrcode:
                IntentControl.startWebView(MainActivity.this, IntentControl.H5UrlAddress.driverCodeUrl());
                break;
            case R.id.line_delivery_history:
                IntentControl.startWebView(MainActivity.this, IntentControl.H5UrlAddress.deliveryStatusUrl());
                break;
            case R.id.line_delivery_order:
                StatisticsUtil.trackClick("Dashboard", "Slide Menu_Orders");
                drawerLayout.closeDrawer(Gravity.START);
                showFragment(false);
                break;
            case R.id.line_delivery_dashboard:
                StatisticsUtil.trackClick("Dashboard", "Slide Menu_Dashboard");
                drawerLayout.closeDrawer(Gravity.START);
                showFragment(true);
                break;
            case R.id.line_shop_visiting:
                drawerLayout.closeDrawer(Gravity.START);

                startActivity(new Intent(this, VisitingActivity.class));

                break;
            case R.id.line_delivery_setting:
                StatisticsUtil.trackClick("Dashboard", "Slide Menu_Setting");
                IntentControl.startSettingsActivity(MainActivity.this);
                break;
        }
    }

    /**
     * Merchants get only the dashboard; users with dashboard permission get both the dashboard
     * fragment and the tabs, and showFragment picks which one is visible.
     */
    private void setupFragments() {
        tabLayout.setVisibility(isMerchant ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(isMerchant ? View.GONE : View.VISIBLE);
        if (isMerchant || hasDashboardPermission) {
            // Map the Fragment
            dashboardFragment = DashboardFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(
                    R.id.flMainFragmentContainer,
                    dashboardFragment
            ).show(dashboardFragment).commit();
        }
        if (!isMerchant) {
            setupTabs();
        }
    }

    /**
     * Builds three order pages in a fixed order (waiting, picking, delivering); the refresh button
     * relies on this order when it maps page index to list type.
     */
    private void setupTabs() {
        List<TabLayoutBean> tabList = new ArrayList<>();
        tabList.add(new TabLayoutBean(getString(R.string.app_Waiting), ""));
        tabList.add(new TabLayoutBean(getString(R.string.app_Picking), ""));
        tabList.add(new TabLayoutBean(getString(R.string.app_Delivering), ""));

        // setupWithViewPager and setTabsFromPagerAdapter rebuild the tab list from the adapter,
        // replacing these three empty tabs, so custom views are attached only after both calls.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment().setFragmentType(HomeFragmentType.WAITING));
        fragments.add(new HomeFragment().setFragmentType(HomeFragmentType.PICKING));
        fragments.add(new HomeFragment().setFragmentType(HomeFragmentType.DELIVERING));

        fragmentAdapter = new FragmentAdapter(this, getSupportFragmentManager(), fragments, tabList);
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 3 keeps every page alive, so switching tabs does not destroy a list's
        // fragment.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(fragmentAdapter.getTabView(i));

                // The selection listener is added only after this loop, so the first tab's
                // selected style has to be set by hand here.
                if (i == 0) {
                    tab.getCustomView().findViewById(R.id.tvTittle).setSelected(true);  //设置第一个tab的TextView是被选择的样式
                }

                //去除单个Tab的点按特效
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(new OnClickNoDoubleListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                        }
                    });
                }
            }
        }

        // Mirrors the selected tab onto its title view's selected state, which the custom tab
        // layout uses for its style.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //修改Tab被选择后的状态
                tab.getCustomView().findViewById(R.id.tvTittle).setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //清除掉其他Tab的选择状态
                tab.getCustomView().findViewById(R.id.tvTittle).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Dashboard mode refreshes only the dashboard fragment; otherwise the order count is reloaded
     * and only the list on the current page is cleared and fetched again.
     */
    private void setupRefreshFab() {
        // 刷新按钮被点击事件
        refreshFab.refreshButton.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isDashboard) {
                    if (dashboardFragment != null) {
                        dashboardFragment.refresh();
                    }
                    return;
                }

                // 更新订单数量
                OrderNumPresenter.getInstance().loadOrderCount(new SoftReference<IOrderNumView>(orderNumView));
                // 获取首页数据
                switch (viewPager.getCurrentItem()) {
                    // Page 0 is waiting, 1 is picking and 2 is delivering, matching the order in
                    // setupTabs; any other index reloads nothing.
                    case 0:
                        OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.WAITING);
                        OrderListPresenter.getInstance().loadWaitingOrders(false, true);
                        break;
                    case 1:
                        OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.PICKING);
                        OrderListPresenter.getInstance().loadPickingOrders(false, true);
                        break;
                    case 2:
                        OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.DELIVERING);
                        OrderListPresenter.getInstance().loadDeliveringOrders(false, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Coarse location is requested first; only after it is granted is fine location requested and
     * the location service started.
     */
    private void requestCoarseLocationPermission() {
        requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionCallBack() {
            @Override
            public void onGranted() {
                requestFineLocationPermission();
                startService(new Intent(MainActivity.this, HomeLocationService.class));
            }

            @Override
            public void onDenied() {
                // Any denial leads to a dialog whose buttons both finish this screen, so it cannot
                // be used without location permission.
                showLocationPermissionDialog();
            }

            @Override
            public void onNeverAskAgain() {
                showLocationPermissionDialog();
            }
        });
    }

    private void requestFineLocationPermission() {
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallBack() {
            @Override
            public void onGranted() {
                // A fine location grant refreshes data right away instead of waiting for the next
                // resume.
                refreshData();
            }

            @Override
            public void onDenied() {
                showLocationPermissionDialog();
            }

            @Override
            public void onNeverAskAgain() {
                showLocationPermissionDialog();
            }
        });
    }

    /**
     * Both the confirm and cancel paths close the activity.
     */
    private void showLocationPermissionDialog() {
        showDialog("", getString(R.string.location_please_allow_location), getString(R.string.app_gotcha), "", new DialogCallBack() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }
    /**
     * Sends a logged-in non-merchant who has not yet read the user instructions to that screen;
     * merchants and logged-out users stay here.
     */
    private void checkLogin() {
        if (isMerchant) {
            return;
        }
        if (UserPresenter.getUserBiz().isLoggedIn() && !UserPresenter.getUserBiz().isUserInstructionRead()) {
            IntentControl.startUserInstructionActivity(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_overaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            // The toolbar home button opens the drawer rather than going back.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, "onResume()");
        refreshData();
    }

    /**
     * Returns true if a running service has exactly this class name. Only the first 30 entries
     * returned by the system are checked, and an empty list gives false.
     */
    public static boolean isServiceRunning(Context context,String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(
                30);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This runs on every resume, after the fine location grant and for merchant intents, so it can
     * repeat. The running check stops HomeLocationService from being started again while it runs.
     * Merchants stop after the notification request.
     */
    private void refreshData() {
        PushPresenter.getInstance().setHomeView(this);
        // 启动Service
        if (!isMerchant && !isServiceRunning(this, HomeLocationService.class.getName())) {
            startService(new Intent(App.getCurrentApp(), HomeLocationService.class));
        }
        if (isMerchant || hasDashboardPermission) {
            // The unread notification badge is fetched only for users who see the forward icon.
            ServerPelvoVik.getInstance().getApiService().getUnreadNotifyCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JSONObject>() {
                        @Override
                        public void onSuccess(BaseBean<JSONObject> response) {
                            final JSONObject body = response == null ? null : response.getData();
                            MainActivity.this.runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Missing data counts as 0. For example, count 0 hides the
                                    // badge, 42 shows "42", and 150 shows "99+".
                                    int count = body == null ? 0 : body.getIntValue("count");
                                    notificationCountText.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                                    notificationCountText.setText(count > 99 ? "99+" : ("" + count));
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.i(TAG, "onResume  notifys_set_read  >> onFailure: " + e.getMessage());
                        }
                    });
            // Merchants have no tabs or fragmentAdapter, so they must stop here before the pager
            // and adapter are used below.
            if (isMerchant == true) {
                return;
            }
        }

        if (!isDashboard) {
            // On the order tabs, the refresh button shows whether the presenter has new orders.
            setRefreshing(OrderListPresenter.getInstance().getBiz().getHaveNewOrder());
        }
        PushPresenter.getInstance().setHomeView(this);
        // The presenter sets needRefresh to ask for a jump to the first tab; clearing it makes the
        // jump happen once.
        if (OrderListPresenter.getInstance().needRefresh) {
            viewPager.setCurrentItem(0);
            OrderListPresenter.getInstance().needRefresh = false;
        }
        // Force to invoke the current fragment
        fragmentAdapter.getItem(viewPager.getCurrentItem()).setUserVisibleHint(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Clears the presenter's reference so push updates are not sent to this screen while it is
        // paused.
        PushPresenter.getInstance().setHomeView(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logDebug(TAG, "onStart()");
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads routing extras from a launch or notification intent. Merchant intents refresh data and
     * may open the notification list. Other intents either open a visit detail, or open a push
     * target when pushTime is not zero.
     */
    private void handleIntent(Intent intent) {
        boolean isFromNotify = intent.getBooleanExtra("isFromNotify", false);
        boolean isMch = intent.getBooleanExtra("isMerchant", false);
        Long pushTime = intent.getLongExtra("pushTime", 0L);
        if (isMch) {
            refreshData();
            if (isFromNotify) {
                toActivity(NotificationListActivity.createIntent(this));
            }
        } else {
            boolean isTby = intent.getBooleanExtra("isTby", false);
            if (isTby) {
                // A visit intent opens the detail only when it came from a notification; absent
                // ids default to 0 and the visit type defaults to 11.
                if (isFromNotify) {
                    toActivity(VisitedDetailActivity.createIntentWithShop(context,
                            intent.getIntExtra("visit_type", 11),
                            intent.getLongExtra("shopId", 0L),
                            intent.getLongExtra("visitId", 0L),
                            intent.getLongExtra("planId", 0L),
                            intent.getStringExtra("planDate"),
                            intent.getLongExtra("retailerId", 0L),
                            intent.getStringExtra("shopName"),
                            intent.getStringExtra("shopAddress")));
                }
            } else {
                if (pushTime != 0L) {
                    PushPresenter.getInstance().openPushTarget(pushTime);
                }
            }
        }
    }

    /**
     * Fills each tab's unread badge from a list that must have exactly one entry per tab, or
     * nothing changes. Each entry must parse as an integer: "0" clears the badge, "150" shows
     * "99+", and "7" shows as given.
     */
    @Override
    public void showItems(List<String> subTitles) {
        LogUtil.logDebug(TAG, "iTabView.refreshUnreadCount()");
        if (subTitles == null || subTitles.size() != tabLayout.getTabCount()) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView unreadCountText = tab.getCustomView().findViewById(R.id.tvUnreadCount);
                if (unreadCountText != null) {
                    Integer unreadCount = Integer.parseInt(subTitles.get(i));
                    if(unreadCount==0){
                        unreadCountText.setText("");
                    }else if(unreadCount>99){
                        unreadCountText.setText(String.valueOf("99+"));
                    }else {
                        unreadCountText.setText(subTitles.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void setRefreshing(final boolean isRefreshing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFab.setHasNewOrders(isRefreshing);
            }
        });
    }

    //返回键
    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it and resets the timer, so the next press shows
        // the exit hint again.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            //做一下标记，当一次返回键后，退出标志位清空
            lastBackPressTime = 0;
            drawerLayout.closeDrawer(Gravity.START);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            SnackBarUtil.showSnackBar(findView(R.id.flMainFragmentContainer),
                    this.getResources().getString(R.string.app_press_again_to_exit),
                    "", null);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            dialogShowing = false;
            super.onBackPressed();
        }
    }


    @Override
    public void showOrderNum(String num) {
        // The text view is only assigned in setupDrawer, so a count that arrives before then is
        // dropped.
        if (orderNumText != null) {
            orderNumText.setText(num);
        }
    }

    @Override
    public void onReturnClick(View v) {
        StatisticsUtil.trackClick("Dashboard", "Dashboard_Menu icon");
        // The base toolbar's return button opens the drawer instead of leaving this screen.
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onForwardClick(View v) {
        super.onForwardClick(v);

        StatisticsUtil.trackClick("Dashboard", "Dashboard_Notification icon");
        // The forward icon, shown only to merchants or users with dashboard permission, opens the
        // notification list.
        startActivity(NotificationListActivity.createIntent(this));
    }
}
