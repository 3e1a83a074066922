package com.pelvovik.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.NotificationAdapter;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.view.BaseHttpListActivity;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.statelayout.StateLayout;
import com.pelvovik.driver.util.StatisticsUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnLoadListener;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**通知
 */
public class NotificationListActivity extends BaseHttpListActivity<JSONObject, NotificationAdapter> implements View.OnClickListener, OnLoadListener {
    /**
     * The Edit/Complete toggle. It is hidden while the list is empty.
     */
    private TextView forwardView;
    /**
     * The select-all and delete bar. It is shown only in edit mode with a non-empty list.
     */
    private View editLayout;
    private View emptyView;
    private ImageView selectImage;
    private TextView deleteView;

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_activity);
        initView();
        initData();
        initEvent();
        // Starts the first load. The error view's retry button calls it again after a failed load.
        dataLoader.autoRefresh();
    }

    @Override
    public void initView() {
        super.initView();
        forwardView = findView(R.id.tvNotificationListForward);
        editLayout = findView(R.id.llNotificationListEdit);
        emptyView = findView(R.id.rlNotificationEmpty);
        selectImage = findView(R.id.ivNotificationListSelect);
        deleteView = findView(R.id.tvNotificationListDelete);
        // All three stay hidden until the first load decides whether the list is empty.
        emptyView.setVisibility(View.GONE);
        forwardView.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        stateLayout = findView(R.id.stateLayout);
        stateLayout.setShowErrorButton(true);
        // A retry reloads from the first page.
        stateLayout.setErrorButtonClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                dataLoader.autoRefresh();
            }
        });
    }

    @Override
    public void setList(final List<JSONObject> list) {
        // Stops the refresh indicator before the rows are rebound.
        onStopRefresh();
        setAdapterCallBack(new AdapterCallBack<NotificationAdapter>() {
            @Override
            public NotificationAdapter createAdapter() {
                // The adapter is assigned here and given the listener, so a row's selection change
                // updates the bar.
                adapter = new NotificationAdapter(context);
                adapter.setOnDataChangedListener(onDataChangedListener);
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                // The adapter gets the current mode before refresh, so the rows draw with or
                // without their select controls.
                adapter.editMode = editMode;
                adapter.refresh(list);
                forwardView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                editLayout.setVisibility(editMode && !adapter.isEmpty() ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                // A load in edit mode with everything selected sets this flag. The listener then
                // runs once after the new rows are bound, so the delete count includes them.
                if (selectPending){
                    selectPending = false;
                    onDataChangedListener.onDataChanged(null, !allSelected, allSelected);
                }
            }
        });
    }

    /**编辑模式
     * @param editMode
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        forwardView.setText(getString(editMode ? R.string.Complete : R.string.Edit));
        // Pull-to-refresh is turned off while editing, so the selected rows are not replaced
        // during a selection.
        dataLoader.setEnableRefresh(!editMode);
        editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Entering edit mode always starts with nothing selected. Leaving it rebinds the current
        // rows so they redraw with adapter.editMode false.
        if (editMode) {
            setAllSelected(false);
        } else {
            setList(adapter == null ? null : adapter.getList());
        }
    }

    /**删除已选择项
     */
    private void deleteSelected() {
        AlertDialog alertDialog = new AlertDialog(context);
        // Nothing is sent unless the user confirms.
        alertDialog.setMessage("Are you sure to delete this requirement?").setOnDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int position, boolean isPositive) {
                if (isPositive) {
                    showProgress();
                    ServerPelvoVik.getInstance().getApiService()
                            .deleteNotifys(StringUtil.getString(getSelectedIds().toArray()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<JSONObject>() {
                                @Override
                                public void onSuccess(BaseBean<JSONObject> value) {
                                    // On success the selection is cleared and onRefresh reloads the list
                                    // and the unread count.
                                    NotificationListActivity.this.dismissProgressDialog();
                                    setAllSelected(false);
                                    NotificationListActivity.this.onRefresh();
                                }

                                @Override
                                public void onFailure(Throwable e) {
                                    NotificationListActivity.this.dismissProgressDialog();
                                    NotificationListActivity.this.showShortToast(R.string.app_weak_network_connection);
                                }

                                @Override
                                protected void onBusinessError(BaseBean<JSONObject> bean) {
                                    super.onBusinessError(bean);
                                    NotificationListActivity.this.dismissProgressDialog();
                                    // Shows the server's message for a rejected delete.
                                    NotificationListActivity.this.showShortToast(bean == null ? null : bean.getMessage());
                                }
                            });
                }
            }
        }).show();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(final int page) {
        // Offset of the first row to fetch: 0 for the first page (page 0) or when no adapter exists
        // yet, otherwise the rows already held. For example, page 1 after 10 rows gives index 10.
        // Page size is fixed at 10.
        int index = page > 0 && adapter == null ? 0 : (page > 0 ? adapter.getCount() : 0);
        ServerPelvoVik.getInstance().getApiService()
                .getNotifys(index, 10, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseBean<JSONObject> value) {
                        JSONObject data = value == null ? null : value.getData();
                        // A missing body is treated as having more pages.
                        hasMore = data == null ? true : data.getBooleanValue("has_more");
                        NotificationListActivity.this.onLoadSucceed(page, data != null ? JSON.parseArray(JSON.toJSONString(data.get("message_list")), JSONObject.class) : null);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        NotificationListActivity.this.onLoadFailed(page, new Exception(e));
                    }

                    @Override
                    protected void onBusinessError(BaseBean<JSONObject> bean) {
                        super.onBusinessError(bean);
                        // A business error goes through the same path as a network failure, so the
                        // list shows its error state, and the server message is also shown as a
                        // toast.
                        onFailure(new Exception(bean == null ? "" : bean.getMessage()));
                        NotificationListActivity.this.showShortToast(bean == null ? null : bean.getMessage());
                    }
                });
    }

    @Override
    public synchronized void onLoadFailed(int page, Exception e) {
        super.onLoadFailed(page, e);
        // Switches to the error view with the exception's message. Its retry button calls
        // autoRefresh.
        showError(e.getMessage(), null);
    }

    @Override
    public synchronized void onLoadSucceed(int page, List<JSONObject> list) {
        if (list != null) {
            for (JSONObject object : list) {
                // New rows take the current select-all state, so rows loaded while everything is
                // selected in edit mode arrive already selected.
                object.put("selected", allSelected);
            }
        }
        // This must be set before super.onLoadSucceed, so that the adapter callback sees it when the rows are
        // bound.
        selectPending = editMode && allSelected;
        super.onLoadSucceed(page, list);
        // A load that succeeds after a failure (the error view's retry) shows the list again.
        showContent();
        // Sent after every load with the ids of the rows just loaded, which are now shown. The
        // result is only logged.
        List<String> shownIds = new ArrayList<>();
        for (JSONObject object : list == null ? new ArrayList<JSONObject>() : list) {
            shownIds.add("" + object.getLongValue("id"));
        }
        // The ids are sent as one string built from the id array. A failure here leaves the list
        // as it is.
        ServerPelvoVik.getInstance().getApiService()
                .setNotifysRead(StringUtil.getString(shownIds.toArray()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseBean<JSONObject> value) {
                        Log.i("NotificationListActivity", "onLoadFinished  notifys_set_read  >> onSuccess");
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.i("NotificationListActivity", "onLoadFinished  notifys_set_read  >> onFailure: " + e.getMessage());
                    }
                });
    }

    @Override
    public void initEvent() {
        super.initEvent();
        forwardView.setOnClickListener(this);
        findView(R.id.llNotificationListSelect).setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Stops any running refresh indicator before the reload begins. The unread count is then
        // requested in parallel with the list.
        onStopRefresh();
        super.onRefresh();
        ServerPelvoVik.getInstance().getApiService()
                .getUnreadNotifyCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseBean<JSONObject> value) {
                        final JSONObject data = value == null ? null : value.getData();
                        NotificationListActivity.this.runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int count = data == null ? 0 : data.getIntValue("count");
                                // The title gets the count in brackets only when the count is
                                // positive. For example, 3 unread gives "Notifications(3)", and 0
                                // or a missing body gives just "Notifications".
                                titleView.setText(getString(R.string.Notifications) + (count <= 0 ? "" : "(" + count + ")"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.i("NotificationListActivity", "onRefresh  notifys_set_read  >> onFailure: " + e.getMessage());
                    }
                });
    }

    /**
     * Set directly by setAllSelected and recomputed by onDataChangedListener from the row flags.
     */
    private boolean allSelected = false;

    @Override
    public void onBackPressed() {
        StatisticsUtil.trackClick("Notification", "Notification_Back");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNotificationListSelect:
                // Tracks the action the tap performs: unselect all when everything is already
                // selected, otherwise select all.
                StatisticsUtil.trackClick("Notification", allSelected ? "Notification_Edit_Unselect All" : "Notification_Edit_All");
                setAllSelected(!allSelected);
                break;
            case R.id.tvNotificationListForward:
                StatisticsUtil.trackClick("Notification", editMode ? "Notification_Complete" : "Notification_Edit");
                // Each tap switches between editing and normal mode. The toggle's label changes
                // with it.
                setEditMode(!editMode);
                break;
            case R.id.tvNotificationListDelete:
                StatisticsUtil.trackClick("Notification", "Notification_Edit_Delete");
                deleteSelected();
                break;
            default:
                break;
        }
    }

    private boolean editMode = false;
    /**
     * Set by onLoadSucceed and cleared by the adapter callback after it fires the listener once.
     */
    private boolean selectPending = false;
    /**选择变化时更新全选图标和删除按钮
     */
    private BaseView.OnDataChangedListener onDataChangedListener = new BaseView.OnDataChangedListener() {
        @Override
        public void onDataChanged(@NonNull BaseView view, Object oldValue, Object newValue) {
            // The row count from the adapter is compared with the number of selected ids below.
            int count = adapter == null ? 0 : adapter.getCount();
            List<String> ids = getSelectedIds();
            int selectedCount = ids == null ? 0 : ids.size();
            // allSelected is true only when at least one row is selected and the selected count
            // reaches the row count. For example, 5 of 5 selected gives true, 4 of 5 gives false,
            // and an empty list gives false.
            allSelected = selectedCount > 0 && selectedCount >= count;
            selectImage.setImageResource(allSelected ? R.mipmap.selected : R.mipmap.not_selected);
            // The label shows the selected count, for example "Delete(2)", and the button is
            // disabled at 0.
            deleteView.setText(getString(R.string.Delete) + "(" + selectedCount + ")");
            deleteView.setEnabled(selectedCount > 0);
        }
    };

    @NonNull
    private List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        // An id is collected only from a non-null row whose "selected" flag is true. Without an
        // adapter the list is empty, never null.
        List<JSONObject> list = adapter == null ? null : adapter.getList();
        if (list != null) {
            for (JSONObject object : list) {
                if (object != null && object.getBooleanValue("selected")) {
                    ids.add("" + object.getLongValue("id"));
                }
            }
        }
        return ids;
    }

    /**全选
     * @param select
     */
    private void setAllSelected(final boolean select) {
        allSelected = select;
        // With no rows there is nothing to flag, so only the icon and the delete button are
        // updated, and no progress is shown.
        final List<JSONObject> l = adapter == null ? null : adapter.getList();
        if (l == null || l.isEmpty()) {
            Log.d("NotificationListActivity", "setSelected  l == null || l.isEmpty() >> onSelectChangedListener.onDataChanged(null, ! isSelected, isSelected); >> return;");
            onDataChangedListener.onDataChanged(null, !allSelected, allSelected);
            return;
        }
        // The flags are set on a worker thread behind a progress dialog. The copy holds the same
        // row objects as the adapter, so the flags land on the rows the adapter shows.
        showProgress();
        runThread("NotificationListActivitysetSelected", new Runnable() {
            @Override
            public void run() {
                final List<JSONObject> list = new ArrayList<>(l);
                if (list != null) {
                    for (JSONObject object : list) {
                        if (object != null) {
                            object.put("selected", allSelected);
                        }
                    }
                }
                // Back on the UI thread the bar is updated first, then the rows are rebound so
                // each row redraws with its new flag.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        onDataChangedListener.onDataChanged(null, !allSelected, allSelected);
                        setList(list);
                    }
                });
            }
        });
    }

}
