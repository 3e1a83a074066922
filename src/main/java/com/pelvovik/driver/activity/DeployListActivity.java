/*
 * Shows an editable list of deployment rows for one plan step (POSM, competitor or display, chosen
 * by the sqe passed in the Intent) and saves them to the user's Realm database. getListAsync loads
 * the rows already saved for this planId and sqe. The row views report taps through
 * viewClickListener, which records selectedView before opening a picker or remote lookup.
 * onActivityResult writes each picked value into that row's JSON, and refreshItem puts the row
 * back into the adapter list. The submit branch of onClick checks every row, replaces the saved
 * rows for this plan and sqe, posts a ResultEvent on EventBus and finishes.
 */
package com.pelvovik.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.DeployAdapter;
import com.pelvovik.driver.bean.FileResult;
import com.pelvovik.driver.bean.ResultEvent;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.common.view.BaseListActivity;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.NotNull;
import com.pelvovik.driver.util.RealmUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.Utils;
import com.pelvovik.driver.view.DeployView;
import com.pelvovik.driver.view.StarHeaderView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.CacheCallBack;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.BottomMenuWindow;
import zuo.biao.library.ui.SelectPictureActivity;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**POSM部署/竞品部署/生动化陈列的表单列表界面
 */
public class DeployListActivity extends BaseListActivity<JSONObject, ListView, DeployAdapter>
        implements View.OnClickListener, CacheCallBack<JSONObject> {
    private static final String TAG = "DeployListActivity";

    static {
        // Lets AppCompat load vector drawables from resources on older platforms; it runs once,
        // when the class loads, before any activity of this class inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Opened in onCreate from RealmUtil and closed in onDestroy; every query, delete and insert in
     * this screen goes through it or through the Realm handed to its transactions.
     */
    private Realm realm;
    private long visitId;
    private long planId;
    /**
     * Picks the step this screen edits: it sets the title and star header, filters the Realm
     * query, is stamped on every row as "sqe", chooses the brand source, and decides which fields
     * submit requires.
     */
    private int visitSqe;
    private int visitType;
    /**
     * False for visit types 14 and 15; then the add button and submit text are hidden, the Yes/No
     * picker does nothing, and the adapter gets the same flag on each refresh.
     */
    private boolean editable;
    /**
     * score1 and score2 are only passed on to StarHeaderView when the header is built.
     */
    private int score1;
    private int score2;

    /**
     * Starts true and is cleared by getListAsync or by a "No" pick. While it is false, submit
     * skips row checks and saves a single "No" row instead of the list.
     */
    private boolean posmRequired = true;

    private ImageView forwardButton;
    private TextView remindText;
    private TextView submitText;
    private LinearLayout requireForOnlyLayout;

    private DeployView selectedView; //列表中选中操作的item
    int pictureIndex;           //点击拍照的图片角标
    /**
     * Parallel lists for the brand picker: index i of brandNames pairs with index i of brandIds.
     * Once filled and not empty they are reused, so the remote call runs only on the first brand
     * tap.
     */
    private ArrayList<String> brandNames;
    private ArrayList<String> brandIds;
    /**
     * POSM type names and ids, filled on the first POSM type tap and reused afterwards.
     */
    private ArrayList<String> posmTypeNames;
    private ArrayList<String> posmTypeIds;
    /**
     * POSM names and ids for the POSM type currently chosen. Choosing a new type empties
     * posmNames, so the next POSM tap fetches again with the new type id.
     */
    private ArrayList<String> posmNames;
    private ArrayList<String> posmIds ;
    /**
     * Visit settings from Utils.queryVisitSettings. Submit reads its first entry as the default
     * scoreSettingId, and the brand pick searches it for a matching "brand". The POSM lookup also
     * overwrites it with the list for the chosen POSM type.
     */
    private JSONArray scoreSettings;
    private long retailerId;

    /**
     * Public so code outside the activity can reach it; inside this class it is only looked up in
     * initView.
     */
    public TextView requireText;
    StarHeaderView starHeader;

    /** 启动这个Activity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context, long visitId, long planId, int visitSqe, int visitType, int score1, int score2, long retailerId) {
        // Each extra is read back in onCreate under the same key, with 0 as the default when a key
        // is missing.
        return new Intent(context, DeployListActivity.class)
                .putExtra("INTENT_VISIT_ID", visitId)
                .putExtra("INTENT_PLAN_ID", planId)
                .putExtra("INTENT_VISIT_SQE", visitSqe)
                .putExtra("INTENT_VISIT_TYPE", visitType)
                .putExtra("INTENT_SCORE1", score1)
                .putExtra("INTENT_SCORE2", score2)
                .putExtra("INTENT_RETAILER_ID", retailerId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deploy_list_activity);

        visitId = getIntent().getLongExtra("INTENT_VISIT_ID", 0L);
        planId = getIntent().getLongExtra("INTENT_PLAN_ID", 0L);
        visitSqe = getIntent().getIntExtra("INTENT_VISIT_SQE", 0);
        visitType = getIntent().getIntExtra("INTENT_VISIT_TYPE", 0);
        score1 = getIntent().getIntExtra("INTENT_SCORE1", 0);
        score2 = getIntent().getIntExtra("INTENT_SCORE2", 0);
        // Any visit type other than 14 or 15 gives an editable list.
        editable = visitType != 14 && visitType != 15; //判断列表是否可编辑
        retailerId = getIntent().getLongExtra("INTENT_RETAILER_ID", 0L);
        realm = RealmUtil.getUserRealm();

        // initView has to come first: initEvent sets a listener on submitText, and getListAsync
        // uses requireForOnlyLayout, listView and forwardButton, all of which initView looks up.
        initView();
        initData();
        initEvent();
        onRefresh();

        //提醒用户本次拜访要做的项目
        ServerPelvoVik.getInstance().getApiService().getAttributeListOfType7()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<JSONArray>() {
                    @Override
                    public void onSuccess(BaseBean<JSONArray> baseBean) {
                        dismissProgressDialog();
                        // A null body or a null data array leaves the reminder text as it is.
                        final JSONArray array = baseBean == null ? null : baseBean.getData();
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (array == null) {
                                    return;
                                }
                                //提醒用户本次拜访要做的项目
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    if (item != null && item.getIntValue("sqe") == visitSqe) {
                                        remindText.setText(StringUtil.getString(item.getString("nameCN")));
                                        break;
                                    }
                                }
                            }
                        });
                    }
                    @Override
                    public void onException(Exception e) {
                        dismissProgressDialog();
                    }
                });
    }

    /**初始化控件
     */
    @Override
    public void initView() {
        super.initView();

        //为了不让最后一个item被底部抹掉需要试图在底部填充一些空白
        listView.addFooterView(inflater.inflate(R.layout.empty_footer, null));
        listView.setAdapter(null);
        // Only sqe 1, 3 and 4 get a title and a star header: type 0 for 1, type 1 for 3 and 4. Any
        // other sqe keeps the default title and has no header.
        switch (visitSqe) {
            case 1:
                titleView.setText(R.string.POSM_deployment);
                addStarHeader(0);
                break;
            case 3:
                titleView.setText(R.string.title_competitor_information);
                addStarHeader(1);
                break;
            case 4:
                titleView.setText(R.string.title_product_display);
                addStarHeader(1);
                break;
            default:
                break;
        }

        forwardButton = findView(R.id.ivBaseForward);
        forwardButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        remindText = findView(R.id.tvDeployListRemind);
        requireText =  findView(R.id.tvDeployListRequire);
        submitText = findView(R.id.tvDeployListSubmit);
        submitText.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The "POSM required" row is shown only for sqe 1. Its twin, requireForOnlyLayout, starts
        // hidden and is shown by getListAsync or by a "No" answer.
        findView(R.id.llDeployListRequire).setVisibility(visitSqe == 1 ? View.VISIBLE : View.GONE);

        //是否有POSM部署-仅限POSM部署使用
        requireForOnlyLayout = findView(R.id.llDeployListRequireForOnly, this);
        requireForOnlyLayout.setVisibility(View.GONE);
    }

    void addStarHeader(int type){
        // The header is inflated without a parent and kept in starHeader, so the same view object
        // is handed to addHeaderView.
        View header = context.getLayoutInflater().inflate(R.layout.list_item_star_header, null, false);
        starHeader = new StarHeaderView(this, header, type, score1, score2);
        listView.addHeaderView(starHeader.getItemView());
    }

    /**刷新列表
     * @param list
     */
    @Override
    public void setList(final List<JSONObject> list) {
        // createAdapter builds a DeployAdapter with the shared row click listener and a picture
        // listener. refreshAdapter copies editable and visitSqe (as mode) into the adapter before
        // each refresh, so rows draw with the current settings.
        setAdapterCallBack(new AdapterCallBack<DeployAdapter>() {

            @Override
            public DeployAdapter createAdapter() {
                adapter = new DeployAdapter(context);
                adapter.setOnViewClickListener(viewClickListener);
                adapter.pictureClickListener = new DeployView.OnPictureClickListener() {
                    @Override
                    public void onPictureClick(DeployView view, GridView gridPictureView, View onlyImageView, int position, long id) {
                        //选择图片
                        selectedView = view;
                        pictureIndex = position;
                        toActivity(SelectPictureActivity.createIntent(context), 3, false);
                    }
                };
                return adapter;
            }

            @Override
            public void refreshAdapter() {
                adapter.editable = editable;
                adapter.mode = visitSqe;
                adapter.refresh(list);
            }
        });
    }

    //DeployView点击监听<<<<<<<<<<<<<<<<<<<
    private BaseView.OnViewClickListener viewClickListener = new BaseView.OnViewClickListener() {
        @Override
        public void onViewClick(@NonNull BaseView view, @NonNull View v) {
            // Stored before the switch so that onActivityResult and refreshItem know which row the
            // picked value belongs to.
            selectedView = ((DeployView) view);

            switch (v.getId()) {
                case R.id.ivDeployViewDelete:
                    showDeleteDialog();
                    break;
                case R.id.llDeployViewBrand:
                    //从远程接口取得brand信息之后选择
                    if (brandNames != null && !brandNames.isEmpty()) {
                        toActivity(BottomMenuWindow.createIntent(context, brandNames, brandIds), 1, false);
                    }else {

                        if(visitSqe == 4) {
                            showProgressWithMessage("");
                            // Reads nameEN and brandId from each entry. getLongValue turns a
                            // missing brandId into 0, so its id string becomes "0".
                            ServerPelvoVik.getInstance().getApiService().queryBrandByDse(retailerId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new VisitObserver<JSONArray>() {
                                        @Override
                                        public void onSuccess(BaseBean<JSONArray> baseBean) {
                                            dismissProgressDialog();
                                            JSONArray json = baseBean == null ? null : baseBean.getData();
                                            brandNames = new ArrayList<>();
                                            brandIds = new ArrayList<>();
                                            if (json != null) {
                                                for (int i = 0; i < json.size(); i++) {
                                                    JSONObject item = json.getJSONObject(i);
                                                    if (item != null) {
                                                        brandNames.add(item.getString("nameEN"));
                                                        brandIds.add(item.getLongValue("brandId") + "");
                                                    }
                                                }
                                            }
                                            // The picker opens even when the lists came back
                                            // empty. The chosen name and id return under request
                                            // code 1.
                                            toActivity(BottomMenuWindow.createIntent(context, brandNames, brandIds), 1, false);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            dismissProgressDialog();
                                        }
                                    });
                            // This break and the one in the sqe 1 branch leave the whole switch,
                            // not just the if.
                            break;
                        }else  if(visitSqe == 1) {
                            //POSM信息, 从综合接口取得brand信息之后选择
                            showProgress();
                            ServerPelvoVik.getInstance().getApiService().getShopncBrands()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new VisitObserver<Object>() {
                                        @Override
                                        public void onSuccess(BaseBean<Object> baseBean) {
                                            dismissProgressDialog();
                                            // The payload is a Map whose "data" entry holds the
                                            // brand array. Entries are read by brand_name and
                                            // brand_id, and a missing brand_id becomes a null id
                                            // in the list.
                                            Map map = baseBean == null ? null : (Map) baseBean.getData();
                                            JSONArray json = map == null ? null : JSON.parseArray(map.get("data"));
                                            brandNames = new ArrayList<>();
                                            brandIds = new ArrayList<>();
                                            if (json != null) {
                                                for (int i = 0; i < json.size(); i++) {
                                                    JSONObject item = json.getJSONObject(i);
                                                    if (item != null) {
                                                        brandNames.add(item.getString("brand_name"));
                                                        brandIds.add(item.getLong("brand_id") == null ? null : item.getLong("brand_id") + "");
                                                    }
                                                }
                                            }
                                            toActivity(BottomMenuWindow.createIntent(context, brandNames, brandIds), 1, false);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            dismissProgressDialog();
                                        }
                                    });
                            break;
                        } else {
                            //从综合接口取得brand信息之后选择, 并缓存品牌名称
                            showProgress();
                            ServerPelvoVik.getInstance().getApiService().getShopncBrands()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new VisitObserver<Object>() {
                                        @Override
                                        public void onSuccess(BaseBean<Object> baseBean) {
                                            dismissProgressDialog();
                                            Map map = baseBean == null ? null : (Map) baseBean.getData();
                                            JSONArray json = map == null ? null : JSON.parseArray(map.get("data"));
                                            brandNames = new ArrayList<>();
                                            brandIds = new ArrayList<>();
                                            if (json != null) {
                                                for (int i = 0; i < json.size(); i++) {
                                                    JSONObject item = json.getJSONObject(i);
                                                    if (item != null) {
                                                        brandNames.add(item.getString("brand_name"));
                                                        brandIds.add(item.getLong("brand_id") == null ? null : item.getLong("brand_id") + "");
                                                    }
                                                }
                                            }
                                            // Stores the brand names as a Gson JSON array under
                                            // "brandlist", and only when at least one name was
                                            // found, so an empty reply does not overwrite earlier
                                            // names.
                                            if(NotNull.isNotEmpty(brandNames)){
                                                SPUtil.put("brandlist", new Gson().toJson(brandNames));
                                            }
                                            toActivity(BottomMenuWindow.createIntent(context, brandNames, brandIds), 1, false);
                                        }

                                        @Override
                                        public void onException(Exception e) {
                                            dismissProgressDialog();
                                        }
                                    });

                        }
                    }
                    break;
                case R.id.llDeployViewModel:
                    //选择MODEL信息, 跳转到ModelListActivity选择
                    JSONObject item = JSON.parseObject(selectedView.data);
                    if (StringUtil.isEmpty(item.getString("brand"))) {
                        showShortToast(R.string.Please_select_brand_);
                    } else {
                        toActivity(ModelListActivity.createIntent(context, item.getString("brand_id")), 6);
                    }
                    break;
                case R.id.llDeployViewPOSM:
                    //选择POSM的VisitSetting信息, 根据visitType和visitSettingTypeId从远程接口得到的数据项, 选择POSM
                    if (StringUtil.isEmpty(JSON.parseObject(selectedView.data).getString("dseVisitSettingTypeName"))) {
                        showShortToast(R.string.please_select_posm_type);
                    } else if (posmNames != null && !posmNames.isEmpty()) {
                        toActivity(BottomMenuWindow.createIntent(context, posmNames, posmIds), 2, false);
                    } else {
                        showProgress();
                        JSONObject item1 = JSON.parseObject(selectedView.data);
                        // Fetches visit settings for the chosen POSM type, keeps them in
                        // scoreSettings, and builds posmNames from descEn and posmIds from id. An
                        // empty reply shows a toast and opens no picker.
                        Utils.queryVisitSettings(1, item1.getLong("dseVisitSettingTypeId"),
                                new VisitObserver<JSONArray>() {
                                    @Override
                                    public void onSuccess(BaseBean<JSONArray> baseBean) {
                                        dismissProgressDialog();
                                        scoreSettings = baseBean == null ? null : baseBean.getData();
                                        if (scoreSettings == null || scoreSettings.isEmpty()) {
                                            showShortToast("No visit items");
                                            return;
                                        }
                                        posmNames = new ArrayList<>();
                                        posmIds =new ArrayList<>();
                                        for (int i = 0; i < scoreSettings.size(); i++) {
                                            JSONObject object = scoreSettings.getJSONObject(i);
                                            if(object != null) {
                                                posmNames.add(object.getString("descEn"));
                                                posmIds.add(object.getLong("id") == null ? null : object.getLong("id") + "");
                                            }
                                        }
                                        // The chosen POSM comes back under request code 2, with
                                        // its setting id as RESULT_ITEM_ID.
                                        toActivity(BottomMenuWindow.createIntent(context, posmNames, posmIds), 2, false);
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        super.onException(e);
                                        dismissProgressDialog();
                                    }
                                });
                    }
                    break;
                case R.id.llDeployViewPOSMType:
                    //从远程接口取得POSM类型之后选择
                    if (posmTypeNames != null && !posmTypeNames.isEmpty()) {
                        toActivity(BottomMenuWindow.createIntent(context, posmTypeNames, posmTypeIds), 5, false);
                    } else {
                        showProgress();
                        // POSM types come from attribute list 46, with nameEN as the name and id
                        // as the id. An empty reply shows a toast and leaves the cached lists as
                        // they were.
                        ServerPelvoVik.getInstance().getApiService().getAttributeListByType(46)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new VisitObserver<JSONArray>() {
                                    @Override
                                    public void onSuccess(BaseBean<JSONArray> baseBean) {
                                        dismissProgressDialog();
                                        JSONArray array = baseBean == null ? null : baseBean.getData();
                                        if (array == null || array.isEmpty()) {
                                            showShortToast("No results");
                                            return;
                                        }
                                        posmTypeNames = new ArrayList<>();
                                        posmTypeIds = new ArrayList<>();
                                        for (int i = 0; i < array.size(); i++) {
                                            JSONObject o = array.getJSONObject(i);
                                            if(o != null) {
                                                posmTypeNames.add(o.getString("nameEN"));
                                                posmTypeIds.add(o.getLong("id") == null ? null : o.getLong("id") + "");
                                            }
                                        }
                                        toActivity(BottomMenuWindow.createIntent(context, posmTypeNames, posmTypeIds), 5, false);
                                    }

                                    @Override
                                    public void onException(Exception e) {
                                        dismissProgressDialog();
                                        // Unlike the other lookups, this failure shows the
                                        // exception message to the user.
                                        showShortToast(e.getMessage());
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showDeleteDialog() {
        new AlertDialog(context).setMessage("Are you sure to delete this item?").setOnDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int position, boolean isPositive) {
                if (isPositive) {
                    final List<JSONObject> list = adapter == null ? null : adapter.getList();
                    // Deletion runs only when selectedView.position is a valid index in the current list;
                    // the row is removed from Realm by its id and then from the list.
                    if (list != null && list.size() > selectedView.position) {
                        // The row is turned into a VisitScoreItemDto through a JSON round trip,
                        // just to read its id. A row that was never saved has no matching id, and
                        // the Realm delete then removes nothing.
                        VisitScoreItemDto entity = JSON.parseObject(JSON.toJSONString(list.get(selectedView.position)), VisitScoreItemDto.class);

                        //在本地数据库删除对应项
                        realm.executeTransactionAsync((Realm realm) -> realm.where(VisitScoreItemDto.class)
                                .equalTo("id", entity.getId())
                                .findAll().deleteAllFromRealm());

                        //刷新列表
                        list.remove(selectedView.position);
                        setList(list);
                    }
                }
            }
        }).show();
    }
    //DeployView点击监听>>>>>>>>>>>>>>>>>>>


    @Override
    public void initData() {
        super.initData();
    }

    /**获取列表数据
     * @param page 页码，从0开始
     */
    @Override
    public void getListAsync(int page) {
        // The query runs on the UI thread because the Realm opened in onCreate belongs to that
        // thread.
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // 在Realm数据库中查询本计划该项已保存的数据
                RealmResults<VisitScoreItemDto> results = realm.where(VisitScoreItemDto.class)
                        .equalTo("planId", planId)
                        .equalTo("sqe", visitSqe)
                        .findAll();

                //判断是否是POSM部署,并且是否需要进行POSM部署
                if (visitSqe == 1 &&(results == null || results.size() <= 0 || results.get(0)==null || !NotNull.isNotEmpty(results.get(0).getPosmRequired()) || !results.get(0).getPosmRequired().equalsIgnoreCase("Yes"))) {
                    posmRequired = false;
                    requireForOnlyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                    forwardButton.setImageResource(R.drawable.add_gray);
                    forwardButton.setClickable(false);
                }

                // The Realm results are turned into plain JSONObjects through a JSON string, so
                // the rows the adapter edits are separate from the Realm results.
                List<JSONObject> list = JSON.parseArray(JSON.toJSONString(results), JSONObject.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
                // An empty result gets one blank row, so the user always has a row to fill in on
                // first entry.
                if (list.isEmpty()) {
                    list.add(new JSONObject());
                }
                // Every row, loaded or blank, is stamped with this screen's sqe before the list is
                // handed on.
                for (JSONObject object : list) {
                    object.put("sqe", visitSqe);
                }

                onLoadFinished(page, list, null);
            }
        });
    }

    /**缓存数据的类型
     */
    @Override
    public Class<JSONObject> getCacheClass() {
        return JSONObject.class;
    }
    /**设置缓存使用的key
     * @return
     */
    @Override
    public String getCacheGroup() {
        // Cache entries are grouped per step: visitSqe 3, for example, gives the group "sqe=3".
        return "sqe=" + visitSqe;
    }
    /**设置某一项在缓存中的唯一标识
     * @param t
     * @return
     */
    @Override
    public String getCacheId(JSONObject t) {
        // Reads the row's "visitId" as a string; a null row, or a row without that key, gives a
        // null id.
        return t == null ? null : t.getString("visitId");
    }


    @Override
    public void initEvent() {
        super.initEvent();
        // Only the visible require row and submit are wired here; requireForOnlyLayout got its
        // listener in initView.
        findView(R.id.llDeployListRequire).setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    public void onForwardClick(View v) {
        super.onForwardClick(v);

        //添加一项完全为空的item
        List<JSONObject> list = adapter == null ? null : adapter.getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(new JSONObject());
        // sqe is stamped again on every row, including the new one, so the adapter's rows all
        // carry the current step.
        for (JSONObject object : list) {
            object.put("sqe", visitSqe);
        }
        onLoadFinished(0, list, null);

        //滚动到底端
        listView.smoothScrollToPosition(list.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both "POSM required" layouts open the same Yes/No picker, and its answer returns
            // under request code 4. On a read-only screen the tap does nothing.
            case R.id.llDeployListRequire:
            case R.id.llDeployListRequireForOnly:
                if(!editable){
                    break;
                }
                toActivity(BottomMenuWindow.createIntent(context, new String[]{"Yes", "No"}), 4, false);
                break;
            case R.id.tvDeployListSubmit:
                // "Not required" path: the saved rows for this plan and sqe are deleted, and one
                // row is written with posmRequired "No", the current time as id and scoreSettingId
                // 0. An event with noRequired set is then posted, and the screen closes without
                // checking the rows.
                if (!posmRequired) {

                    final RealmResults<VisitScoreItemDto> results = realm.where(VisitScoreItemDto.class)
                            .equalTo("planId", planId)
                            .equalTo("sqe", visitSqe)
                            .findAll();
                    realm.beginTransaction();
                    results.deleteAllFromRealm();
                    realm.commitTransaction();


                    // 修改值
                    VisitScoreItemDto dto = new VisitScoreItemDto();
                    dto.setPosmRequired("No");
                    dto.setId(System.currentTimeMillis());
                    dto.setScoreSettingId(0L);
                    dto.setVisitId(visitId);
                    dto.setPlanId(planId);
                    dto.setSqe(visitSqe);
                    realm.executeTransaction(realm -> {
                        realm.insertOrUpdate(dto);
                    });

                    // 发送事件
                    List<VisitScoreItemDto> visitScoreItemDtoList = new ArrayList<>();
                    visitScoreItemDtoList.add(dto);
                    ResultEvent resultEvent = new ResultEvent();
                    resultEvent.setResultCode(visitSqe);
                    resultEvent.setNoRequired(true);
                    resultEvent.setVisitScoreItemDtoList(visitScoreItemDtoList);
                    EventBus.getDefault().post(resultEvent);

                    //finish当前Activity
                    finish();
                    return;
                }



                List<JSONObject> list = adapter == null ? null : adapter.getList();
                // The rows are checked in order, and the first missing field shows its toast and
                // stops the submit. Brand is always needed; "other" is needed when otherBrand is
                // set; POSM is needed unless sqe is 4; at least one photo is needed.
                for(JSONObject json : list ) {
                    if(StringUtil.isEmpty(json.getString("brand"))){
                        showShortToast(R.string.Please_select_brand_);
                        return;
                    }
                    if(json.getBooleanValue("otherBrand")&&StringUtil.isEmpty(json.getString("other"))) {
                        showShortToast(R.string.please_input_brand_name_when_you_select_others);
                        return;
                    }
                    if(visitSqe != 4 ) {
                        if (StringUtil.isEmpty(json.getString("posm"))) {
                            showShortToast(R.string.Please_select_posm_);
                            return;
                        }
                        // Quantity is checked only when sqe is neither 3 nor 4, and it must parse
                        // as an int above 0. For example "" or "0" is rejected and "2" passes.
                        if (visitSqe != 3 &&(TextUtils.isEmpty(json.getString("quantity")) || json.getIntValue("quantity") <= 0)) {
                            showShortToast(R.string.Please_input_a_positive_quantity_);
                            return;
                        }
                    }
                    JSONArray visitImgs = JSON.parseArray(json.getJSONArray("visitImgs"));
                    if(visitImgs == null || visitImgs.size() < 1) {
                        showShortToast(R.string.Please_take_at_least_1_photos_);
                        return;
                    }
                }

                //提交数据
                if (scoreSettings == null || scoreSettings.isEmpty()) {
                    showProgress();
                    Utils.queryVisitSettings(visitSqe, null, new VisitObserver<JSONArray>() {
                        @Override
                        public void onSuccess(BaseBean<JSONArray> baseBean) {
                            dismissProgressDialog();
                            scoreSettings = baseBean == null ? null : baseBean.getData();
                            if (scoreSettings == null || scoreSettings.isEmpty()) {
                                showShortToast("No visit items");
                                return;
                            }
                            onClick(submitText);
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                            dismissProgressDialog();
                        }
                    });
                } else {
                    // The screen rows are converted to VisitScoreItemDto objects through a JSON
                    // string, so the keys in each row are matched against the DTO's fields.
                    List<VisitScoreItemDto> entities = JSON.parseArray(JSON.toJSONString(list), VisitScoreItemDto.class);
                    if (entities != null && !entities.isEmpty()) {
                        // Every section drops the saved rows of this plan and sqe before writing,
                        // so the list on screen becomes the whole saved set: the rows have no
                        // primary key, so insertOrUpdate adds a saved row again instead of
                        // updating it.
                        if (visitSqe == 1 || visitSqe == 3 || visitSqe == 4) { //全部替换
                            RealmResults<VisitScoreItemDto> results = realm.where(VisitScoreItemDto.class)
                                    .equalTo("planId", planId)
                                    .equalTo("sqe", visitSqe)
                                    .findAll();
                            if (results.size() > 0) {
                                realm.beginTransaction();
                                results.deleteAllFromRealm();
                                realm.commitTransaction();
                            }
                        }

                        // Example: with newId starting at 1000 and three rows without a positive
                        // id, those rows get 1000, 1001 and 1002. Rows that already have a
                        // positive id keep it.
                        long newId = System.currentTimeMillis();
                        for (VisitScoreItemDto entity : entities) {
                            if (entity == null) {
                                entity = new VisitScoreItemDto();
                            }
                            // For sqe 1, every saved row gets "Yes", which is what getListAsync
                            // checks on the next load to keep the list shown.
                            if(visitSqe == 1){
                                entity.setPosmRequired("Yes");
                            }
                            entity.setVisitId(visitId);
                            entity.setPlanId(planId);
                            entity.setSqe(visitSqe);
                            // Rows without a positive id get the current time in milliseconds as
                            // their id, counted up by one for each further such row, so rows added
                            // together keep ids of their own.
                            if (entity.getId() == null || entity.getId() <= 0) {
                                entity.setId(newId++);
                            }
                            // A row without a positive scoreSettingId gets the id of the first
                            // visit setting. If that first entry is null, the row's scoreSettingId
                            // is set to null.
                            if (entity.getScoreSettingId() == null || entity.getScoreSettingId() <= 0) {
                                JSONObject object = scoreSettings.getJSONObject(0);
                                entity.setScoreSettingId(object == null ? null : object.getLong("id"));
                            }
                            VisitScoreItemDto finalEntity = entity;
                            // Each row is written in its own transaction, so a failure part way
                            // through keeps the rows that were written before it.
                            realm.executeTransaction(realm -> {
                                realm.insertOrUpdate(finalEntity);
                            });
                        }

                        //设置完成后发送事件
                        ResultEvent resultEvent = new ResultEvent();
                        resultEvent.setResultCode(visitSqe);
                        resultEvent.setVisitScoreItemDtoList(entities);
                        EventBus.getDefault().post(resultEvent);
                    }

                    //finish当前Activity
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. A missing row also stops here, except for request
        // code 4, which sets a screen-wide flag and needs no row.
        if (resultCode != RESULT_OK) {
            return;
        }else if (selectedView == null && requestCode != 4) {
            Log.e(TAG, "onActivityResult selectedView == null && requestCode != REQUEST_SELECT_REQUIRE >> return;");
            return;
        }

        // item is the picked name and entity is the selected row's data as JSON. Each case below
        // writes into entity, rebinds the row view, and copies the row back through refreshItem.
        final String item = data == null ? null : data.getStringExtra("RESULT_ITEM");
        final JSONObject entity = selectedView == null ? null : JSON.parseObject(selectedView.data);
        switch (requestCode) {
            case 1:
                entity.put("brand", item);
                entity.put("brand_id", data == null ? null : data.getStringExtra("RESULT_ITEM_ID"));
                // Changing the brand clears the model, because models are listed per brand_id.
                entity.put("model", "");
                // Only sqe 3 turns on otherBrand, when the picked name is "others" in any case.
                // Any other pick turns it off and clears the typed "other" name, so submit does
                // not ask for it.
                if(visitSqe == 3 &&  item!=null && "others".equals(item.toLowerCase())){
                    entity.put("otherBrand", true);
                }else{
                    entity.put("otherBrand", false);
                    entity.put("other","");
                }
                selectedView.bindView(entity);
                refreshItem();

                // Only when no settings are cached: the settings for visitSqe are fetched, and the
                // id of the first one whose "brand" equals the picked name becomes the row's
                // scoreSettingId. With settings already cached, the row keeps its scoreSettingId
                // here.
                if (scoreSettings == null || scoreSettings.isEmpty()) {
                    showProgress();
                    Utils.queryVisitSettings(visitSqe, null, new VisitObserver<JSONArray>() {
                        @Override
                        public void onSuccess(BaseBean<JSONArray> baseBean) {
                            dismissProgressDialog();
                            scoreSettings = baseBean == null ? null : baseBean.getData();
                            if (scoreSettings == null || scoreSettings.isEmpty()) {
                                showShortToast("No visit items");
                                return;
                            }

                            for (int i = 0; i < scoreSettings.size(); i++) {
                                JSONObject object = scoreSettings.getJSONObject(i);
                                if (object != null&&item.equals(object.getString("brand"))) {
                                    entity.put("scoreSettingId", object.get("id"));
                                    break;
                                }
                            }

                            runUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Binds the row again because scoreSettingId was set after the
                                    // first bind and refresh.
                                    selectedView.bindView(entity);
                                    refreshItem();
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            super.onException(e);
                            dismissProgressDialog();
                        }
                    });
                }
                break;
            case 6:
                entity.put("model", data == null ? null : data.getStringExtra("RESULT_DATA"));
                selectedView.bindView(entity);
                refreshItem();
                break;
            case 5:
                // A new POSM type empties the POSM cache and clears the row's POSM, so the next
                // POSM tap lists the choices for the new type.
                posmNames = new ArrayList<>();
                entity.put("posm",null);
                entity.put("dseVisitSettingTypeName", item);
                entity.put("dseVisitSettingTypeId", data == null ? null : data.getStringExtra("RESULT_ITEM_ID"));
                selectedView.bindView(entity);
                refreshItem();
                break;
            case 2:
                entity.put("posm", item);
                // The setting id is stored as the string from the picker, and submit keeps it as
                // long as it is positive.
                entity.put("scoreSettingId", data == null ? null : data.getStringExtra("RESULT_ITEM_ID"));
                selectedView.bindView(entity);
                refreshItem();
                break;
            case 3:
                showProgress();
                // Compressing the photo and starting the upload happen in the runnable given to
                // runThread. The reply is handled on the main thread through observeOn.
                runThread("DeployListActivityonActivityResult", new Runnable() {
                    @Override
                    public void run() {
                        final String compressPhotoPath = data == null ? null : Utils.compressPhoto(data.getStringExtra("RESULT_PICTURE_PATH"));
                        MultipartBody body = FileResult.filesToMultipartBody(Arrays.asList(new File(compressPhotoPath)));
                        try {
                            ServerPelvoVik.getInstance().getApiService().uploadFile(body)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<FileResult>() {
                                        @Override
                                        public void accept(FileResult fileResult) throws Exception {
                                            dismissProgressDialog();
                                            FileResult.Files[] files = fileResult == null ? null : fileResult.getFiles();
                                            if (files == null || files.length < 1) {
                                                return;
                                            }

                                            //更新visitImgs
                                            JSONArray imgs = JSON.parseArray(entity.getJSONArray("visitImgs"));
                                            JSONObject toAdd = new JSONObject();
                                            toAdd.put("url", files[0].getUrl());
                                            // If pictureIndex points at an existing, non-null
                                            // image, that image is replaced; otherwise the new URL
                                            // is added at the end. With two images, index 1
                                            // replaces the second, and index 2 adds a third.
                                            if (imgs.size() > pictureIndex && imgs.get(pictureIndex) != null) {
                                                imgs.remove(pictureIndex);
                                                imgs.add(pictureIndex, toAdd);
                                            } else {
                                                imgs.add(toAdd);
                                            }
                                            entity.put("visitImgs", imgs);

                                            runUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    selectedView.bindView(entity);
                                                    refreshItem();
                                                }
                                            });

                                            //删除压缩后的文件
                                            new File(compressPhotoPath).delete();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable e) throws Exception {
                                            // A failed upload arrives here, not in the catch below.
                                            dismissProgressDialog();
                                            new File(compressPhotoPath).delete();
                                            showShortToast("Upload file failed.\n" + e.getMessage());
                                        }
                                    });
                        } catch (Exception e) {
                            dismissProgressDialog();
                            //删除压缩后的文件
                            new File(compressPhotoPath).delete();
                            showShortToast("Upload file failed.\n" + e.getMessage());
                        }
                    }
                });
                break;
            case 4:

                // Only the exact string "No" clears the flag; any other answer sets it. The views
                // then switch between the row list with a working add button and the "not
                // required" layout with a grey, unclickable add button.
                if ("No".equals(item)) {
                    posmRequired = false;
                } else {
                    posmRequired = true;
                }
                requireForOnlyLayout.setVisibility(posmRequired ? View.GONE : View.VISIBLE);
                listView.setVisibility(posmRequired ? View.VISIBLE : View.INVISIBLE);
                forwardButton.setImageResource(posmRequired ? R.drawable.ic_top_add_n : R.drawable.add_gray);
                forwardButton.setClickable(posmRequired);
                break;
            default:
                break;
        }

    }

    /**
     * Puts selectedView.data back at selectedView.position in the adapter's list and then redraws
     * through setList, so a later submit reads the picked values from the list.
     */
    public void refreshItem() {
        if (selectedView == null) {
            Log.e(TAG, "refreshItem  selectedView == null");
            return;
        }
        List<JSONObject> list = adapter == null ? null : adapter.getList();
        list.set(selectedView.position, selectedView.data);
        setList(list);
    }

    @Override
    protected void onDestroy() {
        // The Realm opened in onCreate is closed before super.onDestroy(), so this activity does
        // not keep it open after it is gone.
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    /**log的TAG
     * @return
     */
    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getCacheCount() {
        // Keeps at most 100 cached rows for each sqe group.
        return 100;
    }
}
