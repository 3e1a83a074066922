/*
 * Shows one visit item of a plan, lets the user edit its photos and competitor brands, and saves
 * it to the user Realm. onCreate reads the visit, plan, sequence, type, shop status, score and
 * competitor extras, opens the Realm and builds a DeployView. It binds the row already stored for
 * this plan and sequence, then fetches the item list to set the reminder text. The brand row opens
 * BottomSelectWindow and each picture cell opens SelectPictureActivity; onActivityResult merges
 * their results into the view data, uploading photos first. Submit validates, replaces the stored
 * row, posts a ResultEvent and finishes, and onDestroy closes the Realm.
 */
package com.pelvovik.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.StarAdapter;
import com.pelvovik.driver.base.BottomSelectWindow;
import com.pelvovik.driver.bean.FileResult;
import com.pelvovik.driver.bean.ResultEvent;
import com.pelvovik.driver.bean.VisitScoreItemDto;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.util.NotNull;
import com.pelvovik.driver.util.RealmUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.Utils;
import com.pelvovik.driver.view.DeployView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.SelectPictureActivity;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**deploy界面
 */
public class DeployActivity extends  BaseActivity implements View.OnClickListener {


    static {
        // Lets vector drawables referenced from resources inflate on older platform versions; it
        // runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Fills every extra that onCreate reads except INTENT_COMPETITOR, which a caller has to add
     * separately or competitor stays null.
     */
    public static Intent newIntent(Context context, long visitId, long planId, int visitSqe, int visitType, String shopStatus, int scoreStatus) {
        return new Intent(context, DeployActivity.class).putExtra(INTENT_VISIT_ID, visitId).putExtra(INTENT_PLAN_ID, planId)
                .putExtra(INTENT_VISIT_SQE, visitSqe).putExtra(INTENT_VISIT_TYPE, visitType).putExtra(INTENT_SHOP_STATUS, shopStatus)
                .putExtra(INTENT_SCORE, scoreStatus);
    }

    /**
     * Extra keys shared by newIntent and onCreate; a value only arrives when both sides use the
     * same constant.
     */
    public static final String INTENT_VISIT_ID = "INTENT_VISIT_ID";
    public static final String INTENT_VISIT_SQE = "INTENT_VISIT_SQE";
    public static final String INTENT_PLAN_ID = "INTENT_PLAN_ID";
    public static final String INTENT_VISIT_TYPE = "INTENT_VISIT_TYPE";
    public static final String INTENT_SHOP_STATUS = "INTENT_SHOP_STATUS";
    public static final String INTENT_SCORE = "INTENT_SCORE";
    public static final String INTENT_COMPETITOR = "INTENT_COMPETITOR";

    private long visitId;
    private long planId;
    private int visitSqe;
    private int visitType;
    private String shopStatus;
    private int score;
    private String competitor;
    /**
     * False when the visit type is 14 or 15. The screen is then read-only: the submit button is
     * hidden, no picture listener is set and DeployView is disabled.
     */
    private boolean editable;

    private TextView remindView;//提示
    /**
     * Score settings for this sequence, loaded on the first submit; their first entry supplies a
     * default scoreSettingId.
     */
    private JSONArray scoreItems;//打分
    /**
     * The data most recently handed to DeployView; each bindVisitData call replaces it.
     */
    private JSONObject visitData;

    private Realm realm;//在deployActivity中使用到了realm,进入页面时获取,退出页面时关闭
    /**
     * Parallel to brandIds, so the entries at the same index come from the same brand record. A
     * null or empty list means the brands still have to be fetched.
     */
    private ArrayList<String> brandNames;
    private ArrayList<String> brandIds;

    private ViewGroup containerLayout;

    private DeployView deployView;//contentview
    private TextView submitButton;
    private RecyclerView itemRecyclerView;
    private LinearLayout starListLayout;//装starlist,没有评分就隐藏，有评分就显示

    /**
     * Position of the picture cell last tapped. It is read when that photo's upload returns, to
     * decide whether the photo replaces a cell or is appended.
     */
    int pictureIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deploy_activity);
        //获取界面数据数据
        visitId = getIntent().getLongExtra(INTENT_VISIT_ID, 0);
        planId = getIntent().getLongExtra(INTENT_PLAN_ID, 0);
        visitSqe = getIntent().getIntExtra(INTENT_VISIT_SQE, 0);
        visitType = getIntent().getIntExtra(INTENT_VISIT_TYPE, 0);
        shopStatus = getIntent().getStringExtra(INTENT_SHOP_STATUS);
        score = getIntent().getIntExtra(INTENT_SCORE, 0);
        competitor = getIntent().getStringExtra(INTENT_COMPETITOR);
        // Example: visitType 14 gives false and the screen opens read-only, while visitType 3
        // gives true.
        editable = visitType != 14 && visitType != 15;//不可编辑条件

        // Opened before initViews and loadVisitItems because loadVisitItems queries it; onDestroy
        // closes it again.
        realm = RealmUtil.getUserRealm();
        //初始化界面
        initViews();

        // Runs after initViews has created deployView, and replaces the placeholder binding made
        // there with the row stored for this plan and sequence.
        loadVisitItems();
        //初始化点击事件
        initListeners();
        // Fetches the item list only to set the reminder text; on failure the progress dialog is
        // dismissed and the text stays as the layout set it.
        ServerPelvoVik.getInstance().getApiService().getAttributeListOfType7()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<JSONArray>() {
                    @Override
                    public void onSuccess(BaseBean<JSONArray> resultBean) {
                        dismissProgressDialog();
                        final JSONArray visitItems = resultBean == null ? null : resultBean.getData();
                        runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (visitItems != null) {
                                    for (int i = 0; i < visitItems.size(); i++) {
                                        JSONObject jsonObject = visitItems.getJSONObject(i);
                                        // The first entry whose sqe equals this screen's sequence
                                        // wins; null entries are skipped, and without a match the
                                        // text is unchanged.
                                        if (jsonObject != null && jsonObject.getIntValue("sqe") == visitSqe) {
                                            remindView.setText(StringUtil.getString(jsonObject.getString("nameCN")));
                                            break;
                                        }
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

    public void initViews() {//initView
        remindView = findView(R.id.tvDeployRemind);
        containerLayout = findView(R.id.flDeployContainer);

        titleView.setText(R.string.front_signage);
        submitButton = findView(R.id.tvDeploySubmit);
        // Read-only visits never show the submit button, so the save path in onClick is only
        // reached when editable is true.
        submitButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The view must exist and be attached before bindVisitData, whose runnable calls
        // deployView.bindView.
        deployView = new DeployView(context,null);
        containerLayout.addView( deployView.createView() );

        deployView.enabled = editable;
        deployView.mode = visitSqe;

        // Binds a skeleton holding only sqe, status and, when given, brand, so the view has data
        // before the stored row is loaded.
        bindVisitData(null);//暂时没有数据

        itemRecyclerView = findView(R.id.rlItem1);
        starListLayout = findView(R.id.llStarList);
        // A non-zero score shows a five-column star grid through StarAdapter; zero hides the star
        // section.
        if (score != 0) {
            starListLayout.setVisibility(View.VISIBLE);
            itemRecyclerView.setVisibility(View.VISIBLE);
            StarAdapter starAdapter = new StarAdapter(context, score);
            itemRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            itemRecyclerView.setAdapter(starAdapter);
        } else {
            starListLayout.setVisibility(View.GONE);
        }
    }




    //view点击事件，点击事件处理的方式
    private BaseView.OnViewClickListener viewClickListener = new BaseView.OnViewClickListener() {
        @Override
        public void onViewClick(@NonNull BaseView view, @NonNull View v) {
            // Only the competitor brand row is handled; clicks DeployView reports for other views
            // are ignored.
            if(v.getId()==R.id.llDeployViewCompetitorBrand){
                // Brands are fetched once per screen and then reused; if a fetch yields none, the
                // list stays empty and the next tap fetches again.
                if(brandNames == null || brandNames.isEmpty()) {
                    showProgress();
                    ServerPelvoVik.getInstance().getApiService().getRetainBrands()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new VisitObserver<Object>() {
                                @Override
                                public void onSuccess(BaseBean<Object> resultBean) {
                                    dismissProgressDialog();
                                    Map<String, Object> map =  resultBean == null ? null : (Map<String, Object>) resultBean.getData();
                                    // The payload is a map whose data entry holds the brand array;
                                    // a null bean or map leaves jsonArray null and both lists
                                    // empty.
                                    JSONArray jsonArray =  map == null ? null : JSON.parseArray(map.get("data"));
                                    brandNames = new ArrayList<String>();
                                    brandIds = new ArrayList<String>();
                                    if(jsonArray != null){
                                        for(int i = 0;i < jsonArray.size();i++) {
                                            JSONObject item = jsonArray.getJSONObject(i);
                                            if(item != null){
                                                brandNames.add(item.getString("brand_name"));
                                                // A missing brand_id is stored as null rather than
                                                // the text null, and the two lists stay the same
                                                // length.
                                                brandIds.add(item.getLong("brand_id") == null ? null : item.getLong("brand_id") + "");
                                            }
                                        }
                                    }
                                    // The names are written as a JSON array under the brandlist
                                    // key only when the list is not empty, so an empty fetch never
                                    // overwrites a list saved earlier.
                                    if (NotNull.isNotEmpty(brandNames)) {
                                        SPUtil.put("brandlist", new Gson().toJson(brandNames));
                                    }
                                    // The selector opens even when the fetch returned no brands.
                                    showBrandSelector();
                                }

                                @Override
                                public void onException(Exception e) {
                                    dismissProgressDialog();
                                }
                            });
                }else  {
                    // Cached names are reused without another network call.
                    showBrandSelector();
                }
            }
        }
    };




    //绑定视图数据，将json中的数据与视图关联起来
    private void bindVisitData(JSONObject json) {
        visitData = JSON.parseObject(json);

        // sqe and status always come from this activity's extras and override any values in json;
        // brand is overridden only when a non-empty competitor was passed in.
        visitData.put("sqe", this.visitSqe);
        visitData.put("status", this.shopStatus);
        if(competitor != null && !"".equals(competitor)){
            visitData.put("brand", this.competitor);
        }
        //利用方法将JsonObject中的数据进行绑定
        runUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the field when it runs, so two bindings queued before either
                // runs both bind the latest visitData.
                deployView.bindView(visitData);
            }
        });
    }

    public void loadVisitItems() {//查找另一数据并填充
        // Takes the first stored row matching both planId and visitSqe; when none exists,
        // findFirst yields null and the binding matches the placeholder set in initViews.
        JSONObject item = JSON.parseObject(realm.where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", visitSqe).findFirst());
        bindVisitData(item);
    }



    public void showBrandSelector(){
        String brandText = deployView.competitorBrandText.getText().toString();
        // Splits the brand text shown in the view so that the current choices arrive preselected.
        // Example: A,B gives [A, B], and an empty text gives a single empty entry.
        String[] strArray = brandText != null ? brandText.split(",") : null;
        List<String> brandList =  strArray != null ? Arrays.asList(strArray) : new ArrayList<String>();
        ArrayList<String> arrayList = new ArrayList<String>(brandList);
        Intent intent = new Intent(this, BottomSelectWindow.class);
        // content carries every fetched name and select carries the current choices; the window's
        // answer returns to onActivityResult under REQUEST_BRAND.
        intent.putExtra("content", brandNames);
        intent.putExtra("select", arrayList);

        startActivityForResult(intent, REQUEST_BRAND);
    }


    public void initListeners() {//initListener

        submitButton.setOnClickListener(this);
        if(editable) {
            // Pictures can be picked only on editable visits; read-only visits get no picture
            // listener.
            deployView.pictureClickListener = new DeployView.OnPictureClickListener() {
                @Override
                public void onPictureClick(DeployView view, GridView gvn, View itemView, int position, long id) {
                    pictureIndex = position;

                    // The chosen photo's path comes back to onActivityResult under RESLUT_PICTURE.
                    toActivity(SelectPictureActivity.createIntent(context), RESLUT_PICTURE, false);
                }
            };
        }
        // The view click listener is set in both modes, so the brand selector also opens on
        // read-only visits.
        deployView.setOnViewClickListener(viewClickListener);
    }

    /**
     * Request codes that tell onActivityResult which child screen returned; they must differ from
     * each other.
     */
    private static final int RESLUT_PICTURE = 2;
    private static final int REQUEST_BRAND = 7;


    //如果编辑 点击提交按钮处理，获取view中组装的json串 数据合法性检测后 保存到realm中
    @Override
    public void onClick(View v) {//编辑
        int id = v.getId();

        if(id == R.id.tvDeploySubmit) {
            JSONObject dataObject = JSON.parseObject(deployView.data);
            // Choosing the others brand requires the free-text other field to be filled in.
            if (dataObject.getBooleanValue("otherBrand") && StringUtil.isEmpty(dataObject.getString("other"))) {
                showShortToast(R.string.please_input_brand_name_when_you_select_others);
                return;
            }
            // At least one photo is required before anything is saved.
            JSONArray imageJsonArray = JSON.parseArray(dataObject.getJSONArray("visitImgs"));
            if (imageJsonArray == null || imageJsonArray.size() < 1) {
                showShortToast(R.string.Please_take_at_least_1_photos_);
                return;
            }
            // Score settings are fetched on the first submit only; later submits reuse scoreItems.
            if(scoreItems == null || scoreItems.isEmpty()) {
                showProgress();
                Utils.queryVisitSettings(visitSqe, null, new VisitObserver<JSONArray>() {
                    @Override
                    public void onSuccess(BaseBean<JSONArray> resultBean) {
                        dismissProgressDialog();
                        scoreItems = resultBean == null ? null : resultBean.getData();
                        if(scoreItems == null || scoreItems.isEmpty()){
                            showShortToast("No visit items");
                        }else{
                            // Reruns onClick now that settings are present, so validation repeats
                            // and the save branch runs; an empty result stops with a toast instead
                            // of looping.
                            onClick(submitButton);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        dismissProgressDialog();
                    }
                });
            }else{
                // The view's JSON is mapped onto the Realm DTO, then the ids the view does not
                // hold are filled in from the activity.
                final VisitScoreItemDto visitScoreItemDto = JSON.parseObject(dataObject, VisitScoreItemDto.class);
                if(visitScoreItemDto != null) {
                    visitScoreItemDto.setVisitId(visitId);
                    visitScoreItemDto.setPlanId(planId);
                    visitScoreItemDto.setSqe(visitSqe);
                    if(visitScoreItemDto.getId() == null || visitScoreItemDto.getId() <= 0) {
                        // A missing or non-positive id is replaced by the current time in epoch
                        // milliseconds.
                        visitScoreItemDto.setId(System.currentTimeMillis());
                    }
                    if(visitScoreItemDto.getScoreSettingId() == null || visitScoreItemDto.getScoreSettingId() <= 0 ) {
                        // When the view carried no usable scoreSettingId, the id of the first
                        // score setting is used instead.
                        JSONObject firstItem = scoreItems.getJSONObject(0);
                        visitScoreItemDto.setScoreSettingId(firstItem == null ? null : firstItem.getLong("id"));
                    }

                    // The item replaces the one saved before: rows have no primary key, so
                    // insertOrUpdate alone would add a second signage row for the plan.
                    realm.executeTransaction(realm -> {
                            // Deleting and inserting inside one transaction means other Realm
                            // readers see either the old row or the new one, never a state without
                            // either.
                            realm.where(VisitScoreItemDto.class).equalTo("planId", planId).equalTo("sqe", visitSqe).findAll().deleteAllFromRealm();
                            if(visitScoreItemDto != null)realm.insertOrUpdate(visitScoreItemDto);
                     });

                    ResultEvent resultEvent = new ResultEvent();
                    resultEvent.setResultCode(2);
                    // The event carries the saved item as a one-element list, with result code 2,
                    // to any EventBus subscriber.
                    resultEvent.setVisitScoreItemDtoList(Arrays.asList(visitScoreItemDto));
                    EventBus.getDefault().post(resultEvent);
                }
                // The screen closes after the save attempt, even when mapping produced no DTO.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the view data untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        String result = data == null? null: data.getStringExtra("RESULT_ITEM");
        // Parsed from the view's current data; both branches change this object and then rebind
        // it.
        final JSONObject dataObject = JSON.parseObject(deployView.data);
        switch (requestCode) {
            case RESLUT_PICTURE:
                showProgress();
                // Compression and upload setup run off the main thread, while the upload result is
                // delivered on the main thread.
                runThread("DeployActivityonActivityResult", new Runnable() {
                    @Override
                    public void run() {
                        // The path returned by compressPhoto is the one that gets uploaded and
                        // later deleted.
                        String filePath = data == null? null: Utils.compressPhoto(data.getStringExtra("RESULT_PICTURE_PATH"));
                        List<File> files = Arrays.asList(new File(filePath));
                        MultipartBody body = FileResult.filesToMultipartBody(files);
                        try {
                            ServerPelvoVik.getInstance().getApiService().uploadFile(body)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<FileResult>() {
                                        @Override
                                        public void accept(FileResult response) throws Exception {
                                            dismissProgressDialog();
                                            FileResult.Files[] fileArray = response == null? null: response.getFiles();
                                            // Only the first returned file URL is used; an empty
                                            // response leaves the images unchanged but still
                                            // deletes the local file.
                                            if (fileArray != null && fileArray.length >= 1) {
                                                JSONArray imageJsonArray = JSON.parseArray(dataObject.getJSONArray("visitImgs"));
                                                JSONObject fileJson = new JSONObject();
                                                fileJson.put("url", fileArray[0].getUrl());
                                                // Replaces the cell at pictureIndex when that cell
                                                // exists and is not null, and appends otherwise.
                                                // Example: with two images, index 1 replaces the
                                                // second and index 2 appends a third.
                                                if(imageJsonArray.size() > pictureIndex && imageJsonArray.get(pictureIndex) != null){
                                                    imageJsonArray.remove(pictureIndex);
                                                    imageJsonArray.add(pictureIndex, fileJson);
                                                }else {
                                                    imageJsonArray.add(fileJson);
                                                }
                                                dataObject.put("visitImgs", imageJsonArray);
                                                // Rebinding through bindVisitData reapplies sqe,
                                                // status and competitor before the new image is
                                                // shown.
                                                bindVisitData(dataObject);
                                            }
                                            File file = new File(filePath);
                                            file.delete();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable e) throws Exception {
                                            // A failed upload arrives here, not in the catch below.
                                            dismissProgressDialog();
                                            new File(filePath).delete();
                                            showShortToast("Upload file failed.\n" + e.getMessage());
                                        }
                                    });
                        } catch (Exception e) {
                            // Handles errors thrown while the upload is being set up; the local
                            // file is still removed.
                            dismissProgressDialog();
                            File file = new File(filePath);
                            file.delete();
                            showShortToast("Upload file failed.\n" + e.getMessage());
                        }


                    }
                });

                break;
            case REQUEST_BRAND:
                // The window returns the chosen names under the same select key it was given.
                List<String> brandList = data.getStringArrayListExtra("select");
                StringBuilder brands = new StringBuilder();
                boolean otherBrand = false;
                if(brandList != null && !brandList.isEmpty()){
                    for(String brand: brandList){
                        if(brands.length() > 0){
                            brands.append(",");
                        }
                        // others matches in any letter case and sets otherBrand, which makes
                        // submit require the free-text field. Example: [A, Others] gives brand
                        // A,Others and otherBrand true.
                        if(brand != null && "others".equals(brand.toLowerCase())){
                            otherBrand = true;
                        }
                        brands.append(StringUtil.getString(brand));

                    }
                }
                dataObject.put("brand", brands.toString());
                dataObject.put("otherBrand", otherBrand);
                // Clearing other when others is not chosen keeps stale free text out of the saved
                // item.
                if(!otherBrand){
                    dataObject.put("other", "");
                }
                // Bound directly rather than through bindVisitData, so sqe, status and competitor
                // are not reapplied here.
                deployView.bindView(dataObject);
                break;
            default:
                break;
        }
    }


    //退出页面时关闭realm
    @Override
    protected void onDestroy() {
       // The Realm opened in onCreate is closed before the superclass teardown runs.
       if(realm != null) {
            realm.close();
        }
        super.onDestroy();
    }
}
