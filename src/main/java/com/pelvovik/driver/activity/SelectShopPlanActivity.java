/*
 * Lets the user mark shops in a plan list for one date and saves the whole list locally. initViews
 * reads the brand id and the date from the Intent and builds the list view. initData then either
 * restores the list saved for that date under the "visit_plan_shop_bean" preference key or loads
 * it from the server. Search narrows what the adapter shows by shop-name prefix. updateItem
 * applies a check change and keeps the OK button enabled only while some row is checked, and OK
 * writes the full list back under the date before returning RESULT_OK.
 */
package com.pelvovik.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.SelectShopAdapter;
import com.pelvovik.driver.base.BaseActivity;
import com.pelvovik.driver.bean.VisitPlanInfoDto;
import com.pelvovik.driver.bean.VisitPlanListBean;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.BaseObserver;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.ScreenUtil;
import com.pelvovik.driver.util.SharedPreferencesUtils;
import com.pelvovik.driver.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import zuo.biao.library.util.JSON;

@Deprecated
public class SelectShopPlanActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.select_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.relativeLayout_no_item)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.tv_nav_title)
    TextView tv_nav_title;
    @BindView(R.id.et_search_name)
    EditText et_search_name;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.iv_nav_back)
    ImageView iv_nav_back;
    View emptyView;

    /**
     * Read from the "INTENT_BRAND_ID" extra and passed as the third argument to queryShopncShop.
     */
    private String brandId;

    SelectShopAdapter adapter;
    /**
     * The full list for the date, set on restore or load. A search replaces only the adapter's
     * data, so this still holds every row for the empty-keyword reset and for saving on OK.
     */
    List<VisitPlanInfoDto> plans;
    /**
     * Both the key of the saved map entry and the start and end arguments of the server query; it
     * stays null when the Intent has no extras.
     */
    String date;

    static {
        // Lets AppCompat views load vector drawables from resources; it runs once, when the class
        // loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectshopplan;
    }

    @Override
    protected void initViews(Bundle bundle) {
        brandId = getIntent().getStringExtra("INTENT_BRAND_ID");
        // Inflated here so that setupRecyclerView can hand it to the adapter, which shows it while
        // the list is empty.
        emptyView = View.inflate(this, R.layout.view_empty_plan, null);
        Bundle bun = getIntent().getExtras();

        if (bun != null) {
            date = bun.getString("Date");
        }

        btn_ok.setOnClickListener(this);
        setupViews();
        // Creates the adapter, which initData and the listeners from setupViews use, so it must
        // exist before any of them run.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SelectShopAdapter();
        adapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // A saved list for this date is used ahead of the server, so checks made on an earlier
        // visit come back; a missing or empty entry falls through to fetchPlans.
        VisitPlanListBean planBean = SharedPreferencesUtils.getObject(this, "visit_plan_shop_bean", VisitPlanListBean.class);
        if (planBean != null && planBean.getListHashMap() != null && planBean.getListHashMap().get(date) != null
                && planBean.getListHashMap().get(date).size() > 0) {
            List<VisitPlanInfoDto> checkedPlans = planBean.getListHashMap().get(date);
            // Boolean.compare(t1, o) reverses the natural false-before-true order. With o checked
            // and t1 not, it returns compare(false, true) = -1, so o goes first. Collections.sort
            // is stable, so rows keep their saved order within each group, and the saved list is
            // sorted in place.
            Collections.sort(checkedPlans, new Comparator<VisitPlanInfoDto>() {
                // checked plans first
                @Override
                public int compare(VisitPlanInfoDto o, VisitPlanInfoDto t1) {
                    return Boolean.compare(t1.isChecked(), o.isChecked());
                }
            });
            adapter.setNewData(checkedPlans);
            // Taken from the adapter so that plans and the shown data refer to the same list.
            plans = adapter.getData();
            // The OK button starts enabled only if a restored row is already checked.
            if (getCheckedPlans() != null && getCheckedPlans().size() > 0) {
                btn_ok.setEnabled(true);
            } else {
                btn_ok.setEnabled(false);
            }
        } else {
            fetchPlans();
        }
    }

    private void fetchPlans() {
        showProgressDialog(null);
        // Sends date as both range bounds, runs the request on the IO scheduler and delivers
        // results on the main thread, where the dialog and the adapter can be touched.
        ServerPelvoVik.getInstance().getApiService()
                .queryShopncShop(date, date, brandId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseBean<JSONObject> baseBean) {
                        dismissProgressDialog();
                        JSONObject json = baseBean == null ? null : baseBean.getData();
                        // A missing body gives code 0, which takes the failure path like any code
                        // other than 200. onFailure closes the progress dialog and shows the
                        // message.
                        Integer code = json == null ? 0 :json.getIntValue("code");
                        if (code != BaseBean.CODE_SUCCESS) {
                            onFailure(new Exception(json == null ? "" :json.getString("message")));
                            return;
                        }

                        // Turns the "data" value back into a JSON string so it can be parsed into
                        // a typed VisitPlanInfoDto list.
                        String jsonArray = JSON.toJSONString(json.get("data"));
                        plans = JSON.parseArray(jsonArray, VisitPlanInfoDto.class);
                        adapter.setNewData(plans);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtil.showShort(e.getMessage());
                    }

                    @Override
                    protected void onBusinessError(BaseBean<JSONObject> bean) {
                        // Business errors go through onFailure too, so they also close the dialog
                        // and show the bean's message, or an empty string when the bean is null.
                        onFailure(new Exception(bean == null ? "" : bean.getMessage()));
                    }
                });


    }

    private void setupViews() {
        et_search_name.setHint(R.string.shop_name);
        tv_nav_title.setText(R.string.shop);
        iv_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtil.hideKeyboard(iv_nav_back);
                onBackPressed();
            }
        });

        // The search icon and the keyboard actions below run the same steps: filter, show the
        // result, hide the keyboard.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = et_search_name.getText().toString().trim();
                List<VisitPlanInfoDto> infoDtos = filterByName(key);
                adapter.setNewData(infoDtos);
                ScreenUtil.hideKeyboard(iv_search);
            }
        });

        et_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:
                        String key = et_search_name.getText().toString().trim();
                        List<VisitPlanInfoDto> infoDtos = filterByName(key);
                        adapter.setNewData(infoDtos);
                        ScreenUtil.hideKeyboard(iv_search);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the action unconsumed, so the editor still does its
                // default handling after the filter runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // With no loaded list nothing is saved, but the screen still finishes with
                // RESULT_OK.
                if (plans != null && plans.size() > 0) {
                    VisitPlanListBean planBean = SharedPreferencesUtils.getObject(this, "visit_plan_shop_bean", VisitPlanListBean.class);
                    if (null == planBean) {
                        planBean = new VisitPlanListBean();
                    }

                    // Only this date's entry is replaced, and lists stored for other dates are
                    // kept. The whole list is stored, checked or not and whatever a search shows,
                    // which is what lets initData restore the checks.
                    if (null != planBean.getListHashMap()) {
                        HashMap<String, List<VisitPlanInfoDto>> hashMap = planBean.getListHashMap();
                        hashMap.put(date, plans);
                        planBean.setListHashMap(hashMap);
                        SharedPreferencesUtils.putObject(this, "visit_plan_shop_bean", planBean);
                    } else {
                        HashMap<String, List<VisitPlanInfoDto>> hashMap = new HashMap<>();
                        hashMap.put(date, plans);
                        planBean.setListHashMap(hashMap);
                        SharedPreferencesUtils.putObject(this, "visit_plan_shop_bean", planBean);
                    }
                }
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Applies a check change to one row. It sets checked and shopId and adds delta to
     * weekPlansQty, so 3 with delta -1 gives 2. It then redraws the whole list and works out again
     * from the checked rows whether OK is enabled.
     */
    public void updateItem(VisitPlanInfoDto planInfoDto, boolean checked, int delta, long shopId, int position) {
        planInfoDto.setChecked(checked);
        planInfoDto.setShopId(shopId);
        planInfoDto.setWeekPlansQty(planInfoDto.getWeekPlansQty() + delta);
        adapter.notifyDataSetChanged();
        if (getCheckedPlans() != null && getCheckedPlans().size() > 0) {
            btn_ok.setEnabled(true);
        } else {
            btn_ok.setEnabled(false);
        }
    }

    /**
     * Builds a new list of the checked rows among those the adapter holds now, in display order.
     * It returns an empty list when nothing is checked and null only when the adapter has no data
     * list.
     */
    public List<VisitPlanInfoDto> getCheckedPlans() {
        if (adapter.getData() != null) {
            List<VisitPlanInfoDto> plans = new ArrayList<VisitPlanInfoDto>();
            for (VisitPlanInfoDto infoDto : adapter.getData()) {
                if (infoDto.isChecked()) {
                    plans.add(infoDto);
                }
            }
            return plans;
        }
        return null;
    }

    /**
     * 筛选
     */
    public List<VisitPlanInfoDto> filterByName(String keyword) {
        // An empty or null keyword restores the full plans list. Otherwise it keeps rows whose
        // shop name starts with the keyword, case-sensitively, from what the adapter shows now:
        // "Mar" keeps "Market A" but not "market B". With no shown rows the result is null, and
        // that null goes straight to setNewData.
        List<VisitPlanInfoDto> infoDtos = null;
        if (keyword == null || keyword.equals("")) {
            infoDtos = plans;
        } else {
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                infoDtos = new ArrayList<VisitPlanInfoDto>();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    VisitPlanInfoDto temp = adapter.getData().get(i);
                    if (temp.getShopName().startsWith(keyword)) {
                        infoDtos.add(temp);
                    }
                }
            } else {
                infoDtos = null;
            }
        }
        return infoDtos;
    }
}
