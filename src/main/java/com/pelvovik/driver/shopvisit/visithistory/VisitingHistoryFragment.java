/*
 * Lists one shop's visit plans for one tab, fetching them page by page into responses and showing
 * them through VisitingHistoryAdapter. initData collects the plan ids whose local Realm visit
 * record holds four score items, and rows with those ids are flagged finishStatus -1 before
 * display. A page loads when the fragment becomes visible or resumes, but only if a refresh is
 * pending or nothing has loaded yet; later pages come from load-more. A refresh can be requested
 * by the parent activity, by a RefreshVisitListEvent on EventBus or by an activity result, and it
 * takes effect on the next visibility or resume.
 */
package com.pelvovik.driver.shopvisit.visithistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.base.BaseFragment;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.request.PageRequest;
import com.pelvovik.driver.bean.request.ShopMonthPlanBean;
import com.pelvovik.driver.bean.resp.PageResponse;
import com.pelvovik.driver.bean.resp.VisitingHistoryResponse;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visiting.VisitPublicMethod;
import com.pelvovik.driver.util.Constans;
import com.pelvovik.driver.util.NotNull;
import com.pelvovik.driver.util.RealmUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VisitingHistoryFragment extends BaseFragment {
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Built in initData; fetchVisitHistory returns early while its params are unset.
     */
    PageRequest<ShopMonthPlanBean> pageRequest;
    VisitingHistoryAdapter adapter;
    /**
     * 1-based page. Load-more increments it before requesting, and a failed later page steps it
     * back.
     */
    private int pageNo = 1;
    List<VisitingHistoryResponse> responses = new ArrayList<>();
    /**
     * Keeps setUserVisibleHint and onResume from both starting a load in the same visible period;
     * onPause and hidden hints clear it.
     */
    boolean dataRequested = false;
    Realm realm;
    /**
     * Set by requestRefresh and consumed by the next visibility or resume check, which then
     * reloads from page 1.
     */
    private boolean needRefresh;
    private int tabType;
    private Long shopId;
    /**
     * Plan ids whose local visit record has exactly four score items; markFinished uses them to
     * flag rows.
     */
    private Set<Long> finishedPlanIds;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupRecycler();
    }

    @Override
    public void initData() {
        // This Realm stays open for the fragment's lifetime, because the click handlers pass it to
        // openVisit, and is closed in onDestroy.
        realm = RealmUtil.getUserRealm();
        RealmResults<VisitRecordInfoDto> results = realm.where(VisitRecordInfoDto.class).findAll();
        finishedPlanIds = new HashSet<>();
        for (VisitRecordInfoDto dto : results) {
            if (dto.getVisitScoreItemDtoList().size() == 4)
                finishedPlanIds.add(dto.getPlanId());
        }

        pageRequest = new PageRequest<>();
        // Tab type 1 sends 1 and any other tab type sends 0 as the second ShopMonthPlanBean
        // argument, which is what separates the two tabs' queries.
        pageRequest.setParams(new ShopMonthPlanBean(shopId, tabType == 1 ? 1 : 0, Constans.timeZoneName));
    }

    /**
     * onCreate reads these arguments back, defaulting to tab type 1 and shop id -1.
     */
    public static VisitingHistoryFragment newInstance(int tabType, Long shopId) {
        Bundle args = new Bundle();
        args.putInt("tabType", tabType);
        args.putLong("shop_id", shopId);
        VisitingHistoryFragment fragment = new VisitingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecycler() { // 设置刷室控件
        // Pull-to-refresh is off; the layout is used only for its load-more footer.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale).setAnimatingColor(App.getCurrentApp().getResources().getColor(R.color.blue)));

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Pre-increment, so after page 1 a pull-up requests page 2.
                loadPage(++pageNo);
            }
        });

        adapter = new VisitingHistoryAdapter(R.layout.list_item_visiting_history, responses);
        View viewEmpty = getLayoutInflater().inflate(R.layout.view_empty_visiting_history, null, false);
        adapter.setEmptyView(viewEmpty);
        adapter.openLoadAnimation(new ScaleInAnimation(0.7f));
        adapter.setNotDoAnimationCount(10);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_arrow) {
                VisitInfoDto visitInfoDto = (VisitInfoDto) adapter.getItem(position);
                if (VisitPublicMethod.getVisitStatus(visitInfoDto) != -1)
                    VisitPublicMethod.openVisit(this, realm, visitInfoDto);
            }
        });
        // Copies the row's fields into a VisitInfoDto because openVisit takes that type, then
        // opens the visit with this fragment's realm.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            VisitingHistoryResponse response = (VisitingHistoryResponse) adapter.getItem(position);
            VisitInfoDto info = new VisitInfoDto();
            info.setShopId(response.getShopId());
            info.setShopName(response.getShopName());
            info.setShopAddress(response.getShopAddress());
            info.setPlanId(response.getPlanId());
            info.setId(response.getVisitId());
            info.setPlanDate(response.getPlanDate());
            info.setFinished(response.isFinished());
            info.setStatus(response.getStatus());
            info.setRetailerId(response.getRetailerId());
            info.setFinishStatus(response.getFinishStatus());
            VisitPublicMethod.openVisit(this, realm, info);
        });
    }

    private void loadPage(int pageNo) {
        // fetchVisitHistory reads the pageNo field rather than this parameter; every caller passes
        // that same field, so the two agree.
        pageRequest.setPageNo(pageNo);
        fetchVisitHistory();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Views may not be bound yet when the pager first calls this, so nothing happens until
        // smartRefreshLayout exists. A load starts only on a pending refresh or an empty first
        // page, so returning to a tab that already has rows does not refetch.
        if (isVisibleToUser && !dataRequested) {
            if (smartRefreshLayout != null) {
                dataRequested = true;
                if (needRefresh || (pageNo == 1 && !NotNull.isNotEmpty(responses))) {
                    needRefresh = false;
                    loadPage(pageNo);
                }
            }
        } else {
            dataRequested = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as setUserVisibleHint, covering a return to this screen while the tab is
        // already visible.
        if (getUserVisibleHint() && !dataRequested) {
            if (smartRefreshLayout != null) {
                dataRequested = true;
                if (needRefresh || (pageNo == 1 && !NotNull.isNotEmpty(responses))) {
                    needRefresh = false;
                    loadPage(pageNo);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that the next resume may load again.
        dataRequested = false;
    }

    private void fetchVisitHistory() {
        if (pageRequest.getParams() == null) return;
        // The progress dialog shows only for page 1; load-more relies on the footer animation.
        if (pageNo == 1 && activity != null) {
            ((VisitingHistoryActivity) activity).showProgress();
        }
        ServerPelvoVik.getInstance().getApiService().listShopMonthPlanPagination(pageRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<PageResponse<VisitingHistoryResponse>>() {
                    @Override
                    public void onSuccess(BaseBean<PageResponse<VisitingHistoryResponse>> baseBean) {

                        ((VisitingHistoryActivity) activity).dismissProgressDialog();
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNo == 1)
                            responses.clear();
                        List<VisitingHistoryResponse> list = baseBean.getData() != null ? baseBean.getData().getResultList() : null;
                        // Runs before the null check below, so an empty or missing page also turns
                        // off load-more.
                        updateLoadMore(list);
                        if (baseBean.getData() != null && NotNull.isNotEmpty(list)) {
                            // Flags locally finished plans before the rows are shown, so the
                            // adapter can label them un-uploaded.
                            markFinished(list);
                            responses.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadMore();

                    }

                    @Override
                    public void onException(Exception e) {
                        ((VisitingHistoryActivity) activity).dismissProgressDialog();
                        // A failed page 1 empties the list, so the empty view shows. A failed
                        // later page keeps the rows already loaded and steps pageNo back, so the
                        // next load-more asks for it again.
                        if (pageNo == 1)
                            responses.clear();
                        else
                            pageNo--;
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }


    /**
     * Rows whose plan id is in finishedPlanIds get finishStatus -1; other rows keep the server
     * value.
     */
    private void markFinished(List<VisitingHistoryResponse> list) {
        if (finishedPlanIds.size() > 0) {
            for (VisitingHistoryResponse response : list) {
                if (finishedPlanIds.contains(response.getPlanId()))
                    response.setFinishStatus(-1);
            }
        }
    }

    private void updateLoadMore(List list) {
        // A page with fewer than 15 rows, or none, is treated as the last. For example, 15 rows
        // keeps load-more on and 9 rows turns it off.
        if (!NotNull.isNotEmpty(list) || list.size() < 15) {
            smartRefreshLayout.setNoMoreData(true);

        } else {
            smartRefreshLayout.setNoMoreData(false);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Arguments come from newInstance; missing values fall back to tab type 1 and shop id -1.
        tabType = getArguments().getInt("tabType", 1);
        shopId = getArguments().getLong("shop_id", -1);
    }

    @Override
    public void onDestroy() {
        // Registering in onCreate and unregistering here match, so events reach the fragment
        // across view recreation.
        if (realm != null) realm.close();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void OnEvent(RefreshVisitListEvent event) {
        requestRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK refreshes.
        if (resultCode != Activity.RESULT_OK) return;
        // Request codes 1 and 2 both mark the list for refresh.
        switch (requestCode) {
            case 1:
            case 2:
                requestRefresh();
                break;
        }
    }

    /**
     * Nothing is fetched and responses keep their rows until the page 1 reply clears them.
     */
    public void requestRefresh() {
        pageNo = 1;
        needRefresh = true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_visiting_history;
    }
}
