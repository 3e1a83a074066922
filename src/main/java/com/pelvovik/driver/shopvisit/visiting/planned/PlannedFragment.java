/*
 * Lists planned visits for a date range a page at a time from the server, shows them through
 * PlannedAdapter and copies them into the user Realm. The range comes from the host activity at
 * initData and from RefreshVisitListEvent. Those events, detail-screen results and requestRefresh
 * only reset to page 1 and set needsReload; the load itself runs once the fragment is both visible
 * and resumed. Visits with a complete locally stored record are marked -1, and tapping their arrow
 * uploads that record. On destroy, requests in the CompositeDisposable are disposed and the Realm
 * is closed.
 */
package com.pelvovik.driver.shopvisit.visiting.planned;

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
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.base.BaseFragment;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.request.FromToDateBean;
import com.pelvovik.driver.bean.request.PageRequest;
import com.pelvovik.driver.bean.resp.PageResponse;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visiting.FragmentCallBack;
import com.pelvovik.driver.shopvisit.visiting.VisitPublicMethod;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.NotNull;
import com.pelvovik.driver.util.RealmUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlannedFragment extends BaseFragment {

	@BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
	PlannedAdapter adapter;
    Realm realm;

	@Override
	protected int getLayoutId() {
        return R.layout.fragment_unplanned;
    }

    /**
     * Reused for every page request. initData and OnEvent set its date params, and loadPage sets
     * its page number.
     */
    PageRequest<FromToDateBean> pageRequest = new PageRequest<>();
    /**
     * Page to load next. Page 1 replaces both the list and the stored VisitInfoDto rows; later
     * pages append.
     */
    private int pageNo = 1;
    /**
     * The list handed to the adapter; each change to it is followed by notifyDataSetChanged.
     */
    List<VisitInfoDto> visitList = new ArrayList<>();
    private String startDate;
    private String endDate;
    /**
     * Set whenever page 1 must be fetched again, and cleared when a visible, resumed fragment
     * starts that load.
     */
    private boolean needsReload;
    private FragmentCallBack callBack;
    // The requests still running when the fragment is destroyed are disposed there.
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void initData() {
        // Opened here and closed in onDestroy. The item clicks, the page loads and the upload all
        // use this instance.
        realm = RealmUtil.getUserRealm();
        // The host activity must implement FragmentCallBack, or the cast throws.
        callBack = (FragmentCallBack) getActivity();
        if (callBack != null) {
            String[] dates = callBack.getDateRange();
            // Only a two-element array is used. Otherwise the dates stay null and requestVisitList
            // sends nothing.
            if (dates != null && dates.length == 2) {
                startDate = dates[0];

                endDate = dates[1];
            }
        }
        pageRequest.setParams(new FromToDateBean(startDate, endDate));
        pageNo = 1;
        needsReload = true;
    }

    private void initViews() {
        // Pull-to-refresh is off, so only the load-more footer triggers requests from the layout.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale).setAnimatingColor(App.getCurrentApp().getResources().getColor(R.color.blue)));
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment: after page 1 this asks for page 2, and a failure steps pageNo
                // back.
                loadPage(++pageNo);
            }
        });
        adapter = new PlannedAdapter(R.layout.list_item_shop_visiting, visitList);
        View emptyView = getLayoutInflater().inflate(R.layout.view_empty_shop_visits, null, false);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation(new ScaleInAnimation(0.7f));
        adapter.setNotDoAnimationCount(4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A visit in status -1 has its stored record uploaded from the arrow. Any other status
        // opens the visit, like a row tap.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.iv_arrow) {
                VisitInfoDto visitInfoDto = (VisitInfoDto) quickAdapter.getItem(position);

                if (VisitPublicMethod.getVisitStatus(visitInfoDto) ==-1){
                    uploadVisitRecord(visitInfoDto, position);
                }
                else


                    VisitPublicMethod.openVisit(this, realm, visitInfoDto);
            }
        });
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            VisitInfoDto visitInfoDto = (VisitInfoDto) quickAdapter.getItem(position);
            VisitPublicMethod.openVisit(this, realm, visitInfoDto);
        });
    }

    private void loadPage(int pageNo) {
        pageRequest.setPageNo(pageNo);
        requestVisitList();
    }

    /**
     * Shows that the current visible, resumed stretch has already checked whether to load. It is
     * cleared on pause or when the fragment is hidden.
     */
    boolean loaded = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips calls made before the views are bound, which setUserVisibleHint can
        // receive.
        if (isVisibleToUser && !loaded && smartRefreshLayout != null) {
            loaded = true;
            // Loads when a reload is pending or page 1 left the list empty. For example, after a
            // failed first load, returning to the tab tries again.
            if (needsReload || (pageNo == 1 && !NotNull.isNotEmpty(visitList))) {
                needsReload = false;
                loadPage(pageNo);
            }
        } else {
            loaded = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment that is already visible when resumed, because setUserVisibleHint is
        // not called again then.
        if (getUserVisibleHint() && !loaded && smartRefreshLayout != null) {
            loaded = true;
            if (needsReload || (pageNo == 1 && !NotNull.isNotEmpty(visitList))) {
                needsReload = false;
                loadPage(pageNo);
            }
        }
    }

    @Override
    public void onPause() {
       super.onPause();
       loaded = false;
    }


    private void requestVisitList() {
        // Without both dates no request is made, and the list stays as it is.
        if (pageRequest.getParams() == null || pageRequest.getParams().getBeginDate() == null ||pageRequest.getParams().getEndDate() == null)
            return;
        // The progress dialog is shown only for page 1; later pages show the footer animation.
        if (pageNo == 1 && activity != null)
            ((VisitingActivity) activity).showProgress();
        ServerPelvoVik.getInstance()
                .getApiService()
                .queryVisitListPagination(pageRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(requests::add)
                .subscribe(new VisitObserver<PageResponse<VisitInfoDto>>() {
                    @Override
                    public void onSuccess(BaseBean<PageResponse<VisitInfoDto>> t) {
                        ((VisitingActivity) activity).dismissProgressDialog();
                        // Page 1 replaces the results: the list and every stored VisitInfoDto row
                        // are cleared before the new ones are added.
                        if (pageNo == 1) {
                            visitList.clear();
                            realm.executeTransaction(realm -> realm.delete(VisitInfoDto.class));
                        }
                        List<VisitInfoDto> records = t.getData() != null ? t.getData().getResultList() : null;
                        // Runs even for a null or empty page, which turns load-more off.
                        updateLoadMore(records);
                        if (t.getData() != null && NotNull.isNotEmpty(records)) {
                            // Marking happens before the records are added and stored, so both the
                            // list and the Realm copies carry finish status -1.
                            markRecordedVisits(records);
                            visitList.addAll(records);
                            realm.executeTransaction( realm -> realm.insert(records));
                        }
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onException(Exception e) {
                        ((VisitingActivity) activity).dismissProgressDialog();
                        // On failure only page 1 clears the list. For later pages pageNo steps
                        // back, so the next load-more asks for the failed page again.
                        if (pageNo == 1) {
                            visitList.clear();
                        } else {
                            pageNo--;
                        }
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    // visits whose local record holds all four score items are marked as waiting for upload
    private void markRecordedVisits(List<VisitInfoDto> visits) {
        // Records with fewer or more than four score items are left out, so their visits keep the
        // finish status the server sent.
        RealmResults<VisitRecordInfoDto> records = realm.where(VisitRecordInfoDto.class).findAll();
        Set<Long> ids = new HashSet<>();

        for (VisitRecordInfoDto record : records) {
            if (record.getVisitScoreItemDtoList().size() == 4) {
                ids.add(record.getPlanId());
            }
        }
        // When no record qualifies, the loop is skipped and no visit is changed.
        if (ids.size() > 0) {
            for (VisitInfoDto visit : visits) {
                if (visit.getPlanDate() != null) {
                    visit.setPlanDateLoc(DateUtil.stringToDate(visit.getPlanDate()));
                }
                if (ids.contains(visit.getPlanId())) {
                    visit.setFinishStatus(-1);
                }
            }
        }
    }

    private void updateLoadMore(List<VisitInfoDto> records) {
        // A full page is exactly 15 items, and anything else counts as the last page. Example: 15
        // items enable load-more for page 2, while 7 items disable it.
        if (!NotNull.isNotEmpty(records) || records.size() != 15) {
            smartRefreshLayout.setEnableLoadMore(false);
        } else {
            smartRefreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Disposing first stops pending callbacks, which use the Realm, before the Realm is
        // closed.
        requests.dispose();
        if (realm != null) {
            realm.close();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void OnEvent(final RefreshVisitListEvent event) {
        pageNo = 1;
        needsReload = true;
        if (event.getStartDate() != null && event.getEndDate() != null) {
            startDate = DateUtil.dateToString(event.getStartDate());
            endDate = DateUtil.dateToString(event.getEndDate());
            pageRequest.setParams(new FromToDateBean(startDate, endDate));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 1 is the one VisitPublicMethod uses to open the detail screen. Only a
            // RESULT_OK return marks a reload.
            case 1:
            case 2:
                requestRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Does not fetch at once; the next visible resume loads page 1.
     */
    public void requestRefresh() {
        pageNo = 1;
        needsReload = true;
    }

    private void uploadVisitRecord(VisitInfoDto visit, final int position) {
        final VisitRecordInfoDto record = realm.where(VisitRecordInfoDto.class)
                .equalTo("planId", visit.getPlanId())
                .findFirst();

        // An unmanaged copy is sent because the upload runs on an io thread, and managed Realm
        // objects stay on the thread that owns them.
        final VisitRecordInfoDto recordToUpload = realm.copyFromRealm(record);
        // A record with no score items is not uploaded; a toast is shown instead.
        if (!NotNull.isNotEmpty(recordToUpload.getVisitScoreItemDtoList())) {
            ((VisitingActivity) activity).showShortToast(R.string.upload_data_has_empty_data);
            return;
        }
        ((VisitingActivity) activity).showProgress();
        ServerPelvoVik.getInstance()
                .getApiService()
                .saveVisitRecord(recordToUpload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(requests::add)
                .subscribe(new VisitObserver<Object>() {
                    @Override
                    public void onSuccess(BaseBean<Object> t) {
                        ((VisitingActivity) activity).dismissProgressDialog();
                        ((VisitingActivity) activity).showShortToast(R.string.upload_successful);
                        // This fragment also receives its own event, so needsReload stays set and
                        // page 1 loads again on the next visible resume as well.
                        EventBus.getDefault().post(new RefreshVisitListEvent());
                        pageNo = 1;
                        loadPage(pageNo);
                        // The stored record is deleted in this callback, before the page 1
                        // response can arrive on the main thread. The reloaded list therefore no
                        // longer marks this visit -1.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                record.deleteFromRealm();
                            }
                        });
                    }

                    // On failure the stored record is kept, so the arrow still offers the upload.
                    @Override
                    public void onException(Exception e) {
                        ((VisitingActivity) activity).dismissProgressDialog();
                    }
                });
    }

}
