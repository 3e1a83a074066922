/*
 * Shows a brand's car models as a searchable, paged list, with up to three recently chosen models
 * for that brand in a header above it. Each load first rebinds the header from the cached history,
 * then requests models for the brand and the current search text. A tap on a header row or a list
 * row records a selected position. onNextClick then moves that model to the front of the history,
 * saves the history, and returns the model's goods_name as the result.
 */
package com.pelvovik.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.ModelAdapter;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.common.callback.VisitObserver;
import com.pelvovik.driver.common.view.BaseHttpListActivity;
import com.pelvovik.driver.http.server.ServerPelvoVik;
import com.pelvovik.driver.view.ModelHeaderView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.CacheCallBack;
import zuo.biao.library.manager.CacheManager;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

/**车型列表
*/
public class ModelListActivity extends BaseHttpListActivity<JSONObject, ModelAdapter> implements View.OnClickListener, CacheCallBack<JSONObject> {


    /**
     * Read from the intent in onCreate before any load. It is the brand sent to the server and the
     * cache group for both the model cache and the history.
     */
    private String brandId;

    /**
     * Most recent first, at most three entries. It is reloaded from the cache on every list load.
     */
    private List<JSONObject> historyList;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static Intent createIntent(Context context, String brandId) {
        return new Intent(context, ModelListActivity.class).putExtra("INTENT_BRAND_ID", brandId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_list_activity);
        brandId = getIntent().getStringExtra("INTENT_BRAND_ID");
        initView();
        initData();
        initEvent();
        dataLoader.autoRefresh();
    }

    private EditText searchEdit;
    private ModelHeaderView headerView;
    /**
     * Negative values point into the header's history rows and non-negative values into the
     * adapter rows.
     */
    private int selectedPosition = -4;//<0表示历史列表,>=0表示正常列表

    @Override
    public void initView() {
        super.initView();
        searchEdit = findView(R.id.etModelListSearch);
        headerView = new ModelHeaderView(context, null);
        listView.addHeaderView(headerView.createView());
        headerView.bindView(null);
        headerView.itemClickListener = this;
        listView.addFooterView(inflater.inflate(R.layout.empty_footer, null));
        listView.setAdapter(null);
    }

    @Override
    public void setList(final List<JSONObject> list) {
        setAdapterCallBack(new AdapterCallBack<ModelAdapter>() {
            @Override
            public ModelAdapter createAdapter() {
                return new ModelAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {
        // History is read again on each load so the header shows what onNextClick last saved.
        historyList = CacheManager.getInstance().getList(JSONObject.class, "ModelListActivity-history", brandId);
        // Posted to the UI thread so the header is bound there whichever thread runs this load.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerView.bindView(historyList);
            }
        });
        // Sends the brand, the search box text, the page size from getCacheCount (20) and the page
        // number.
        ServerPelvoVik.getInstance().getApiService()
                .queryShopncModel(brandId, StringUtil.getString(searchEdit), getCacheCount(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitObserver<JSONObject>() {
                    @Override
                    public void onSuccess(BaseBean<JSONObject> value) {
                        JSONObject data = value == null ? null : JSON.parseObject(value.getData());
                        // The model_list field is converted to a list of JSONObject rows. A
                        // missing body passes a null list to onLoadSucceed.
                        ModelListActivity.this.onLoadSucceed(page, data != null ? JSON.parseArray(JSON.toJSONString(data.get("model_list")), JSONObject.class) : null);
                    }

                    @Override
                    public void onException(Exception e) {
                        ModelListActivity.this.onLoadFailed(page, e);
                    }
                });
    }

    @Override
    public Class<JSONObject> getCacheClass() {
        return JSONObject.class;
    }

    @Override
    public String getCacheGroup() {
        return brandId;
    }

    @Override
    public String getLogTag() {
        return "ModelListActivity";
    }

    @Override
    public String getCacheId(JSONObject object) {
        // goods_commonid is also the key for history entries, so a model is identified the same
        // way in both caches.
        return object == null ? null : object.getString("goods_commonid");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findView(R.id.ivModelListSearch).setOnClickListener(this);
    }

    @Override
    public void onNextClick(View v) {
        super.onNextClick(v);
        if (adapter != null) adapter.getList();
        // The item comes from the header or the adapter depending on the sign of selectedPosition.
        JSONObject itemInput = selectedPosition < 0 ? headerView.getItem(selectedPosition) : adapter.getItem(selectedPosition);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // An entry already in the history is removed first, so it moves to the front and is not
        // listed twice.
        if (historyList.contains(itemInput)) {
            historyList.remove(itemInput);
        }
        // Trims to two entries before the insert, so the history never goes above three. For
        // example, with [a, b, c], picking d drops c and gives [d, a, b]. Picking b removes b,
        // leaving [a, c], and gives [b, a, c].
        while (historyList.size() >= 3) {
            historyList.remove(historyList.size() - 1);
        }
        historyList.add(0, itemInput);
        // The insertion-ordered map keeps the most-recent-first order and keeps one entry per
        // goods_commonid. Null entries are skipped.
        final Map<String, JSONObject> map = new LinkedHashMap<>();
        for (JSONObject object : historyList) {
            if (object != null) {
                map.put(object.getString("goods_commonid"), object);
            }
        }
        // Saved under the same key and brand group that getListAsync reads.
        CacheManager.getInstance().saveList(JSONObject.class, "ModelListActivity-history", brandId, map, 0, getCacheCount());
        setResultOk(new Intent().putExtra("RESULT_DATA", JSON.parseObject(itemInput).getString("goods_name")));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivModelListSearch:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        super.onItemClick(parent, view, position, id);
        // A null parent takes the position as given. Otherwise the header rows are subtracted, so
        // the first adapter row is 0.
        selectedPosition = parent == null ? position : position - listView.getHeaderViewsCount();
        headerView.selectedPosition = selectedPosition;
        // The header is redrawn from its bound items so its selection mark follows the new
        // position.
        headerView.bindView(headerView.data);
        if (adapter != null) {
            // The adapter and the header both hold the same selectedPosition, so only one of them
            // marks a row.
            adapter.selectedPosition = selectedPosition;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCacheCount() {
        return 20;
    }

}
