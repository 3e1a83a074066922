/*
 * Handles push messages: each is stored by id, then its push_type decides the effect. Type 0 marks
 * a new waiting order, and types 1 and 2 drop the cached order list named by deliver_state. While
 * the app is in the foreground and the current activity is an IBaseView, type 3 shows a
 * logged-in-elsewhere dialog. Other types either reopen MainActivity or show a dialog whose
 * confirm calls openPushTarget. openPushTarget looks the stored message up again and opens the
 * main screen, a delivery web page, or the login screen.
 */
package com.pelvovik.driver.presenter;

import android.os.Handler;
import android.os.Looper;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.LoginActivity;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.bean.eNumber.HomeFragmentType;
import com.pelvovik.driver.bean.engine.PushMsg;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.BasePresenter;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.common.view.IBaseView;
import com.pelvovik.driver.view.IHomeView;

import java.util.HashMap;

import zuo.biao.library.util.Log;

public class PushPresenter extends BasePresenter {

    private static final String TAG = PushPresenter.class.getSimpleName();

    private IBaseView baseView;
    private IHomeView homeView;

    /**
     * Messages are looked up by id in openPushTarget when a dialog is confirmed, which can be well
     * after arrival.
     */
    private HashMap<Long, PushMsg> pushMessages = new HashMap<>();

    public static synchronized PushPresenter getInstance() {
        if (instance == null) {
            instance = new PushPresenter();
        }
        return instance;
    }

    private static PushPresenter instance = null;

    private PushPresenter() {
    }

    public void setHomeView(IHomeView homeView) {
        this.homeView = homeView;
    }

    /**
     * 推送消息到达处理
     */
    public void onPushMsgArrived(boolean needRefresh, Long msgId, PushMsg pushMsg) {

        // Stored before anything else, so every later path, including the delayed dialog
        // callbacks, can find the message by id.
        pushMessages.put(msgId,pushMsg);

        Integer type = null;
        try {
            type = Integer.parseInt(pushMsg.getValue("push_type"));
        } catch (Exception e) {
            Log.e(TAG,"onPushMsgArrived  try {\n           type = Integer.parseInt(pushMsg.getValue(\"push_type\"));\n        } catch (Exception e) {\n"
                    + e.getMessage());
        }

        // A missing or non-numeric push_type becomes -1 and changes no cached list. Type 3 matches
        // no case in this switch and is handled below.
        int pushType = type == null ? -1 : type;
        switch (pushType) {
            // Type 0 flags a new waiting order and starts the home refresh indicator.
            case 0:
                refreshWaitingOrders();

                break;
            case 1:
                // Types 1 and 2 drop only the cache named by deliver_state, so that tab fetches
                // fresh data on its next refresh; other states change nothing.
                String state = pushMsg.getValue("deliver_state");

                if (state.equals("waiting")) {
                    OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.WAITING);
                } else if (state.equals("picking")){
                    OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.PICKING);
                }else if (state.equals("delivering")){
                    OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.DELIVERING);
                }
                break;
            case 2:
                state = pushMsg.getValue("deliver_state");
                if (state.equals("waiting")) {
                    OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.WAITING);
                } else if (state.equals("picking")){
                    OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.PICKING);
                }else if (state.equals("delivering")){
                    OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.DELIVERING);
                }
                break;
            default:
                break;
        }

        // Nothing is shown while the app is in the background or the current activity is not an
        // IBaseView; the message stays stored.
        if (!App.isInBackground()) {
            if (!(ActivityManager.currentActivity instanceof IBaseView)) {
               return;
            }

            if (pushType == 3) {
                showLoggedInElsewhereDialog(msgId );
            } else {
               // With needRefresh, MainActivity is reopened only when it is already current.
               // Without it, every type except 3, including -1, gets the push dialog.
               if (needRefresh) {
                   if (ActivityManager.currentActivity instanceof MainActivity) {
                       IntentControl.startMainActivity(ActivityManager.currentActivity);
                   }
               }else{
                   showPushDialog(msgId ,pushMsg);
               }
            }
        }
    }

    private void showLoggedInElsewhereDialog(final Long id) {
        // The current activity is cast to BaseActivity, and the dialog is posted only when that
        // activity is resumed; otherwise nothing is shown.
        final BaseActivity activity = (BaseActivity) ActivityManager.currentActivity;
        if (activity.isActivityResumed()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.showDialog("", App.getCurrentApp().getString(R.string.app_Your_account_has_been_loggedIn_in_another_device),
                            App.getCurrentApp().getString(R.string.app_gotcha),
                            "", new DialogCallBack() {
                                @Override
                                public void onConfirm() {
                                    activity.showLoading(null,null);

                                    // After a 500 ms pause with loading shown, openPushTarget runs
                                    // its type 3 branch, which waits another 1000 ms before
                                    // logging out.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 跳转到登录页
                                            openPushTarget(id);
                                        }
                                    } ,500);

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        }


    }

    private void showPushDialog(final Long id ,PushMsg pushMsg) {

        // The activity is captured when the dialog is queued, so the dialog goes to that activity
        // even if another becomes current before it runs.
        final  IBaseView view = (IBaseView) ActivityManager.currentActivity;

        // Title and content are joined with a line break.
        final String content =  pushMsg.getTittle()+"\n"+pushMsg.getContent();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.showDialog("", content ,
                        App.getCurrentApp().getString(R.string.app_Go),
                        App.getCurrentApp().getString(R.string.app_Cancel), new DialogCallBack() {


                    @Override
                    public void onConfirm() {
                        openPushTarget(id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    /**
     * 点击进入推送的目标页面
     *
     */
    public void openPushTarget(Long pushId) {

        // Expects a message stored under pushId. As on arrival, a missing or non-numeric push_type
        // reaches only the default branch.
        PushMsg pushMsg = pushMessages.get(pushId);
        int pushType = -1;
        try {
            pushType = Integer.parseInt(pushMsg.getValue("push_type"));
        } catch (NumberFormatException e) {
            Log.e(TAG, "openPushTarget " + e.getMessage());
        }
        switch (pushType) {
            case 0: // 首页刷新
                // Sets the refresh flag and drops the waiting cache so the next waiting load after
                // MainActivity starts fetches page one.
                OrderListPresenter.getInstance().needRefresh = true;
                OrderListPresenter.getInstance().clearOrderList(HomeFragmentType.WAITING);
                IntentControl.startMainActivity(ActivityManager.currentActivity);
                break;
            case 1:
                // Types 1 and 2 both open the delivery detail web page for the message's
                // deliver_order_id.
                IntentControl.startWebView(ActivityManager.currentActivity, IntentControl.H5UrlAddress.deliveryDetailUrl(pushMsg.getValue("deliver_order_id")));
                break;
            case 2:
                IntentControl.startWebView(ActivityManager.currentActivity, IntentControl.H5UrlAddress.deliveryDetailUrl(pushMsg.getValue("deliver_order_id")));
                break;
            case 3: // 顶号

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper after 1000 ms: user info is cleared, loading is
                        // shown, login is started and every activity but LoginActivity is
                        // finished.
                        UserPresenter.getUserBiz().clearUserInfo();//退出登录
                        BaseActivity baseActivity = (BaseActivity) ActivityManager.currentActivity;
                        baseActivity.showLoading(null,null);
                        IntentControl.startLoginActivity( baseActivity);
                        ActivityManager.finishAllExcept(LoginActivity.class);
                    }
                },1000);

                break;
            default:
                break;
        }
    }

    /**
     * 标记有新订单，并让首页显示刷新状态
     */
    private void refreshWaitingOrders() {
        // OrderListPresenter resets this flag after its next successful waiting load, which also
        // ends the refresh indicator.
        OrderListPresenter.getInstance().getBiz().setHaveNewOrder(true);//更新标志，标记服务器数据状态
        if (homeView != null) {
            homeView.setRefreshing(true);
        }
    }

    @Override
    public void start() {
        baseView = null;
        homeView = null;
    }
}
