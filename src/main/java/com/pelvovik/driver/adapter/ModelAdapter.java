package com.pelvovik.driver.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.pelvovik.driver.view.ModelView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseView;

//自定义适配器
public class ModelAdapter extends BaseAdapter {

    /**
     * Rows are bound as ModelView and created with context.
     */
    public ModelAdapter(Activity context) {
        super(context);
    }

    @Override
    public void bindView(int position, @NonNull BaseView view) {
        bindModelView(position, (ModelView) view);
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return createModelView(position, parent);
    }

    public ModelView createModelView(int position, ViewGroup parent) {
        return new ModelView(context,parent);
    }

    public void bindModelView(int position, @NonNull ModelView view) {
        // Only the row whose position equals m is marked selected. Other rows are cleared, so
        // recycled views do not stay highlighted.
        view.selected = selectedPosition == position;
        super.bindView(position,view);
    }
}
