/*
 * Creates NotificationView rows over JSON objects and copies the adapter's editMode flag into each
 * view on every bind, before the base class binds the data, so a change to editMode shows on rows
 * once they are rebound.
 */
package com.pelvovik.driver.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.view.NotificationView;

import zuo.biao.library.base.BaseAdapter;

//自定义适配器
public class NotificationAdapter extends BaseAdapter<JSONObject, NotificationView> {
    public boolean editMode = false;

    public NotificationAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public NotificationView createView(int position, ViewGroup parent) {
        return new NotificationView(context,parent);
    }

    @Override
    public void bindView(int position, @NonNull NotificationView view) {
        view.editMode = editMode;
        super.bindView(position,view);
    }


}
