/*
 * Lists shop visits stored in the user's Realm for the host activity's date range, filtered by the
 * "tag" argument ("All", "ToVisit" or "ToUpload"). loadVisits picks one of three loaders; each
 * runs queryVisits, sorts by planDate then shopName, and passes the results to setList, which
 * hands the base list an adapter callback that refreshes the rows and swaps between the list and
 * an empty layout. A row tap goes through getVisitStatus to choose which VisitedDetailActivity
 * mode to open, always with request code 1. An upload copies the visit's record out of Realm,
 * posts it to the server, and on success deletes the record and marks the visit finished in one
 * transaction. The host activity must implement FragmentCallBack, and its date range is read in
 * onAttach before any load runs.
 */
package com.pelvovik.driver.shopvisit.visiting.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.VisitedDetailActivity;
import com.pelvovik.driver.activity.VisitingActivity;
import com.pelvovik.driver.bean.VisitDto;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitRecordDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.common.view.BaseListFragment;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.shopvisit.visiting.FragmentCallBack;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.GetTimeUtil;
import com.pelvovik.driver.util.RealmUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;

/**
 * 访店执行界面
 */
public class VisitFragment extends BaseListFragment<VisitInfoDto, ListView, VisitRecyclerAdapter> {

    /**
     * Shown only when the adapter is empty; its visibility is always the opposite of the list's.
     */
    RelativeLayout noItemLayout;
    RelativeLayout addShopLayout;

    private FragmentCallBack callBack;

    /**
     * Filled from callBack.getDateRange() in onAttach (index 0 is the start, index 1 the end).
     * Reused when a detail screen returns and after a successful upload.
     */
    private String startDate;
    private String endDate;

    /**
     * Chooses which query loadVisits runs. A missing or empty "tag" argument becomes "All"; any
     * other unknown value makes loadVisits do nothing.
     */
    private String tag;


    @Override
    public void initViews() {
        super.initViews();
        noItemLayout = findView(R.id.relativeLayout_no_item);
        addShopLayout = findView(R.id.rl_add_shop_visit);

    }

    @Override
    public void setList(final List<VisitInfoDto> list) {
        // The callback is posted, so the adapter is created and refreshed on the main thread that
        // owns the Realm the results came from.
        post(new Runnable() {
            @Override
            public void run() {
                setAdapterCallBack(new AdapterCallBack<VisitRecyclerAdapter>() {
                    @Override
                    public VisitRecyclerAdapter createAdapter() {
                        return new VisitRecyclerAdapter(activity, VisitFragment.this);
                    }

                    @Override
                    public void refreshAdapter() {
                        adapter.refresh(list);
                        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
                        noItemLayout.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Every query and write in this fragment goes through this Realm instance. It is opened
        // once, with the first view, and closed in onDestroy.
        if (realm == null)
            realm = RealmUtil.getUserRealm();

        // The layout must be set before initViews, which looks up views in it. A null arguments
        // Bundle is replaced with an empty one, so getString returns null and the tag falls back
        // to "All".
        setContentView(getLayoutId());
        arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        tag = arguments.getString("tag");
        if (TextUtils.isEmpty(tag)) {
            tag = "All";
        }
        initViews();
        initData();//必须/ initView后使用
        initListener();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement FragmentCallBack.
        // getDateRange must return at least two entries.
        callBack = (FragmentCallBack) getActivity();
        String[] dates = callBack.getDateRange();
        startDate = dates[0];
        endDate = dates[1];
    }

    public void refreshList(List<VisitInfoDto> list) {
        setList(list);
    }

    /**
     * Redraws the current rows, then restarts VisitingActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * removes any activities above an existing instance in the task. Used when an upload fails.
     */
    public void returnToVisiting(final Integer planType) {
        post(new Runnable() {
            @Override
            public void run() {
                if(adapter !=null) {
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(activity, VisitingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the detail screen in mode 13 for a visit awaiting upload. A null visit becomes an
     * empty one, and every null id is sent as 0, so the screen gets ids of 0 and a null plan date.
     * Because the activity starts it, the result goes to the activity's onActivityResult with
     * request code 1.
     */
    public void startVisitEdit(VisitInfoDto visitInfoDto) {

        if(visitInfoDto == null){
            visitInfoDto = new VisitInfoDto();
        }

        getActivity().startActivityForResult(VisitedDetailActivity.createIntent(
                        activity

                        , 13
                        , visitInfoDto.getShopId() == null ? 0l : visitInfoDto.getShopId()
                        , visitInfoDto.getId() == null ? 0l : visitInfoDto.getId()
                        , visitInfoDto.getPlanId() == null ? 0l : visitInfoDto.getPlanId()
                        , visitInfoDto.getPlanDate()
                        , visitInfoDto.getRetailerId() == null ? 0l : visitInfoDto.getRetailerId())
                , 1);
        activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
    }

    /**
     * Same as startVisitEdit but with mode 14, which handleVisitClick uses for finished visits
     * (status 2).
     */
    public void startVisitView(VisitInfoDto visitInfoDto) {
        if(visitInfoDto == null){
            visitInfoDto = new VisitInfoDto();
        }

       getActivity().startActivityForResult(VisitedDetailActivity.createIntent(
                activity

                ,14
                ,visitInfoDto.getShopId() == null ? 0l : visitInfoDto.getShopId()
                ,visitInfoDto.getId() == null ? 0l : visitInfoDto.getId()
                ,visitInfoDto.getPlanId() == null ? 0l :visitInfoDto.getPlanId()
                ,visitInfoDto.getPlanDate()
                ,visitInfoDto.getRetailerId() == null ? 0l : visitInfoDto.getRetailerId())
               ,1);
        activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        final VisitInfoDto visit = adapter.getItem(position);
        handleVisitClick(visit);
    }

    /**
     * Opened in onCreateView and closed in onDestroy; every query and transaction here runs on it,
     * from the main thread.
     */
    Realm realm;
    // An upload still running when the fragment is destroyed is disposed there.
    private final CompositeDisposable uploads = new CompositeDisposable();

    @Override
    public void onDestroy() {
        // Disposing before closing the Realm stops a pending upload callback from writing to a
        // closed Realm.
        uploads.dispose();
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. Request codes 1 and 2 both re-run the current tag's query over
        // the stored range.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
            case 2:
                loadVisits(tag, startDate, endDate);
                break;
        }
    }


    /**
     * Unlike the other two loaders, this one posts its query, so it can also be called from off
     * the main thread.
     */
    public void loadAllVisits(final String startDate, final String endDate) {
        post(new Runnable() {
            @Override
            public void run() {
                RealmResults<VisitInfoDto> list = queryVisits("All",startDate,endDate)
                        .sort(new String[]{"planDate", "shopName"},
                                new Sort[]{Sort.ASCENDING, Sort.ASCENDING});
                refreshList(list);
            }
        });
    }

    public void loadPendingVisits(final String startDate, final String endDate) {
        RealmResults<VisitInfoDto> list = queryVisits("ToVisit",startDate,endDate)
                .sort(new String[]{"planDate", "shopName"},
                        new Sort[]{Sort.ASCENDING, Sort.ASCENDING});
        refreshList(list);
    }

    public void loadToUploadVisits(final String startDate, final String endDate) {
        RealmResults<VisitInfoDto> list = queryVisits("ToUpload",startDate,endDate)
                .sort(new String[]{"planDate", "shopName"},
                        new Sort[]{Sort.ASCENDING, Sort.ASCENDING});
        refreshList(list);
    }


    /**
     * Status to screen: -1 edit (mode 13), 2 view (mode 14), 3 detail with shop name and address
     * (mode 15), 4 startNewVisit (mode 11), 5 detail with shop (mode 12). Status 6 (cancelled)
     * matches no case, so tapping a cancelled row opens nothing.
     */
    public void handleVisitClick(final VisitInfoDto visit) {
        post(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                switch (getVisitStatus(visit)) {
                    case -1:
                        startVisitEdit(visit);
                        break;
                    case 2:
                        startVisitView(visit);
                        break;
                    case 3:
                        intent = VisitedDetailActivity.createIntentWithShop(
                                activity

                                , 15
                                  , visit.getShopId() == null ? 0l : visit.getShopId()
                                ,visit.getId() == null ? 0l :visit.getId()
                                ,visit.getPlanId() == null ? 0l : visit.getPlanId()
                                ,visit.getPlanDate()
                                ,visit.getRetailerId() == null ? 0l : visit.getRetailerId()
                                ,visit.getShopName()
                                ,visit.getShopAddress()
                        );
                        getActivity().startActivityForResult(intent, 1);
                        activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

                        break;
                    case 4:
                        startNewVisit(visit);
                        break;
                    case 5:
                        intent = VisitedDetailActivity.createIntentWithShop(activity, 12,
                                visit.getShopId() == null ? 0l : visit.getShopId(),
                                visit.getId() == null ? 0l :visit.getId(),
                                visit.getPlanId() == null ? 0l : visit.getPlanId(),
                                visit.getPlanDate(),
                                visit.getRetailerId() == null ? 0l : visit.getRetailerId(),
                                visit.getShopName(),
                                visit.getShopAddress()
                        );
                        getActivity().startActivityForResult(intent, 1);
                        activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                        break;
                }
            }
        });
    }



    public void loadVisits(final String type,final String startDate,final String endDate) {
        // With no network the list is not reloaded at all, even though the queries only read the
        // local Realm.
        if (!checkNetwork())
            return;
        post(new Runnable() {
            @Override
            public void run() {
                // type must be non-null. The tag field is never null here because it defaults to
                // "All".
                if (type.equals("All")) {
                    loadAllVisits(startDate,endDate);
                } else if (type.equals("ToVisit")) {
                    loadPendingVisits(startDate,endDate);
                } else if (type.equals("ToUpload")) {
                    loadToUploadVisits(startDate,endDate);
                }
            }
        });
    }

    //按类型查询planDateLoc在startDate和endDate之间的走访数据
    private RealmResults<VisitInfoDto> queryVisits(String criterion,String startDate,String endDate) {
        // Returns null for an unknown criterion. todayDate is made by turning the current time
        // into DateUtil's string form and parsing it back, so it keeps only what that format
        // holds, as the stored plan dates do.
        RealmResults<VisitInfoDto> visits = null;
        Date startD = DateUtil.stringToDate(startDate);
        Date endD = DateUtil.stringToDate(endDate);
        String today = DateUtil.dateToString(Calendar.getInstance().getTime());
        Date todayDate = DateUtil.stringToDate(today);
        if ("All".equals(criterion)) {//查询出planDateLoc在startDate和endDate之间的
            visits = realm.where(VisitInfoDto.class).between("planDateLoc", startD, endD)
                    .findAll();
        } else if ("ToVisit".equals(criterion)) {
            // Due visits: in range, planned no later than today, not finished, not awaiting upload
            // (finishStatus -1) and not cancelled (status 3).
            visits = realm.where(VisitInfoDto.class).between("planDateLoc", startD, endD)
                    .lessThanOrEqualTo("planDateLoc", todayDate)
                    .equalTo("finished", false)
                    .notEqualTo("finishStatus", -1)
                    .notEqualTo("status", 3)
                    .findAll();
        } else if ("ToUpload".equals(criterion)) {
            if(realm == null){
                realm = RealmUtil.getUserRealm();

            }
            // The between plus equalTo pair keeps only visits planned for today, and only if today
            // lies inside the range; of those, only unfinished ones with finishStatus -1, which
            // are awaiting upload.
            visits = realm.where(VisitInfoDto.class).between("planDateLoc", startD, endD)
                    .equalTo("planDateLoc", todayDate)
                    .equalTo("finished", false)
                    .equalTo("finishStatus", -1)
                    .findAll();
        }

        return visits;
    }

    /**
     * 走访状态：-1 待上传，2 已完成，3 未完成，4 新增走访，5 未到计划日期，6 已取消
     *
     * @param visitInfoDto
     * @return
     */
    public int getVisitStatus(VisitInfoDto visitInfoDto) {
        // Finished gives 2. Otherwise the plan date is compared with today: later gives 5 and
        // earlier gives 3. On today, finishStatus -1 gives -1, 3 gives 3, and anything else gives
        // 4. For example, a visit planned today with finishStatus 0 and status 1 returns 4.
        int visitStatus = -1;
        if(visitInfoDto == null){
            visitInfoDto = new VisitInfoDto();
        }
        if (visitInfoDto.isFinished()) {
            visitStatus = 2;
        } else {
            String planDate = visitInfoDto.getPlanDate();
            String today = DateUtil.dateToString(Calendar.getInstance().getTime());
            int compare = DateUtil.compareDates(planDate, today);
            if (compare > 0) {
                visitStatus = 5;
            } else if (compare < 0) {
                visitStatus = 3;
            } else {
                if (visitInfoDto.getFinishStatus() == -1) {
                    visitStatus = -1;
                } else if (visitInfoDto.getFinishStatus() == 3) {
                    visitStatus = 3;
                } else {
                    visitStatus = 4;

                }
            }
        }
        // A status of 3 overrides every result above, even a finished visit, and reports 6
        // (cancelled).
        return visitInfoDto.getStatus() == 3 ? 6 : visitStatus;
    }

    public void uploadVisit(Long shopId, Integer planType, VisitInfoDto visit) {
        // Takes the first record whose planId matches the visit; visits sharing a planId share a
        // record.
        final VisitRecordInfoDto record = realm.where(VisitRecordInfoDto.class)
                .equalTo("planId", visit.getPlanId())
                .findFirst();
        // A record with no score items counts as empty: a toast is shown and nothing is sent.
        if (isRecordEmpty(record)) {
            showShortToast(R.string.upload_data_has_empty_data);
            return;
        }
        showProgress();

        submitVisitRecord(record, planType, visit);
    }

    private boolean isRecordEmpty(VisitRecordInfoDto record) {
        return record == null || record.getVisitScoreItemDtoList() == null || record.getVisitScoreItemDtoList().size() == 0;
    }

    private void submitVisitRecord(final VisitRecordInfoDto record, final Integer planType, final VisitInfoDto visit) {
        showProgress();
        // Realm objects are bound to the thread that read them, so a detached copy is what gets
        // serialized on the io thread.
        final VisitRecordInfoDto visitRecordInfoDto = realm.copyFromRealm(record);
        ServerPelvoVik.getInstance().getApiService()
                .saveVisitRecord(visitRecordInfoDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(uploads::add)
                .subscribe(new VisitObserver<Object>() {
                    @Override
                    public void onSuccess(BaseBean<Object> baseBean) {
                        dismissProgressDialog();
                        showShortToast(R.string.upload_successful);
                        // record and visit were read from this Realm, so changing or deleting them
                        // has to happen inside a transaction. Deleting the record and setting
                        // finishStatus 2 takes the visit off the ToUpload list.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                record.deleteFromRealm();
                                visit.setFinished(true);
                                visit.setFinishStatus(2);
                                visit.setEndDate(GetTimeUtil.formatTime(Calendar.getInstance().getTimeInMillis()));
                            }
                        });
                        // Always reloads the ToUpload list, whatever the tag is, and then casts
                        // the host to VisitingActivity to refresh its planned list.
                        loadToUploadVisits(startDate,endDate);
                        ((VisitingActivity)getActivity()).refreshPlannedFragment();
                    }

                    @Override
                    public void onException(Exception e) {
                        // On failure the record is kept, so it stays available for another upload.
                        dismissProgressDialog();
                        returnToVisiting(planType);

                    }
                });
    }

    /**
     * Looks up the VisitDto for this shop, plan type (1 if planned, 2 otherwise) and plan date. If
     * there is none, a new one is built and a wrapping VisitRecordDto is saved with insertOrUpdate
     * in a posted transaction. The detail screen (mode 11) is started straight after, before that
     * posted write runs.
     */
    public void startNewVisit(VisitInfoDto visit) {

        //获取新增走访对应的内容
        Long shopId = visit.getShopId();
        Integer planType = visit.isPlaned() ? 1 : 2;
        String visitDateLoc = visit.getPlanDate();
        VisitDto visitDto = realm.where(VisitDto.class)
                .equalTo("shopId", shopId)
                .equalTo("planType", planType)
                .equalTo("visitDate", visitDateLoc)
                .findFirst();
        if (visitDto == null)

        {

            visitDto = new VisitDto();
            // The new visit's id is the current time in milliseconds; the record's visitId copies
            // the same value.
            visitDto.setId(Calendar.getInstance().getTimeInMillis());
            visitDto.setPlanType(planType);
            visitDto.setShopId(shopId);
            visitDto.setVisitDate(visitDateLoc);
            final VisitRecordDto visitRecord = new VisitRecordDto();
            visitRecord.setVisitDto(visitDto);
            visitRecord.setVisitId(visitDto.getId());
            post(new Runnable() {
                @Override
                public void run() {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.insertOrUpdate(visitRecord);
                        }
                    });

                }
            });


        }

        //启动走访界面
        getActivity().startActivityForResult(VisitedDetailActivity.createIntent(activity, 11

                        , visit.getShopId() == null ? 0l : visit.getShopId()
                        ,visit.getId() == null ? 0l :visit.getId()
                        ,visit.getPlanId() == null ? 0l :visit.getPlanId()
                        ,visit.getPlanDate()
                        ,visit.getRetailerId() == null ? 0l : visit.getRetailerId())
                ,1);
        activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
    }

    /**
     * Read by onCreateView to inflate this fragment's layout.
     */
    public int getLayoutId() {
        return R.layout.fragment_shop_visit;
    }

}
