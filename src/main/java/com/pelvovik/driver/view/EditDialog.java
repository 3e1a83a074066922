/*
 * An AlertDialog variant that uses the edit_dialog layout and hides the negative button;
 * DeployView reads its editText for input.
 */
package com.pelvovik.driver.view;

import android.content.Context;
import android.view.View;

import com.pelvovik.driver.R;

import zuo.biao.library.ui.AlertDialog;

public class EditDialog extends AlertDialog implements View.OnClickListener {

	public EditDialog(Context context) {
		super(context);
		setShowNegativeButton(false);
	}

	@Override
	public void initView() {
		super.initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.edit_dialog;
	}

}
