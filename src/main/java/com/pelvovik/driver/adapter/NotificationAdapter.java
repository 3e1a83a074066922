package com.pelvovik.driver.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.pelvovik.driver.view.NotificationView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseView;

//自定义适配器
public class NotificationAdapter extends BaseAdapter {
    /**
     * One flag for the whole list. Every row gets it as editMode on its next bind.
     */
    public boolean editMode = false;

    public NotificationAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void bindView(int position, @NonNull BaseView view) {
        bindNotificationView(position, (NotificationView) view);
    }

    @Override
    public Object createView(int position, ViewGroup parent) {
        return createNotificationView(position, parent);
    }

    public NotificationView createNotificationView(int position, ViewGroup parent) {
        return new NotificationView(context,parent);
    }

    public void bindNotificationView(int position, @NonNull NotificationView view) {
        view.editMode = editMode;
        super.bindView(position,view);
    }


}
