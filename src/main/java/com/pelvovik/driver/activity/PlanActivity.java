/*
 * Lets a user build a visit plan for one shop. The shop comes from the launching intent, the date
 * from a picker that defaults to now, and the brand from a bottom menu filled by a server query.
 * Brand choices are fetched once and cached in brandNames and brandIdMap, so later taps reuse
 * them. The chosen brand comes back through onActivityResult, and uploadPlan sends the brand, user
 * code, time zone and a single plan entry to the server. The stored plan under
 * "visit_plan_shop_bean" is reset to an empty bean on open, on back, on a brand change and after a
 * successful save.
 */
package com.pelvovik.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.PlanAdapter;
import com.pelvovik.driver.base.BaseActivity;
import com.pelvovik.driver.bean.RefreshVisitListEvent;
import com.pelvovik.driver.bean.VisitPlanDto;
import com.pelvovik.driver.bean.VisitPlanListBean;
import com.pelvovik.driver.bean.VisitPlanParams;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.Constans;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.SharedPreferencesUtils;
import com.pelvovik.driver.util.SnackBarUtil;
import com.pelvovik.driver.util.ToastUtil;
import com.pelvovik.driver.view.LayoutDialog;
import com.pelvovik.driver.view.picklayout.DatePickerFutureLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.ui.BottomMenuWindow;
import zuo.biao.library.util.StringUtil;

public class PlanActivity extends BaseActivity {
    @BindView(R.id.tvPlanBrand)
    TextView tvPlanBrand;
    @BindView(R.id.tv_selected_shop)
    TextView tvSelectedShop;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.ll_date_select)
    RelativeLayout ll_date_select;
    @BindView(R.id.ll_select_brand)
    LinearLayout ll_select_brand;
    @BindView(R.id.ll_select_hint)
    LinearLayout ll_select_hint;
    @BindView(R.id.activity_title)
    TextView tv_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_recyclerview)
    RelativeLayout ll_recyclerView;
    @BindView(R.id.btn_ok)
    Button btn_ok;


    PlanAdapter planAdapter;

    /**
     * Brand labels in server order; null until the first successful fetch, and a null or empty
     * list is what makes onClick query the server.
     */
    private ArrayList<String> brandNames;
    /**
     * Maps each brand's brandId to its record id, both as strings; its keys, in insertion order,
     * go to the menu beside brandNames so positions line up, but duplicate brandIds collapse into
     * one key and shorten that list.
     */
    private Map<String, String> brandIdMap;

    String shopName;
    /**
     * Stays null when the intent has no extras; Bundle.getLong gives 0 when extras exist but lack
     * "shopId".
     */
    Long shopId;

    /**
     * Plan date, starting as the moment the screen opens; DateUtil.dateToString formats it both
     * for shop selection and for the upload.
     */
    Date selectedDate;

    /**
     * Label of the last chosen menu item, compared in onActivityResult so re-picking the same
     * brand changes nothing.
     */
    private String brandName;
    /**
     * Menu key (a brandId from brandIdMap), not the server id; uploadPlan maps it through
     * brandIdMap, and while it is empty shop selection is blocked.
     */
    private String brandId;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; being
        // static, it runs once when the class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plan;
    }


    @Override
    protected void initViews(Bundle b) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shopName = extras.getString("shopName");
            shopId = extras.getLong("shopId");
        }
        tvSelectedShop.setText(shopName);
        // Drops any plan stored by an earlier session so its shops do not carry over.
        SharedPreferencesUtils.putObject(this, "visit_plan_shop_bean", new VisitPlanListBean());
        tv_title.setText(R.string.plan);
        selectedDate = Calendar.getInstance().getTime();
        String day = DateUtil.formatDay(selectedDate);
        String month = CalendarUtils.getMonthName(selectedDate);
        int year = CalendarUtils.getYear(selectedDate);
        tv_date.setText(day + " " + month + " " + year);
        initRecyclerView();

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        planAdapter = new PlanAdapter();
        recyclerView.setAdapter(planAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //清空计划
        SharedPreferencesUtils.putObject(this, "visit_plan_shop_bean", new VisitPlanListBean());
        finish();
    }

    /**
     * Called by the date picker; keeps selectedDate and the label in step, using the same day,
     * month name and year layout as initViews.
     */
    public void updateDate(Calendar c) {
        selectedDate = c.getTime();
        String day = DateUtil.formatDay(c.getTime());
        String month = CalendarUtils.getMonthName(c.getTime());
        int year = CalendarUtils.getYear(c.getTime());
        tv_date.setText(day + " " + month + " " + year);
    }

    @OnClick({R.id.ll_back, R.id.ll_date_select, R.id.ll_select_brand, R.id.ll_select_hint, R.id.btn_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_date_select:
                // A new picker anchored to the date row is built on every tap; only its callback
                // updates the chosen date.
                DatePickerFutureLayout selectDateLayout = new DatePickerFutureLayout(this, this.ll_date_select);
                selectDateLayout.setDateSelectListener(new DatePickerFutureLayout.DateSelectListener() {
                    @Override
                    public void onDateSelected(Calendar c, String date, Calendar cal) {
                        updateDate(c);
                    }
                });
                selectDateLayout.show();
                break;
            case R.id.ll_select_brand:
                // Fetches only when nothing is cached; an empty server result leaves the list
                // empty, so the next tap queries again.
                if (brandNames == null || brandNames.isEmpty()) {
                    showProgressDialog("");
                    ServerPelvoVik.getInstance().getApiService().queryBrandByDse(shopId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new VisitObserver<JSONArray>() {
                                @Override
                                public void onSuccess(BaseBean<JSONArray> baseBean) {
                                    dismissProgressDialog();
                                    // A null body or null data still opens the menu, just with no
                                    // items.
                                    JSONArray array = baseBean == null ? null : baseBean.getData();
                                    brandNames = new ArrayList<>();
                                    brandIdMap = new LinkedHashMap<>();
                                    if (array != null) {
                                        for (int i = 0; i < array.size(); i++) {
                                            JSONObject obj = array.getJSONObject(i);
                                            if (obj != null) {
                                                brandNames.add(obj.getString("nameEN"));
                                                // For {"brandId":7,"id":42} this stores key "7" with
                                                // value "42".
                                                brandIdMap.put(obj.getLongValue("brandId") + "", obj.getLongValue("id") + "");
                                            }
                                        }
                                    }
                                    // Request code 1 is the one onActivityResult handles as a
                                    // brand choice.
                                    startActivityForResult(BottomMenuWindow.createIntent(PlanActivity.this, brandNames, new ArrayList<String>(brandIdMap.keySet()))
                                            , 1);
                                    overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                                }

                                @Override
                                public void onException(Exception e) {
                                    // On failure the cache is left as it was, so the next tap
                                    // retries the query.
                                    dismissProgressDialog();
                                }
                            });
                } else {
                    startActivityForResult(BottomMenuWindow.createIntent(PlanActivity.this, brandNames, new ArrayList<String>(brandIdMap.keySet()))
                            , 1);
                    overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                }
                break;
            case R.id.ll_select_hint:
                // Shop selection is passed the brandId, so a brand must be chosen first.
                if (StringUtil.isEmpty(brandId)) {
                    ToastUtil.showShort("Please select a brand first");
                    return;
                }
                startSelectShopActivity();

                break;

            case R.id.btn_ok:
                LayoutDialog.Builder builder = new LayoutDialog.Builder(this);
                builder.setMessage(R.string.dialog_save_plan);
                // The positive button, labelled cancel, only closes the dialog; the negative "ok"
                // button below is the one that uploads.
                builder.setPositiveButton(R.string.cancel_cap, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                uploadPlan();
                            }
                        });

                builder.create().show();

                break;
        }
    }

    /**
     * Packs the current selections into VisitPlanParams and posts them. With brandIdMap holding
     * "7"→"42" and brandId "7", setBrandId receives "42". The progress dialog is dismissed on both
     * the success and the exception path.
     */
    private void uploadPlan() {
        // User code comes from preferences and defaults to "" when none was saved.
        String userCode = (String) SPUtil.get("LAST_USERNAME", "");
        VisitPlanParams params = new VisitPlanParams();
        params.setBrand(brandName);
        params.setTimeZone(Constans.timeZoneName);
        params.setBrandId(brandIdMap.get(brandId));
        params.setUserCode(userCode);
        params.setVisitPlanDtos(buildVisitPlanDtos());

        showProgressDialog(null);
        ServerPelvoVik.getInstance().getApiService().savePlan(params)
                .subscribeOn(Schedulers.io())//在子线程执行
                .observeOn(AndroidSchedulers.mainThread())//回到主线程执行
                .subscribe(new VisitObserver<Integer>() {
                    @Override
                    public void onSuccess(BaseBean<Integer> responseBody) {
                        dismissProgressDialog();
                        // A data value of 1 counts as saved; any other value shows the failure
                        // message and keeps the screen open.
                        if (responseBody.getData() == 1) {
                            SnackBarUtil.showSnackBar(ll_back, getResources().getString(R.string.upload_success), "", null);
                            // The 1000 ms delay lets the success snackbar show before the list
                            // refresh event, the plan reset, RESULT_OK and finish.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RefreshVisitListEvent refreshVisitListEvent = new RefreshVisitListEvent();
                                    EventBus.getDefault().post(refreshVisitListEvent);
                                    //清空计划
                                    SharedPreferencesUtils.putObject(PlanActivity.this, "visit_plan_shop_bean", new VisitPlanListBean());
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 1000);
                        } else {
                            SnackBarUtil.showSnackBar(ll_back, getResources().getString(R.string.upload_fail), "", null);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        SnackBarUtil.showSnackBar(ll_back, getResources().getString(R.string.upload_fail), "", null);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Uses request code 0, which onActivityResult does not handle, so the returned result is
     * ignored here.
     */
    public void startSelectShopActivity() {
        //选择店家
        String selectDate = DateUtil.dateToString(selectedDate);
        Intent intent = new Intent(this, SelectShopPlanActivity.class);
        intent.putExtra("Date", selectDate);
        intent.putExtra("INTENT_BRAND_ID", brandId);
        startActivityForResult(intent, 0);
    }

    /**
     * Always returns one entry holding the intent's shop id and the selected date string; the shop
     * list never grows beyond that one id.
     */
    public List<VisitPlanDto> buildVisitPlanDtos() {
        List<VisitPlanDto> list = new ArrayList<>();
        VisitPlanDto visiDto = new VisitPlanDto();
        List<Long> shopIds = new ArrayList<>();
        shopIds.add(shopId);
        visiDto.setShopIds(shopIds);
        visiDto.setPlanDate(DateUtil.dateToString(selectedDate));
        list.add(visiDto);
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a dismissed brand menu leaves the current brand as it was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        String result = data == null ? null : data.getStringExtra("RESULT_ITEM");
                        // Re-choosing the current non-empty brand returns early, so the stored
                        // plan is not cleared.
                        if (!StringUtil.isEmpty(result) && result.equals(brandName)) {
                            return;
                        }
                        brandName = result;
                        brandId = data.getStringExtra("RESULT_ITEM_ID");
                        tvPlanBrand.setText(StringUtil.getString(brandName));
                        //品牌变了，清空计划
                        SharedPreferencesUtils.putObject(this, "visit_plan_shop_bean", new VisitPlanListBean());
                        // Save becomes usable once a brand has been chosen here.
                        btn_ok.setEnabled(true);
                        break;

                }
                DateUtil.dateToString(selectedDate);
                break;
        }
    }


}
