/*
 * Builds DeployView rows over JSON objects and pushes the adapter's public fields into them. The
 * picture listener is given once, when a view is created, and editable and mode are given on every
 * bind before the base class binds the data. A change to editable or mode reaches a row once it is
 * rebound.
 */
package com.pelvovik.driver.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.view.DeployView;

import zuo.biao.library.base.BaseAdapter;

public class DeployAdapter extends BaseAdapter<JSONObject, DeployView> {

    public boolean editable = true;
    public int mode;
    /**
     * Only read in createView, so a listener set after rows exist does not reach those rows.
     */
    public DeployView.OnPictureClickListener pictureClickListener;

    public DeployAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 2, and only while editable is false. Every other row is
        // type 1.
        if (position == 0 && !editable) {
            return 2;
        }
        return 1;
    }

    @Override
    public DeployView createView(int position, ViewGroup parent) {
        DeployView deployView = new DeployView(context, parent);
        deployView.pictureClickListener = pictureClickListener;
        return deployView;
    }

    @Override
    public void bindView(int position, @NonNull DeployView view) {
        view.enabled = editable;
        view.mode = mode;
        super.bindView(position, view);
    }


}
