/*
 * Activity that shows the "content" extra strings as toggleable rows, pre-selecting any that are
 * also in the "select" extra. Tapping a row flips its selected flag. Touching the root view or
 * pressing back gathers the brand strings of all selected rows into "select" on the result intent.
 * Both paths finish with RESULT_OK.
 */
package com.pelvovik.driver.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvovik.driver.R;
import com.pelvovik.driver.adapter.BottomSelectAdapter;
import com.pelvovik.driver.bean.BottomSelectItem;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.util.StringUtil;

public class BottomSelectWindow extends Activity {

    @BindView(R.id.rvItem)
    RecyclerView rvItem;
    @BindView(R.id.vBaseBottomWindowRoot)
    View vBaseBottomWindowRoot;

    BottomSelectAdapter adapter;
    List<BottomSelectItem> items = new ArrayList<>();
    /**
     * Input lists from the intent; either may be null when its extra is absent. selected is later
     * cleared and refilled as the result list.
     */
    ArrayList<String> contents,selected;


    /**
     * Filled by collectSelection and returned through setResult in onBackPressed.
     */
    Intent resultIntent = new Intent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_select);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null){
            contents = intent.getStringArrayListExtra("content");
            selected = intent.getStringArrayListExtra("select");
        }
        setupList();
        loadItems();
    }
    protected void setupList() {
        rvItem.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BottomSelectAdapter();
        rvItem.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against the list size and null entries are skipped
                // before the flag flips; the whole list is redrawn afterwards.
                final List data = adapter.getData();
                if (data != null && position < data.size() && data.get(position) != null){
                    if (((BottomSelectItem)data.get(position)).isSelect()){
                        ((BottomSelectItem)data.get(position)).setSelect(false);
                    }else {
                        ((BottomSelectItem)data.get(position)).setSelect(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Touching outside the list closes the window and returns the selection
        vBaseBottomWindowRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, and the first event delivered already
                // finishes the window.
                onBackPressed();
                return true;
            }
        });
    }

    public void loadItems() {
        // Null contents or null entries produce no rows. For example, content ["A", null, "B"]
        // with select ["B"] gives two rows: A unselected and B selected.
        if (contents != null && contents.size() > 0){
            int size = contents.size();
            for (int i = 0; i < size; i++){
                if (contents.get(i) != null){
                    BottomSelectItem theItem = new BottomSelectItem();
                    theItem.setBrand(StringUtil.getString(contents.get(i)));
                    // The lookup compares the StringUtil.getString value, the same value stored as brand,
                    // so "select" entries must be in that form to match.
                    if (selected != null && selected.contains(StringUtil.getString(contents.get(i)))){
                        theItem.setSelect(true);
                    }else {
                        theItem.setSelect(false);
                    }
                    items.add(theItem);
                }
            }
        }
        if (items != null)adapter.setNewData(items);
    }

    /**
     * Rebuilds selected from the adapter rows: the list is cleared, then each selected row's brand
     * is added once. For example, rows A(selected), B, A(selected) give [A].
     */
    void collectSelection(){
        List<BottomSelectItem> data = adapter.getData();
        if (selected == null) {
            selected = new ArrayList<>();
        }
        selected.clear();
        if (!data.isEmpty()){
            for (BottomSelectItem bottomSelectItem : data){
                if (bottomSelectItem != null && bottomSelectItem.isSelect() && !selected.contains(bottomSelectItem.getBrand())){
                    selected.add(bottomSelectItem.getBrand());
                }
            }
        }
        // Stored as a Serializable ArrayList under the same "select" key the input used.
        resultIntent.putExtra("select", selected);
    }

    @Override
    public void onBackPressed() {
        // The selection is collected before setResult so the result intent carries the current
        // flags.
        collectSelection();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
