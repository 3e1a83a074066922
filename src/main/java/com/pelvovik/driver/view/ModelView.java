/*
 * Shows one model row: the "goods_name" text and a select icon that is visible only if the
 * inherited selected flag is true when bindView runs.
 */
package com.pelvovik.driver.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class ModelView extends BaseView<JSONObject> {

	public TextView nameText;
	public ImageView selectIcon;

	public ModelView(Activity context, ViewGroup parent) {
		super(context, R.layout.model_view, parent);
	}

	@Override
	public View createView() {
		nameText = findView(R.id.tvModelView);
		selectIcon = findView(R.id.ivModelViewSelect);

		return super.createView();
	}

	@Override
	public void bindView(JSONObject data) {
		super.bindView(data == null ? new JSONObject() : data);

		// selected must be set before binding; a later change to the flag has no effect until the
		// next bindView.
		selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);

		nameText.setText(StringUtil.getString(this.data.getString("goods_name")));

	}


}
