/*
 * Shows one shop visit for a plan, and the visit_type extra picks the mode: a read-only plan card
 * (12, 15), an editable checklist of four scored sections with a submit button (11, 13), or a
 * finished visit fetched from the server (14). Section results live in four RealmLists keyed by
 * the sqe codes 1 to 4. They are filled from the local Realm at start, from the server in mode 14,
 * and from ResultEvent deliveries to onEvent. The section label texts also act as state, because
 * isSubmittable compares them to R.string.completed. Submitting uploads a VisitRecordInfoDto. In
 * modes 11 and 13, a failed upload or the back button keeps the record in Realm for the plan
 * instead.
 */
package com.pelvovik.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.base.BaseActivity;
import com.pelvovik.driver.bean.FeedbackContext;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.bean.ResultEvent;
import com.pelvovik.driver.bean.ScoreMap;
import com.pelvovik.driver.bean.VisitAddresses;
import com.pelvovik.driver.bean.VisitDto;
import com.pelvovik.driver.bean.VisitFeedbackDto;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.VisitScoreDto;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.bean.VisitShopInfoDto;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.SharedPreferencesUtils;
import com.pelvovik.driver.util.SnackBarUtil;
import com.pelvovik.driver.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import zuo.biao.library.ui.BottomMenuWindow;
import zuo.biao.library.util.StringUtil;

/**
 * Implements OnClickListener itself; initViews registers it on the back icon, the status row, the
 * four section rows, the feedback row and the submit button.
 */
public class VisitedDetailActivity extends BaseActivity implements View.OnClickListener {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.tv_shop_name)
    TextView tv_shop_name;
    @BindView(R.id.tv_front_signage)
    TextView tv_front_signage;
    @BindView(R.id.tv_product_display)
    TextView tv_product_display;
    @BindView(R.id.tv_competitor_information)
    TextView tv_competitor_information;
    @BindView(R.id.tv_posm_deployment)
    TextView tv_posm_deployment;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    /**
     * The status label text is the shop status that submit and back store with the record.
     */
    @BindView(R.id.llVisitDetailStatus)
    public ViewGroup llVisitDetailStatus;
    @BindView(R.id.tvVisitDetailStatus)
    public TextView tvVisitDetailStatus;
    @BindView(R.id.ic_back)
    ImageView ic_back;
    @BindView(R.id.ll_competitor_information)
    LinearLayout ll_competitor_information;
    @BindView(R.id.ll_posm_deployment)
    LinearLayout ll_posm_deployment;
    @BindView(R.id.ll_front_signage)
    LinearLayout ll_front_signage;
    @BindView(R.id.ll_product_display)
    LinearLayout ll_product_display;
    @BindView(R.id.ns_to_visit)
    NestedScrollView ns_to_visit;
    @BindView(R.id.ll_plan_to_visit)
    LinearLayout ll_plan_to_visit;
    @BindView(R.id.tv_shop_name_unfinish)
    TextView tv_shop_name_unfinish;
    @BindView(R.id.tv_address_shop)
    TextView tv_address_shop;
    @BindView(R.id.ll_feedback)
    LinearLayout ll_feedback;
    @BindView(R.id.tv_issue)
    TextView tv_issue;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.tv_shop_finish_unfinish)
    TextView tv_shop_finish_unfinish;
    /**
     * Per-section scores from the server record. Only loadVisitRecord sets it, so outside mode 14
     * every score handed to the section screens in onClick is 0.
     */
    private ScoreMap scoreMap;
    /**
     * Feedback that goes into the uploaded record; each code 6 event replaces it, and so does a
     * server record that carries feedback.
     */
    private VisitFeedbackDto visitFeedback;
    @BindView(R.id.tv_action)
    TextView tv_action;
    /**
     * Snapshot of the issue and action labels, handed to FeedbackActivity through shared
     * preferences.
     */
    private FeedbackContext feedbackContext;
    /**
     * True when the status label reads exactly "Closed". It turns three sections into Not_need and
     * drops POSM from the submit rule.
     */
    private boolean shopClosed = false;

    /**
     * Collected items per section, keyed by sqe: signage 2, product display 4, competitor 3, POSM
     * 1. Null means nothing was collected for that section.
     */
    RealmList<VisitScoreItemDto> signageScores, productDisplayScores, competitorScores, posmScores;
    /**
     * Working record for mode 11, saved locally on back or after a failed upload; in mode 13 it
     * also becomes completedRecord when one was stored.
     */
    VisitRecordInfoDto visitRecord;
    /**
     * Stored record being amended in mode 13; it stays null in every other mode and when no record
     * exists for the plan.
     */
    VisitRecordInfoDto completedRecord;
    private Long retailerId;

    /**
     * Plan identity from the intent. planId is the key for every local Realm query here, and
     * loadVisitRecord may replace it.
     */
    long shopId, visitId, planId;
    String shopName, shopAddress;

    /**
     * Screen mode from the intent, 12 when absent; it selects the layout in initViews and the
     * branches taken in submit, back and onEvent.
     */
    int visitType;
    /**
     * A yyyy-MM-dd string, sent with the shop info request and with the location event.
     */
    String planDate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The default planDate and the plan card parsing share this pattern, so both use
        // yyyy-MM-dd.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ic_back.setOnClickListener(this);
        // Attaching a listener makes a view clickable again, which is why mode 14 turns the
        // feedback row off after this.
        llVisitDetailStatus.setOnClickListener(this);
        ll_front_signage.setOnClickListener(this);
        ll_product_display.setOnClickListener(this);
        ll_competitor_information.setOnClickListener(this);
        ll_posm_deployment.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);

        btn_ok.setOnClickListener(this);
        // Intent defaults: a missing visit_type gives mode 12, and missing ids give 0.
        visitType = getIntent().getIntExtra("visit_type", 12);
        shopId = getIntent().getLongExtra("shop_id", 0);
        retailerId = getIntent().getLongExtra("retailer_id", 0L);
        visitId = getIntent().getLongExtra("visit_id", 0);
        planId = getIntent().getLongExtra("plan_id", 0);
        // Without a plan_date extra, today's date formatted as yyyy-MM-dd is used.
        planDate = getIntent().getStringExtra("plan_date") == null ? dateFormat.format(Calendar.getInstance().getTime()) : getIntent().getStringExtra("plan_date");
        // "..." marks an unknown shop. Modes 11, 13 and 14 test for it to fetch shop info from the
        // server, while modes 12 and 15 display it as is.
        shopName = getIntent().getStringExtra("shop_name") == null ? "..." : getIntent().getStringExtra("shop_name");
        shopAddress = getIntent().getStringExtra("shop_address") == null ? "..." : getIntent().getStringExtra("shop_address");
        // A missing or non-positive visit id is replaced by the current time in milliseconds, so
        // the id used from here on is positive.
        if (visitId <= 0){
            visitId = System.currentTimeMillis();
        }
        // Loaded before the switch, because each mode's labels test these lists.
        loadScoreItems();
        // Only the first stored record for the plan is used.
        visitRecord = defaultRealm.where(VisitRecordInfoDto.class).equalTo("planId", planId).findFirst();
        if (visitRecord != null) {
            // 使用脱离Realm的副本
            visitRecord = defaultRealm.copyFromRealm(visitRecord);
            // The stored feedback goes out with the record unless new feedback replaces it.
            visitFeedback = visitRecord.getVisitFeedbackDto();
        }
        // A status that StringUtil.isEmpty flags, including the case with no stored record, is shown as
        // "Closed".
        String status = StringUtil.getString(visitRecord == null ? null : visitRecord.getShopStatus());
        if (StringUtil.isEmpty(status)) {
            status = "Closed";
        }
        tvVisitDetailStatus.setText(status);
        // Only the exact, case-sensitive text "Closed" sets closed mode; any other non-empty
        // status counts as open.
        shopClosed = "Closed".equals(status);
        // Example: name "Shop A" with retailer id 42 shows "Shop A (42)"; with id 0 it shows only
        // "Shop A".
        if (!shopName.equals("...")){
            tv_shop_name.setText(shopName + (retailerId == null || retailerId == 0 ? "" : " (" + retailerId + ")"));
        }
        switch (visitType) {
            // Mode 11: signage shows completed only when a stored signage item exists, whatever
            // the status. The other three show Not_need when closed, otherwise completed when
            // stored items exist.
            case 11:
                ll_plan_to_visit.setVisibility(View.GONE);
                ns_to_visit.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                tv_front_signage.setText(getResources().getString(signageScores == null || signageScores.size() <= 0 ? R.string.uncompleted : R.string.completed));
                tv_product_display.setText(getResources().getString(shopClosed ? R.string.Not_need : (productDisplayScores != null && productDisplayScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                tv_competitor_information.setText(getResources().getString(shopClosed ? R.string.Not_need : (competitorScores != null && competitorScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                tv_posm_deployment.setText(getResources().getString(shopClosed ? R.string.Not_need : (posmScores != null && posmScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                if (shopName.equals("...")) {
                    loadShopInfo();
                }
                // Without a stored record, a fresh one is built from visitId and planId, so
                // submit, back and the events have a record to fill.
                if (visitRecord == null) {
                    visitRecord = new VisitRecordInfoDto();
                    visitRecord.setVisitId(visitId);
                    visitRecord.setPlanId(planId);
                }
                break;
            // Mode 13: signage always shows completed, and POSM does too unless the shop is
            // closed, so isSubmittable passes from the start and submit is enabled.
            case 13:
                ll_plan_to_visit.setVisibility(View.GONE);
                ns_to_visit.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setEnabled(true);
                tv_front_signage.setText(getResources().getString(R.string.completed));
                tv_product_display.setText(getResources().getString(shopClosed ? R.string.Not_need : (productDisplayScores != null && productDisplayScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                tv_competitor_information.setText(getResources().getString(shopClosed ? R.string.Not_need : (competitorScores != null && competitorScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                tv_posm_deployment.setText(getResources().getString(shopClosed ? R.string.Not_need : R.string.completed));
                if (shopName.equals("...")) {
                    loadShopInfo();
                }
                // Without a stored record, completedRecord stays null, and the submit branch for
                // this mode returns without uploading.
                if (visitRecord == null) {
                    visitRecord = new VisitRecordInfoDto();
                    visitRecord.setVisitId(visitId);
                    visitRecord.setPlanId(planId);
                }else {
                    // Same object as visitRecord, so a change made through either field affects
                    // both.
                    completedRecord = visitRecord;
                    //显示问题
                    if (visitRecord.getVisitFeedbackDto() != null && !TextUtils.isEmpty(visitRecord.getVisitFeedbackDto().getAction())) {
                        tv_action.setText(visitRecord.getVisitFeedbackDto().getAction());
                    }
                    if (visitRecord.getVisitFeedbackDto() != null && !TextUtils.isEmpty(visitRecord.getVisitFeedbackDto().getIssue())) {
                        tv_issue.setText(visitRecord.getVisitFeedbackDto().getIssue());
                    }
                }
                break;
            // Mode 14: a finished visit. Submit is hidden and the feedback row stops taking
            // clicks, while section rows stay clickable; for a closed shop they only break out,
            // without a toast. loadVisitRecord later overwrites these provisional labels.
            case 14:
                ll_plan_to_visit.setVisibility(View.GONE);
                ns_to_visit.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.GONE);
                tv_front_signage.setText(getResources().getString(R.string.completed));
                tv_product_display.setText(getResources().getString(shopClosed ? R.string.Not_need : (productDisplayScores != null && productDisplayScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                tv_competitor_information.setText(getResources().getString(shopClosed ? R.string.Not_need : (competitorScores != null && competitorScores.size() > 0 ? R.string.completed : R.string.uncompleted)));
                tv_posm_deployment.setText(getResources().getString(shopClosed ? R.string.Not_need : R.string.completed));
                ll_front_signage.setClickable(true);
                ll_product_display.setClickable(true);
                ll_competitor_information.setClickable(true);
                ll_posm_deployment.setClickable(true);
                ll_feedback.setClickable(false);
                if (shopName.equals("...")) {
                    loadShopInfo();
                }
                loadVisitRecord();
                break;
            // Mode 12: plan card only, without the finish marker; the name, address and date come
            // from the intent.
            case 12:
                ll_plan_to_visit.setVisibility(View.VISIBLE);
                ns_to_visit.setVisibility(View.GONE);
                tv_shop_finish_unfinish.setVisibility(View.GONE);
                btn_ok.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(shopName)) {
                    tv_shop_name_unfinish.setText(shopName+( retailerId == null || retailerId == 0 ? "" : " (" + retailerId + ")"));
                }
                if (!TextUtils.isEmpty(shopAddress)) {
                    tv_address_shop.setText(shopAddress);
                }
                // The plan date is shown as "<day> <month name> <year>", with the day as a plain
                // int, so "05" becomes 5. A date that fails to parse leaves tv_date untouched.
                try {
                    if (planDate != null) {
                        Date date = dateFormat.parse(planDate);
                        int day = CalendarUtils.getDayOfMonth(date);
                        String month = CalendarUtils.getMonthName(date);
                        int year = CalendarUtils.getYear(date);
                        tv_date.setText(day + " " + month + " " + year);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Mode 15: the same card as mode 12, but with tv_shop_finish_unfinish visible.
            case 15:
                ll_plan_to_visit.setVisibility(View.VISIBLE);
                ns_to_visit.setVisibility(View.GONE);
                btn_ok.setVisibility(View.GONE);
                tv_shop_finish_unfinish.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(shopName)) {
                    tv_shop_name_unfinish.setText(shopName+( retailerId == null || retailerId == 0 ? "" : " (" + retailerId + ")"));
                }
                if (!TextUtils.isEmpty(shopAddress)) {
                    tv_address_shop.setText(shopAddress);
                }
                try {
                    if (planDate != null) {
                        Date date = dateFormat.parse(planDate);
                        int day = CalendarUtils.getDayOfMonth(date);
                        String month = CalendarUtils.getMonthName(date);
                        int year = CalendarUtils.getYear(date);
                        tv_date.setText(day + " " + month + " " + year);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Any other value leaves the layout as inflated.
            default:
                break;
        }
    }

    /**
     * Copies the locally stored score items for planId into the four section lists. A list stays
     * null when its section has nothing stored.
     */
    private void loadScoreItems() {
        // Signage keeps only the first stored item (findFirst); the other sections take every
        // matching item.
        VisitScoreItemDto signageScore = defaultRealm.where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", 2).findFirst();
        RealmResults<VisitScoreItemDto> productDisplayScore = defaultRealm.where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", 4).findAll();
        RealmResults<VisitScoreItemDto> competitorScore = defaultRealm.where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", 3).findAll();
        RealmResults<VisitScoreItemDto> posmDeploymentScore = defaultRealm.where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", 1).findAll();
        // copyFromRealm detaches the items, so they can be edited and later sent outside a Realm
        // transaction.
        if (signageScore != null) {
            signageScores = new RealmList<>();
            signageScores.add(defaultRealm.copyFromRealm(signageScore));
        }
        // An empty result leaves the list null, as for competitor and POSM, so mode 13 falls back
        // to the stored record's items.
        if (productDisplayScore != null && productDisplayScore.size() > 0) {
            productDisplayScores = new RealmList<>();
            productDisplayScores.addAll(defaultRealm.copyFromRealm(productDisplayScore));
        }
        if (competitorScore != null && competitorScore.size() > 0) {
            competitorScores = new RealmList<>();
            competitorScores.addAll(defaultRealm.copyFromRealm(competitorScore));
        }
        if (posmDeploymentScore != null && posmDeploymentScore.size() > 0) {
            posmScores = new RealmList<>();
            posmScores.addAll(defaultRealm.copyFromRealm(posmDeploymentScore));
        }
    }

    /**
     * Builds the launch intent without a name or address, so modes 11, 13 and 14 fetch shop info
     * and modes 12 and 15 show "...".
     */
    public static Intent createIntent(Context context, int visitType, long shopId, long visitId, long planId, String date, long retailerId) {
        return new Intent(context, VisitedDetailActivity.class)
                .putExtra("visit_type", visitType)
                .putExtra("shop_id", shopId)
                .putExtra("visit_id", visitId)
                .putExtra("plan_id", planId)
                .putExtra("plan_date", date)
                .putExtra("retailer_id",retailerId);
    }

    /**
     * Same as createIntent plus the shop name and address; a given name skips the shop info
     * request.
     */
    public static Intent createIntentWithShop(Context context, int visitType, long shopId, long visitId, long planId, String date, long retailerId, String shopName, String shopAddress) {
        return new Intent(context, VisitedDetailActivity.class)
                .putExtra("visit_type", visitType)
                .putExtra("shop_id", shopId)
                .putExtra("visit_id", visitId)
                .putExtra("plan_id", planId)
                .putExtra("plan_date", date)
                .putExtra("retailer_id", retailerId)
                .putExtra("shop_name", shopName)
                .putExtra("shop_address", shopAddress);
    }

    /**
     * 以最近的位置发送定位事件
     */
    @Override
    protected void initData() {
            // The event is handed straight to onEvent rather than posted. With no known location
            // it carries 0 and 0.
            ResultEvent resultEvent = new ResultEvent();
            if (App.lastLocation != null) {
                resultEvent.setLatitude(App.lastLocation.getLatitude());
                resultEvent.setLongitude(App.lastLocation.getLongitude());
            } else {
                resultEvent.setLongitude(0);
                resultEvent.setLatitude(0);
            }
            // Code 5 makes onEvent attach a VisitDto holding this position to the current record.
            resultEvent.setResultCode(5);
            VisitedDetailActivity.this.onEvent(resultEvent);
    }

    /**
     * Fetches the grade and name for shopId on planDate behind a progress dialog. An empty name
     * from the server leaves the current title.
     */
    private void loadShopInfo() {
        showProgressDialog(null);
        ServerPelvoVik.getInstance().getApiService().getVisitShopInfo(planDate, shopId+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<VisitShopInfoDto>() {
                    @Override
                    public void onSuccess(BaseBean<VisitShopInfoDto> data) {
                        dismissProgressDialog();
                        if (data.getData() != null) {
                            if (!TextUtils.isEmpty(data.getData().getGradeName())) {
                                tv_grade.setText(data.getData().getGradeName());
                            }
                            if (!TextUtils.isEmpty(data.getData().getShopName())) {
                                shopName = data.getData().getShopName();
                                // A null retailer id from the server keeps the id from the intent.
                                retailerId = data.getData().getRetailerId() == null ? retailerId : data.getData().getRetailerId();
                                tv_shop_name.setText(shopName+( retailerId == null || retailerId == 0 ? "" : " (" + retailerId + ")"));
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        dismissProgressDialog();
                        // On failure the labels keep their intent values and a network snackbar is
                        // shown.
                        SnackBarUtil.showSnackBar(ic_back, getResources().getString(R.string.app_weak_network_connection), "", null);
                    }

                });
    }

    /**
     * Mode 14 only: fetches the finished record by visitId and redraws the status, feedback and
     * section labels from it. It then mirrors the record's score items into Realm for the plan.
     */
    private void loadVisitRecord(){
        ServerPelvoVik.getInstance().getApiService().getVisitRecordByVisitId(visitId+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<VisitRecordInfoDto>() {
                    @Override
                    public void onSuccess(BaseBean<VisitRecordInfoDto> data) {
                        if (data.getData() != null){
                            VisitRecordInfoDto visitRecordInfoDto = data.getData();
                            // planId is replaced first, because deleteScoreItems below and the
                            // section screens opened from onClick both use it.
                            if (visitRecordInfoDto.getPlanId() != null){
                                planId = visitRecordInfoDto.getPlanId();
                            }
                            if (visitRecordInfoDto.getShopStatus() != null){
                                String status = StringUtil.getString(visitRecordInfoDto.getShopStatus());
                                if (StringUtil.isEmpty(status)) {
                                    status = "Closed";
                                }
                                tvVisitDetailStatus.setText(status);
                                shopClosed = "Closed".equals(status);
                            }
                            // scoreMap supplies the scores that onClick passes to the section
                            // screens.
                            scoreMap = visitRecordInfoDto.getScoreMap();
                            if (visitRecordInfoDto.getVisitFeedbackDto() != null) {
                                visitFeedback = visitRecordInfoDto.getVisitFeedbackDto();
                                if (!TextUtils.isEmpty(visitRecordInfoDto.getVisitFeedbackDto().getIssue())) {
                                    tv_issue.setText(visitRecordInfoDto.getVisitFeedbackDto().getIssue());
                                }
                                if (!TextUtils.isEmpty(visitRecordInfoDto.getVisitFeedbackDto().getAction())) {
                                    tv_action.setText(visitRecordInfoDto.getVisitFeedbackDto().getAction());
                                }
                            }
                            // When items exist, the first item's status overrides the shop status
                            // set above. Product and competitor are reset, then marked completed
                            // per sqe. Signage and POSM keep their initViews labels unless an item
                            // marks POSM completed.
                            if (visitRecordInfoDto.getVisitScoreItemDtoList() != null && visitRecordInfoDto.getVisitScoreItemDtoList().size() > 0){
                                String status = StringUtil.getString(visitRecordInfoDto.getVisitScoreItemDtoList().first().getStatus());
                                if (StringUtil.isEmpty(status)){
                                    status = "Closed";
                                }
                                tvVisitDetailStatus.setText(status);
                                shopClosed = "Closed".equals(status);
                                tv_product_display.setText(getResources().getString(shopClosed ? R.string.Not_need : R.string.uncompleted));
                                tv_competitor_information.setText(getResources().getString(shopClosed ? R.string.Not_need : R.string.uncompleted));
                                for (VisitScoreItemDto scoreItemDto : visitRecordInfoDto.getVisitScoreItemDtoList()){
                                    switch (scoreItemDto.getSqe()){
                                        case 3:
                                            tv_competitor_information.setText(R.string.completed);
                                            break;
                                        case 1:
                                            tv_posm_deployment.setText(R.string.completed);
                                            break;
                                        case 4:
                                            tv_product_display.setText(R.string.completed);
                                            break;
                                        default:break;
                                    }
                                }
                                // Deleting first keeps a single set of items per plan once the
                                // server's items are copied in.
                                deleteScoreItems();
                                defaultRealm.executeTransaction(realm -> realm.copyToRealm(visitRecordInfoDto.getVisitScoreItemDtoList()));
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        SnackBarUtil.showSnackBar(ic_back, getResources().getString(R.string.app_weak_network_connection), "", null);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back://返回
                onBackPressed();
                break;
            case R.id.ll_front_signage://门口
                // Signage opens even for a closed shop. It passes the current status text and the
                // server score, which is 0 when there is no scoreMap.
                int signageScore = 0;
                if (scoreMap != null && scoreMap.getFrontSignage() != null) {
                    signageScore = scoreMap.getFrontSignage().getScore0();
                }
                startActivity(DeployActivity.newIntent(this, visitId, planId, 2, visitType, StringUtil.getString(tvVisitDetailStatus), signageScore));
                break;
            case R.id.ll_product_display://陈列
                // A closed shop skips the section; modes other than 14 show a toast.
                if (shopClosed) {
                    if (visitType != 14) {
                        ToastUtil.showShort(getString(R.string.Please_open_shop));
                    }
                    break;
                }
                int productScores = 0;
                if (scoreMap != null && scoreMap.getProductDisplay() != null) {
                    productScores = scoreMap.getProductDisplay().getScore0();
                }
                // Section code 4 with the product score; the second score is 0 and the last
                // argument is retailerId.
                startActivity(DeployListActivity.createIntent(this, visitId, planId, 4, visitType, productScores, 0,retailerId));
                break;
            case R.id.ll_competitor_information://竞品
                if (shopClosed) {
                    if (visitType != 14) {
                        ToastUtil.showShort(getString(R.string.Please_open_shop));
                    }
                    break;
                }
                int competitorScore = 0;
                if (scoreMap != null && scoreMap.getCompetitorInformation() != null) {
                    competitorScore = scoreMap.getCompetitorInformation().getScore0();
                }
                // Section code 3 with the competitor score; the last argument is shopId.
                startActivity(DeployListActivity.createIntent(this, visitId, planId, 3, visitType, competitorScore, 0,shopId));
                break;
            case R.id.ll_posm_deployment://POSM
                if (shopClosed) {
                    if (visitType != 14) {
                        ToastUtil.showShort(getString(R.string.Please_open_shop));
                    }
                    break;
                }
                int training = 0;
                int firstDeployment = 0;
                // POSM passes two scores, score1 and score2, each 0 when null.
                if (scoreMap != null && scoreMap.getPOSMDeployment() != null) {
                    firstDeployment = scoreMap.getPOSMDeployment().getScore1() != null ? scoreMap.getPOSMDeployment().getScore1() : 0;
                    training = scoreMap.getPOSMDeployment().getScore2() != null ? scoreMap.getPOSMDeployment().getScore2() : 0;
                }
                startActivity(DeployListActivity.createIntent(this, visitId, planId, 1, visitType, firstDeployment, training,shopId));
                break;
            case R.id.ll_feedback://问题
                // The current labels are stored under "feedback_bean" for FeedbackActivity; the
                // onEvent code 6 branch is where a new issue and action are applied.
                feedbackContext = new FeedbackContext();
                feedbackContext.setIssue(tv_issue.getText().toString());
                feedbackContext.setAction(tv_action.getText().toString());
                SharedPreferencesUtils.putObject(this, "feedback_bean", feedbackContext);
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.btn_ok://提交
                // Submit does nothing unless signage, and POSM for an open shop, read completed.
                if (isSubmittable()) {
                    RealmList<VisitScoreItemDto> visitScoreItemDtoList = new RealmList<>();
                    VisitScoreDto visitScoreDto = new VisitScoreDto();
                    int totalScore = 0;
                    switch (visitType) {
                        // Each section's item count becomes its score, and the counts add up to
                        // the total. Example: 1 signage, 3 product, no competitor list and 2 POSM
                        // give shop 1, sale 3, staff unset, train 2 and total 6. A section is
                        // included whenever its list is set, even for a closed shop.
                        case 11:
                            if (signageScores != null) {
                                visitScoreItemDtoList.addAll(signageScores);
                                visitScoreDto.setShopScore(signageScores.size());
                                totalScore += signageScores.size();
                            }
                            if (productDisplayScores != null) {
                                visitScoreItemDtoList.addAll(productDisplayScores);
                                visitScoreDto.setSaleScore(productDisplayScores.size());
                                totalScore += productDisplayScores.size();
                            }
                            if (competitorScores != null) {
                                visitScoreItemDtoList.addAll(competitorScores);
                                visitScoreDto.setStaffScore(competitorScores.size());
                                totalScore += competitorScores.size();
                            }
                            if (posmScores != null) {
                                visitScoreItemDtoList.addAll(posmScores);
                                visitScoreDto.setTrainScore(posmScores.size());
                                totalScore += posmScores.size();
                            }
                            visitScoreDto.setTotalScore(totalScore);
                            visitScoreItemDtoList = mergeBrands(visitScoreItemDtoList);
                            // An empty status label is sent as "Open".
                            visitRecord.setShopStatus(StringUtil.isEmpty(tvVisitDetailStatus, true) ? "Open" : StringUtil.getString(tvVisitDetailStatus));
                            visitRecord.setVisitScoreDto(visitScoreDto);
                            visitRecord.setVisitScoreItemDtoList(visitScoreItemDtoList);
                            // A record that lacks ids gets them here; a positive id is kept.
                            if (visitRecord.getVisitId() == null || visitRecord.getVisitId() <= 0) {
                                visitRecord.setVisitId(System.currentTimeMillis());
                            }
                            if (visitRecord.getPlanId() == null || visitRecord.getPlanId() <= 0) {
                                visitRecord.setPlanId(planId);
                            }

                            // Feedback is set last, so the latest code 6 value, or else the stored
                            // one, goes out.
                            visitRecord.setVisitFeedbackDto(visitFeedback);
                            uploadRecord(visitRecord);
                            break;
                        // Sections that are still null take the stored record's items by sqe, so
                        // untouched sections resend what was stored. A closed shop sends signage
                        // only.
                        case 13:
                            if (this.completedRecord == null){
                                return;
                            }
                            if (signageScores == null){
                                signageScores = getScoreItemsByType(2);
                                visitScoreItemDtoList.addAll(signageScores);
                                visitScoreDto.setShopScore(signageScores.size());
                            }else {
                                visitScoreItemDtoList.addAll(signageScores);
                                visitScoreDto.setShopScore(signageScores.size());
                            }
                            if (!shopClosed) {
                                if (productDisplayScores == null){
                                    productDisplayScores = getScoreItemsByType(4);
                                    visitScoreItemDtoList.addAll(productDisplayScores);
                                    visitScoreDto.setSaleScore(productDisplayScores.size());
                                }else {
                                    visitScoreItemDtoList.addAll(productDisplayScores);
                                    visitScoreDto.setSaleScore(productDisplayScores.size());
                                }
                                if (competitorScores == null){
                                    competitorScores = getScoreItemsByType(3);
                                    visitScoreItemDtoList.addAll(competitorScores);
                                    visitScoreDto.setStaffScore(competitorScores.size());
                                }else {
                                    visitScoreItemDtoList.addAll(competitorScores);
                                    visitScoreDto.setStaffScore(competitorScores.size());
                                }
                                if (posmScores == null){
                                    posmScores = getScoreItemsByType(1);
                                    visitScoreItemDtoList.addAll(posmScores);
                                    visitScoreDto.setTrainScore(posmScores.size());
                                }else {
                                    visitScoreItemDtoList.addAll(posmScores);
                                    visitScoreDto.setTrainScore(posmScores.size());
                                }
                            }
                            // The total is the number of gathered items, e.g. 1 signage plus 5
                            // other items gives 6; unlike mode 11, no per-section sum is kept.
                            visitScoreDto.setTotalScore(visitScoreItemDtoList != null ? visitScoreItemDtoList.size(): totalScore);
                            visitScoreItemDtoList = mergeBrands(visitScoreItemDtoList);

                            // The status is sent as shown, with no "Open" fallback.
                            completedRecord.setShopStatus(StringUtil.getString(tvVisitDetailStatus));

                            completedRecord.setVisitScoreDto(visitScoreDto);
                            completedRecord.setVisitScoreItemDtoList(visitScoreItemDtoList);
                            if (completedRecord.getVisitId() == null || completedRecord.getVisitId() <= 0) {
                                completedRecord.setVisitId(System.currentTimeMillis());
                            }
                            if (completedRecord.getPlanId() == null || completedRecord.getPlanId() <= 0) {
                                completedRecord.setPlanId(planId);
                            }

                            completedRecord.setVisitFeedbackDto(visitFeedback);
                            uploadRecord(completedRecord);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.llVisitDetailStatus://开关门
                // Modes 14 and 15 keep the status fixed.
                if (visitType == 14 || visitType == 15) {
                    break;
                }
                // Opens a two-choice menu; the pick arrives in onActivityResult with request code
                // 1.
                startActivityForResult(BottomMenuWindow.createIntent(this, new String[]{"Open", "Closed"}), 1);//切换CLOSED，OPEN
                overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                break;
            default:
                break;
        }
    }

    /**
     * Folds each item's comma-separated other field into its brand field, in place. Entries
     * already in brand are skipped, entries found in the stored brandlist are appended as they
     * are, and the rest get an "other-" prefix; then the text "others," is removed. Example: brand
     * "A,others", other "B,C" and brandlist [A,B] give "A,others,B,other-C", then "A,B,other-C".
     */
    private RealmList<VisitScoreItemDto> mergeBrands(RealmList<VisitScoreItemDto> visitScoreItemDtoList){
        if (visitScoreItemDtoList == null || visitScoreItemDtoList.isEmpty()){
            return visitScoreItemDtoList;
        }
        for (VisitScoreItemDto visitScoreItemDto : visitScoreItemDtoList){
            // Items with no other text keep their brand unchanged.
            if (visitScoreItemDto == null || visitScoreItemDto.getOther() == null || "".equals(visitScoreItemDto.getOther())){
                continue;
            }
            String brands = StringUtil.getString(visitScoreItemDto.getBrand());
            String others = StringUtil.getString(visitScoreItemDto.getOther());
            StringBuilder brandStr = new StringBuilder();
            brandStr.append(brands);
            List<String> allBrands = null;
            // A brandlist that is absent or not valid JSON leaves allBrands null, so every new
            // entry gets the prefix.
            try {
                 allBrands = new Gson().fromJson((String) SPUtil.get("brandlist", ""), new TypeToken<List<String>>() { }.getType());
            }catch (Exception e){

            }
            // Matching is exact string equality, so " B" with a leading space does not match "B".
            List<String> splitBrands = Arrays.asList(brands.split(","));
            String[] brandArr = others.split(",");
            for (String brand : brandArr){
                if (!splitBrands.contains(brand)){
                    if (allBrands != null && allBrands.contains(brand)){
                        brandStr.append(",");
                        brandStr.append(brand);
                    }else {
                        brandStr.append(",");
                        brandStr.append("other-");
                        brandStr.append(brand);
                    }
                }
            }
            // Only "others," with its trailing comma is removed; an "others" at the very end
            // stays.
            visitScoreItemDto.setBrand(brandStr.toString().replace("others,", ""));
        }
        return visitScoreItemDtoList;
    }

    /**
     * Deletes every stored score item for the current planId. The query runs before the
     * transaction, and its results are deleted inside it.
     */
    private void deleteScoreItems(){
        RealmResults<VisitScoreItemDto> scoreItemDtos = defaultRealm.where(VisitScoreItemDto.class).equalTo("planId", planId).findAll();
        defaultRealm.executeTransaction(realm -> scoreItemDtos.deleteAllFromRealm());
    }

    /**
     * Sends the record. Success and failure both post a refresh event, set RESULT_OK and finish,
     * so the caller reloads either way.
     */
    private void uploadRecord(VisitRecordInfoDto record) {
        ServerPelvoVik.getInstance().getApiService().saveVisitRecord(record)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<Object>() {
                    @Override
                    public void onSuccess(BaseBean<Object> data) {
                        // Success clears the plan's local items.
                        deleteScoreItems();//删除完成的score items
                        dismissProgressDialog();
                        ToastUtil.showShort(getResources().getString(R.string.upload_successful));//提示
                        setResult(RESULT_OK);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshVisitListEvent());//提示前端重新加载目前的拜访列表
                        finish();
                    }

                    @Override
                    public void onException(Exception e) {
                        // On failure, modes 11 and 13 store their record in place of the plan's
                        // stored record and score items: the record holds the items, and rows have
                        // no primary key, so insertOrUpdate alone would store them a second time.
                        deleteScoreItems();
                        // For mode 11, visitRecord is the same object that was just uploaded.
                        if (visitType == 11) {
                            defaultRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.where(VisitRecordInfoDto.class).equalTo("planId", planId).findAll().deleteAllFromRealm();
                                    if (visitRecord != null) {
                                        realm.insertOrUpdate(visitRecord);
                                    }
                                }
                            });
                        }
                        else if (visitType == 13){
                            defaultRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.where(VisitRecordInfoDto.class).equalTo("planId", planId).findAll().deleteAllFromRealm();
                                    if (completedRecord != null) {
                                        realm.insertOrUpdate(completedRecord);
                                    }
                                }
                            });
                        }
                        // Finishing runs after the local save, so the stored record exists before
                        // the list refresh event goes out.
                        dismissProgressDialog();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshVisitListEvent());//提示前端重新加载目前的拜访列表
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Modes 11 and 13 save the record as it stands, with the current status, so reopening the plan
     * finds it through initViews; other modes save nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (visitType == 11){
            // An empty status is saved as "Open", as on submit.
            visitRecord.setShopStatus(StringUtil.isEmpty(tvVisitDetailStatus, true) ? "Open" : StringUtil.getString(tvVisitDetailStatus));
            defaultRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (visitRecord != null) {
                        realm.insertOrUpdate(visitRecord);
                    }
                }
            });
        }else if (visitType == 13){
            if (completedRecord != null) {
                completedRecord.setShopStatus(StringUtil.getString(tvVisitDetailStatus));
            }
            defaultRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (completedRecord != null) {
                        realm.insertOrUpdate(completedRecord);
                    }
                }
            });
        }
        finish();
    }

    /**
     * Codes 1 to 4 replace a section's list with the event's list. A non-empty list marks the
     * label completed; an empty one leaves the label as it was. Every code ends by re-evaluating
     * the submit button.
     */
    @Subscribe
    public void onEvent(ResultEvent event) {
        switch (event.getResultCode()) {
            case 1://POSM
                posmScores = event.getVisitScoreItemDtoList();
                if (posmScores != null && posmScores.size() > 0) {
                    tv_posm_deployment.setText(getResources().getString(R.string.completed));
                }
                break;
            case 2://门口
                signageScores = event.getVisitScoreItemDtoList();
                if (signageScores != null && signageScores.size() > 0) {
                    tv_front_signage.setText(getResources().getString(R.string.completed));
                }
                break;
            case 3://竞品
                competitorScores = event.getVisitScoreItemDtoList();
                if (competitorScores != null && competitorScores.size() > 0) {
                    tv_competitor_information.setText(getResources().getString(R.string.completed));
                }
                break;
            case 4://陈列
                productDisplayScores = event.getVisitScoreItemDtoList();
                if (productDisplayScores != null && productDisplayScores.size() > 0) {
                    tv_product_display.setText(getResources().getString(R.string.completed));
                }
                break;
            case 5://定位
                // Location: builds a VisitDto with plan type 1, the shop, planDate and a single
                // address whose coordinates are stored as strings, e.g. "0.0" when no location was
                // known.
                VisitDto visitDto = new VisitDto();
                visitDto.setPlanType(1);
                visitDto.setShopId(shopId);
                visitDto.setVisitDate(planDate);
                RealmList<VisitAddresses> visitAddresses = new RealmList<>();
                VisitAddresses addresses = new VisitAddresses();
                addresses.setLatitude(String.valueOf(event.getLatitude()));
                addresses.setLongitude(String.valueOf(event.getLongitude()));
                visitAddresses.add(addresses);
                visitDto.setVisitAddresses(visitAddresses);
                // Attached to the record of mode 11 or mode 13; other modes drop it.
                if (visitType == 11) {
                    visitRecord.setVisitDto(visitDto);
                }else if (visitType == 13){
                    if (completedRecord != null) {
                        completedRecord.setVisitDto(visitDto);
                    }
                }
                break;
            case 6://问题反馈
                tv_issue.setText(event.getIssue());
                tv_action.setText(event.getAction());
                // A fresh feedback object replaces any stored one, so submit sends exactly the
                // last issue and action.
                visitFeedback = new VisitFeedbackDto();
                visitFeedback.setAction(event.getAction());
                visitFeedback.setIssue(event.getIssue());
                if (visitType == 11){
                    visitRecord.setVisitFeedbackDto(visitFeedback);
                }else if (visitType == 13){
                    if (completedRecord != null) {
                        completedRecord.setVisitFeedbackDto(visitFeedback);
                    }
                }
                break;
            default:
                break;
        }
        if (isSubmittable()) {
            btn_ok.setEnabled(true);
        } else {
            btn_ok.setEnabled(false);
        }
    }

    /**
     * 提交条件：门口必须已完成；未闭店时POSM也必须已完成
     */
    public boolean isSubmittable() {
        // State is read from the label text, so a label holding any other string, such as
        // Not_need, fails this test. Example: an open shop with signage completed and POSM
        // uncompleted returns false, while a closed shop needs signage only.
        if (!tv_front_signage.getText().toString().equals(getResources().getString(R.string.completed))){
            return false;
        }
        if (!shopClosed && !tv_posm_deployment.getText().toString().equals(getResources().getString(R.string.completed))){
            return false;
        }
        return true;
    }

    /**
     * Filters completedRecord's items by sqe into a new list. The list is empty when there is no
     * record or no match, so callers always get a list.
     */
    public RealmList<VisitScoreItemDto> getScoreItemsByType(int type){
        RealmList<VisitScoreItemDto> itemDtos = new RealmList<>();
        if (completedRecord == null){
            return itemDtos;
        }
        if (completedRecord.getVisitScoreItemDtoList() != null && completedRecord.getVisitScoreItemDtoList().size() > 0){
            for (int i = 0; i < completedRecord.getVisitScoreItemDtoList().size(); i++) {
                VisitScoreItemDto scoreItemDto = completedRecord.getVisitScoreItemDtoList().get(i);
                if (scoreItemDto.getSqe() == type){
                    itemDtos.add(scoreItemDto);
                }
            }
        }
        return itemDtos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu changes nothing.
        if (resultCode != RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 1:
                // A missing pick counts as "Open".
                String status = data == null ? null : data.getStringExtra("RESULT_ITEM");
                if (StringUtil.isEmpty(status)){
                    status = "Open";
                }
                shopClosed = "Closed".equals(status);
                tvVisitDetailStatus.setText(StringUtil.getString(status));
                // A status change resets the three sections to uncompleted, or to Not_need when
                // closed. Only the labels change and the lists keep their items, so an open shop
                // needs a non-empty POSM event before submit is enabled again.
                tv_posm_deployment.setText(getString(shopClosed ? R.string.Not_need : R.string.uncompleted));
                tv_product_display.setText(getString(shopClosed ? R.string.Not_need : R.string.uncompleted));
                tv_competitor_information.setText(getString(shopClosed ? R.string.Not_need : R.string.uncompleted));
                //判断是否可以提交
                if (isSubmittable()) {
                    btn_ok.setEnabled(true);
                } else {
                    btn_ok.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visited_detail;
    }

}
