/*
 * Shows a server-paged list of shops for the host activity's date range, fetched with
 * queryShopncShopPagination. Tapping a row, or the add button in the empty view, opens
 * PlanActivity with the range and the chosen shop. initData reads the range and builds the
 * request. The first page loads when the fragment becomes visible or resumes while visible, gated
 * by loaded and needRefresh, and load-more asks for the following pages. RefreshVisitListEvent and
 * an OK result from PlanActivity do not load anything themselves; they reset to page 1 and set
 * needRefresh, so the next visible or resume call loads.
 */
package com.pelvovik.driver.shopvisit.visiting.unplanned;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.PlanActivity;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.base.BaseFragment;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.request.FromToDatePlanBean;
import com.pelvovik.driver.bean.request.PageRequest;
import com.pelvovik.driver.bean.resp.PageResponse;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visiting.FragmentCallBack;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.NotNull;
import com.pelvovik.driver.util.RealmUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnplannedFragment extends BaseFragment {

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Add button inside the empty view; taps open PlanActivity with no shop given.
     */
    RelativeLayout addShopLayout;

    /**
     * Opened in initData and closed in onDestroy.
     */
    Realm realm;
    UnplannedAdapter adapter;

    private FragmentCallBack callback;
    private String startDate;
    private String endDate;
    /**
     * Forces the next visible or resume call to load page pageNo even when rows are already shown.
     */
    private boolean needRefresh;

    /**
     * Its params carry the date range; its page number is set from pageNo by loadPage before each
     * request.
     */
    PageRequest<FromToDatePlanBean> request = new PageRequest<>();
    private int pageNo = 1;

    List<VisitInfoDto> visits = new ArrayList<>();
    /**
     * Set when a visible or resume call takes its turn to check for loading, cleared on pause and
     * on most hint changes.
     */
    boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unplanned;
    }

    @Override
    public void initData() {
        realm = RealmUtil.getUserRealm();
        callback = (FragmentCallBack) getActivity();
        if (callback != null) {
            String[] dates = callback.getDateRange();
            // When there is no callback or the range does not have exactly two entries, startDate
            // and endDate stay null.
            if (dates != null && dates.length == 2) {
                startDate = dates[0];
                endDate = dates[1];
            }
        }
        request.setParams(new FromToDatePlanBean(startDate, endDate, 1));
        pageNo = 1;
        needRefresh = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).
                setSpinnerStyle(SpinnerStyle.Scale).setAnimatingColor(App.getCurrentApp().getResources().getColor(R.color.blue)));
        // The page is incremented before the request; onException steps it back when that page
        // fails.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(++pageNo);
            }
        });

        adapter = new UnplannedAdapter(R.layout.list_item_shop_visiting, visits);
        View root = getLayoutInflater().inflate(R.layout.view_empty_shop_visits, null, false);
        ((TextView) root.findViewById(R.id.tv_empty_note)).setText(R.string.hint_data_empty);
        addShopLayout = root.findViewById(R.id.rl_add_shop_visit);
        addShopLayout.setOnClickListener(view -> openPlanActivity(null, null));
        adapter.setEmptyView(root);
        adapter.openLoadAnimation(new ScaleInAnimation(0.7f));
        adapter.setNotDoAnimationCount(4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VisitInfoDto visitInfoDto = (VisitInfoDto) adapter.getItem(position);
                openPlanActivity(visitInfoDto.getShopName(), visitInfoDto.getShopId());
            }
        });
    }

    /**
     * The parameter shadows the field, but every caller passes the field's value, so
     * requestVisits, which reads the field, sees the same page.
     */
    private void loadPage(int pageNo) {
        request.setPageNo(pageNo);
        requestVisits();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // smartRefreshLayout is null before views are bound, so an early hint call skips the load
        // and leaves it to onResume; loaded keeps the hint and onResume from both loading.
        if (isVisibleToUser && !loaded && smartRefreshLayout != null) {
            loaded = true;
            // Loads when a refresh is pending or page 1 is still empty; after page 2 has loaded
            // with nothing pending, becoming visible again loads nothing.
            if (needRefresh || (pageNo == 1 && !NotNull.isNotEmpty(visits))) {
                needRefresh = false;
                loadPage(pageNo);
            }
        } else {
            // Every call that does not pass the check clears loaded, including a visible call
            // while loaded is already true.
            loaded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as setUserVisibleHint, for the case where the fragment is resumed while
        // already visible.
        if (getUserVisibleHint() && !loaded && smartRefreshLayout != null) {
            loaded = true;
            if (needRefresh || (pageNo == 1 && !NotNull.isNotEmpty(visits))) {
                needRefresh = false;
                loadPage(pageNo);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loaded = false;
    }

    private void requestVisits() {
        // Nothing is sent until the request has both a begin and an end date.
        if (request.getParams() == null || request.getParams().getBeginDate() == null
                || request.getParams().getEndDate() == null) {
            return;
        }
        // Only the first page shows the progress dialog; later pages use the footer animation.
        if (pageNo == 1 && activity != null) {
            ((VisitingActivity) activity).showProgress();
        }

        ServerPelvoVik.getInstance().getApiService().queryShopncShopPagination(request)
                .subscribeOn(Schedulers.io())//在工作线程执行网络请求
                .observeOn(AndroidSchedulers.mainThread())//返回主线程更新ui
                .subscribe(new VisitObserver<PageResponse<VisitInfoDto>>() {
                    @Override
                    public void onSuccess(BaseBean<PageResponse<VisitInfoDto>> baseBean) {
                        ((VisitingActivity) activity).dismissProgressDialog();

                        // Page 1 replaces the list; later pages append to it.
                        if (pageNo == 1) {
                            visits.clear();
                        }
                        // Checked before the rows are added; a null data body counts as an empty
                        // page.
                        updateLoadMoreState(baseBean.getData() != null ? baseBean.getData().getResultList() : null);
                        if (baseBean.getData() != null && NotNull.isNotEmpty(baseBean.getData().getResultList())) {
                            visits.addAll(baseBean.getData().getResultList());
                        }

                        adapter.notifyDataSetChanged();
                        // Stops the footer's loading animation whether or not more pages are
                        // allowed.
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onException(Exception ex) {
                        ((VisitingActivity) activity).dismissProgressDialog();

                        // A failed first page empties the list so the empty view shows. Failed
                        // later pages keep the rows already loaded and step pageNo back, so the
                        // next load-more asks for the failed page again.
                        if (pageNo == 1) {
                            visits.clear();
                        } else {
                            pageNo--;
                        }
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }


    private void updateLoadMoreState(List list) {
        // Load-more stays on only after a full page of 15 rows: 15 rows may have a next page, 9
        // rows or an empty or null list turns it off.
        smartRefreshLayout.setEnableLoadMore(NotNull.isNotEmpty(list) && list.size() == 15);
    }

    //跳转到PlanActivity
    private void openPlanActivity(String shopName, Long shopId) {
        Intent intent = new Intent(getContext(), PlanActivity.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopId", shopId);
        // Request code 2 is answered in onActivityResult.
        startActivityForResult(intent, 2);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment while it is
        // hidden or paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // realm is null when the fragment is destroyed before initData ran.
        if (realm != null) {
            realm.close();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void OnEvent(RefreshVisitListEvent event) {
        // Nothing loads here; needRefresh makes the next visible or resume call load page 1 with
        // the new range.
        pageNo = 1;
        needRefresh = true;
        if (event.getStartDate() != null && event.getEndDate() != null) {
            startDate = DateUtil.dateToString(event.getStartDate());
            endDate = DateUtil.dateToString(event.getEndDate());
            // The request gets a new range only when the event carries both dates; otherwise the
            // old range is kept.
            request.setParams(new FromToDatePlanBean(startDate, endDate, 1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored; request codes 1 and 2 both reset paging.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1:
            case 2:
                resetPaging();
                break;
        }
    }


    /**
     * The current rows stay until a first-page response clears them; the load itself waits for the
     * next visible or resume call.
     */
    public void resetPaging() {
        pageNo = 1;
        needRefresh = true;
    }
}
