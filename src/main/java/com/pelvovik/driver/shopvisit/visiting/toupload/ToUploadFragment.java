/*
 * Lists visit records stored in the user's Realm whose plan date falls inside the host activity's
 * date range and is not after today, as rows waiting to be uploaded. The range comes from the
 * FragmentCallBack activity in onAttach. Later it can be replaced by a RefreshVisitListEvent.
 * loadVisits runs on resume and on each event, guarded by the loaded flag that onPause and the
 * event clear. An arrow tap on an upload row sends that record with saveVisitRecord. On success
 * the local record is deleted and a RefreshVisitListEvent is posted, which reloads this list.
 */
package com.pelvovik.driver.shopvisit.visiting.toupload;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.animation.ScaleInAnimation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.base.BaseFragment;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visiting.FragmentCallBack;
import com.pelvovik.driver.shopvisit.visiting.VisitPublicMethod;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.NotNull;
import com.pelvovik.driver.util.RealmUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToUploadFragment extends BaseFragment {
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Opened in initViews and closed in onDestroy; the same instance serves the list query, the
     * upload lookup and delete, and VisitPublicMethod.openVisit.
     */
    Realm realm;
    ToUploadAdapter adapter;

    /**
     * True from a load until onPause or an event clears it, so onResume queries Realm at most once
     * per pause.
     */
    boolean loaded;
    /**
     * Backing list handed to the adapter; loadVisits empties and refills this same instance rather
     * than replacing it.
     */
    List<VisitInfoDto> visits = new ArrayList<>();

    private FragmentCallBack callback;
    private String startDate;
    private String endDate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unplanned;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        realm = RealmUtil.getUserRealm();
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentCallBack or this cast throws; getDateRange is
        // read as start at index 0 and end at index 1.
        callback = (FragmentCallBack) getActivity();
        String[] dates = callback.getDateRange();
        startDate = dates[0];
        endDate = dates[1];
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next onResume query Realm again, so records saved or
        // uploaded while away show up.
        loaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadVisits();
    }

    private void initViews() {
        // All matching local rows load in one query, so pull-to-refresh and load-more stay off.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).
                setSpinnerStyle(SpinnerStyle.Scale).setAnimatingColor(App.getCurrentApp().getResources().getColor(R.color.blue)));

        adapter = new ToUploadAdapter(R.layout.list_item_shop_visiting, visits);
        View root = getLayoutInflater().inflate(R.layout.view_empty_shop_visits, null, false);
        adapter.setEmptyView(root);
        adapter.openLoadAnimation(new ScaleInAnimation(0.7f));
        // The first four rows are shown without the scale-in animation.
        adapter.setNotDoAnimationCount(4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Rows built by loadVisits carry finishStatus -1; when getVisitStatus returns -1 the arrow
        // uploads, any other status opens the visit instead.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.iv_arrow) {
                VisitInfoDto visitInfoDto = (VisitInfoDto) quickAdapter.getItem(position);
                if (VisitPublicMethod.getVisitStatus(visitInfoDto) == -1) {
                    uploadVisit(visitInfoDto);
                } else {
                    VisitPublicMethod.openVisit(this, realm, visitInfoDto);
                }
            }
        });
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                VisitPublicMethod.openVisit(ToUploadFragment.this, realm, (VisitInfoDto) quickAdapter.getItem(position)));

    }

    private void loadVisits() {
        // Marks the load before it runs, so a second call before onPause or an event returns at
        // once.
        if (!loaded) {
            loaded = true;
        } else {
            return;
        }
        //查询需要上传的本地数据
        Date startDateLoc = DateUtil.stringToDate(startDate);
        Date endDateLoc = DateUtil.stringToDate(endDate);
        // Today is formatted and parsed again so it goes through the same DateUtil string
        // conversion as the range bounds it is compared with.
        Date toDayLoc = DateUtil.stringToDate(DateUtil.dateToString(Calendar.getInstance().getTime()));
        // Realm's between is inclusive, and the second bound trims the range at today: with a
        // range from the 1st to the 31st and today the 15th, records planned for the 1st to the
        // 15th match.
        RealmResults<VisitRecordInfoDto> localDatas = realm.where(VisitRecordInfoDto.class)
                .between("planDateLoc", startDateLoc, endDateLoc).lessThanOrEqualTo("planDateLoc", toDayLoc).findAll();

        visits.clear();
        for (VisitRecordInfoDto visitRecordInfoDto : localDatas) {
            VisitInfoDto visitInfoDto = new VisitInfoDto();
            // Each managed record is copied into a plain VisitInfoDto for the adapter; planId is
            // kept because uploadVisit looks the record up again by it.
            visitInfoDto.setId(visitRecordInfoDto.getVisitId());
            visitInfoDto.setPlanId(visitRecordInfoDto.getPlanId());
            visitInfoDto.setShopId(visitRecordInfoDto.getVisitDto().getShopId());
            visitInfoDto.setShopName(visitRecordInfoDto.getVisitDto().getShopName());
            visitInfoDto.setShopCode(visitRecordInfoDto.getVisitDto().getShopCode());
            visitInfoDto.setShopAddress(visitRecordInfoDto.getVisitDto().getShopAddress());
            visitInfoDto.setGradeName(visitRecordInfoDto.getVisitDto().getGradeName());
            visitInfoDto.setFinishStatus(-1);
            if (visitRecordInfoDto.getVisitDto().getVisitDate() != null) {
                // planDateLoc is filled from the visit date only when one was stored; otherwise it
                // stays unset.
                visitInfoDto.setPlanDateLoc(DateUtil.stringToDate(visitRecordInfoDto.getVisitDto().getVisitDate()));
            }
            visits.add(visitInfoDto);
        }
        adapter.notifyDataSetChanged();
    }

    private void uploadVisit(VisitInfoDto visitInfoDto) {
        // The first record with this planId is the managed object deleted after success;
        // copyFromRealm gives an unmanaged copy for the request body.
        final VisitRecordInfoDto visitRecordInfoDto = realm.where(VisitRecordInfoDto.class).
                equalTo("planId", visitInfoDto.getPlanId()).findFirst();

        VisitRecordInfoDto recordInfoDto = realm.copyFromRealm(visitRecordInfoDto);
        //检查本地上传数据
        if (!NotNull.isNotEmpty(recordInfoDto.getVisitScoreItemDtoList())) {
            ((VisitingActivity) activity).showShortToast(R.string.upload_data_has_empty_data);
            return;
        }

        ((VisitingActivity) activity).showProgress();

        // The request runs on the io scheduler and the callbacks on the main thread, where the
        // views and this fragment's Realm instance are used.
        ServerPelvoVik.getInstance().getApiService().saveVisitRecord(recordInfoDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<Object>() {
                    @Override
                    public void onSuccess(BaseBean<Object> baseBean) {
                        ((VisitingActivity) activity).dismissProgressDialog();
                        ((VisitingActivity) activity).showShortToast(R.string.upload_successful);

                        // The deletion targets the managed record, not the sent copy, and Realm
                        // requires writes inside a transaction.
                        realm.executeTransaction(realm -> visitRecordInfoDto.deleteFromRealm());
                        // This fragment is subscribed too, so the event clears loaded and reloads
                        // the list without the uploaded row.
                        EventBus.getDefault().post(new RefreshVisitListEvent());
                    }

                    @Override
                    public void onException(Exception ex) {
                        ((VisitingActivity) activity).dismissProgressDialog();
                    }
                });
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive while the fragment's
        // views are hidden or paused too.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // realm is null when the fragment is destroyed before initViews ran.
        if (realm != null) {
            realm.close();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void OnEvent(RefreshVisitListEvent event) {
        // An event carrying both dates replaces the range; one without dates keeps the old range
        // but still forces a reload.
        if(event.getStartDate()!=null && event.getEndDate()!=null){
            startDate = DateUtil.dateToString(event.getStartDate());
            endDate = DateUtil.dateToString(event.getEndDate());
        }
        loaded = false;
        loadVisits();
    }
}
