package com.pelvovik.driver.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.view.ModelView;

import zuo.biao.library.base.BaseAdapter;

//自定义适配器
public class ModelAdapter extends BaseAdapter<JSONObject, ModelView> {

    /**
     * Rows are bound as ModelView and created with context.
     */
    public ModelAdapter(Activity context) {
        super(context);
    }

    @Override
    public ModelView createView(int position, ViewGroup parent) {
        return new ModelView(context,parent);
    }

    @Override
    public void bindView(int position, @NonNull ModelView view) {
        // Only the row whose position equals selectedPosition is marked selected. Other rows are
        // cleared, so recycled views do not stay highlighted.
        view.selected = selectedPosition == position;
        super.bindView(position,view);
    }
}
