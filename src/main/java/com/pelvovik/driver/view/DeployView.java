/*
 * Shows one editable JSON record (brand, model, posm, quantity, remark, other brand and pictures)
 * in a card whose visible rows depend on mode and enabled. bindView copies fields from the bound
 * JSONObject into text views and rebuilds the picture grid. Notes and quantity are edited through
 * a shared EditDialog, whose confirm writes the text back into that same object and rebinds. The
 * other-brand TextWatcher also writes into the bound object as the user types. Other registered
 * clicks go to onViewClickListener and picture taps go to pictureClickListener, both only while
 * enabled.
 */
package com.pelvovik.driver.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;
import com.pelvovik.driver.ui.MyGridView;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.Entry;
import zuo.biao.library.ui.GridAdapter;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.ScreenUtil;
import zuo.biao.library.util.StringUtil;

public class DeployView extends BaseView<JSONObject> implements View.OnClickListener {

	public ImageView deleteButton;

	public TextView remindText;
	public TextView notesText;
	public TextView inputCountText;

	public TextView picturesNumText;
	public MyGridView pictureGrid;
	private List<JSONObject> pictureList;
	private GridAdapter pictureAdapter;

	/**
	 * Row selector read by bindView; 2, 3 and 4 change the layout and any other value gives the
	 * default rows.
	 */
	public int mode;
	/**
	 * When false, bindView hides delete and remind, the picture adapter becomes read-only if
	 * created now, and onClick and picture taps do nothing.
	 */
	public boolean enabled = true;


	public DeployView(Activity activity, ViewGroup parent) {
		super(activity, R.layout.deploy_view, parent);
	}

	@Override
	public View createView() {
		// Views passed this route their clicks to onClick; the other views get no click listener
		// here.
		deleteButton = findView(R.id.ivDeployViewDelete, this);
		notesText = findView(R.id.tvDeployViewNotes, this);
		inputCountText = findView(R.id.tvDeployViewInputted);
		pictureGrid = findView(R.id.gvDeployView);
		remindText = findView(R.id.tvDeployViewRemind);
		picturesNumText = findView(R.id.tvPicturesNum);
		brandLayout = findView(R.id.llDeployViewBrand, this);
		modelLayout = findView(R.id.llDeployViewModel, this);
		selfLayout = findView(R.id.llDeployViewSelf);

		posmLayout = findView(R.id.llDeployViewPOSM, this);
		posmTypeLayout = findView(R.id.llDeployViewPOSMType, this);
		quantityLayout = findView(R.id.llDeployViewQuantity, this);

		brandText = findView(R.id.tvDeployViewBrand);
		modelText = findView(R.id.tvDeployViewModel);
		posmText = findView(R.id.tvDeployViewPOSM);
		posmTypeText = findView(R.id.tvDeployViewPOSMType);
		quantityText = findView(R.id.tvDeployViewQuantity);
		competitorBrandText = findView(R.id.tvDeployViewCompetitorBrand);
		competitorBrandLayout = findView(R.id.llDeployViewCompetitorBrand, this);

		otherLayout = findView(R.id.llDeployViewOther);
		otherBrandText = findView(R.id.tvDeployViewOtherBrand);



		return super.createView();
	}


	@Override
	public void bindView(JSONObject data) {
		// A null argument becomes an empty object, so the getString calls below always have an
		// object to read.
		super.bindView(data == null ? new JSONObject() : data);

		// position comes from the base view, so the first item, at position 0, never offers
		// delete.
		deleteButton.setVisibility(enabled && position > 0 ? View.VISIBLE : View.GONE);
		remindText.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Mode 2 shows the competitor brand in place of brand, self and quantity; mode 4 shows
		// model and hides self and quantity; all other modes show brand, self and quantity.
		brandLayout.setVisibility(mode != 2 ? View.VISIBLE : View.GONE);
		selfLayout.setVisibility(mode != 2 && mode != 4 ? View.VISIBLE : View.GONE);
		modelLayout.setVisibility(mode == 4 ? View.VISIBLE : View.GONE);
		quantityLayout.setVisibility(mode != 2 && mode != 4 ? View.VISIBLE : View.GONE);
		competitorBrandLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);

		otherLayout.setVisibility(View.GONE);




		notesText.setText(StringUtil.getString(this.data.getString("remark")));
		// Shown as "(n/100)", matching the 100-character limit that onClick gives the remark
		// dialog.
		inputCountText.setText("(" + StringUtil.getLength(notesText, false) + "/100)");

		String brand = StringUtil.getString(this.data.getString("brand"));
		boolean otherBrand = this.data.getBooleanValue("otherBrand");

		brandText.setText(brand);
		modelText.setText(StringUtil.getString(this.data.getString("model")));
		posmText.setText(StringUtil.getString(this.data.getString("posm")));
		posmTypeText.setText(StringUtil.getString(this.data.getString("dseVisitSettingTypeName")));

		String quantity = StringUtil.getString(this.data.getString("quantity"));
		// In mode 3 an empty quantity displays the optional hint; only the view changes, and the
		// data keeps no quantity.
		if (TextUtils.isEmpty(quantity) && mode == 3) {
			quantity = getString(R.string.optional);
		}
		quantityText.setText(quantity);
		// The competitor-brand row reads the same "brand" value as the brand row.
		competitorBrandText.setText(brand);

		// The other-brand row needs all three conditions: enabled, mode 2 or 3, and "otherBrand"
		// true.
		if (enabled && (mode == 2 || mode == 3) && otherBrand)
		{
			otherLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			otherLayout.setVisibility(View.GONE);
		}

		// On later binds the watcher already exists, so this setText fires it and rewrites "other"
		// in the newly bound object with the text just set.
		otherBrandText.setText(StringUtil.getString(this.data.getString("other")));



		// Added on the first bind only; it writes into the data bound when the text changes.
		if (otherBrandWatcher == null) otherBrandText.addTextChangedListener(otherBrandWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Empty or missing text stores "" rather than removing the key.
				if (editable != null && editable.length() > 0)
				{
					DeployView.this.data.put("other", editable.toString());
				}
				else
				{
					DeployView.this.data.put("other", "");
				}
			}
		});



		// "visitImgs" is read as a JSON array string of picture objects.
		List<JSONObject> pictureDataList = JSON.parseArray(this.data.getString("visitImgs"), JSONObject.class);
		setPictures(pictureDataList);
	}

	/**
	 * Builds one unnamed grid entry per non-null picture object, shows the count out of 9, and
	 * sizes the grid height to fit.
	 */
	private void setPictures(List<JSONObject> data) {
		pictureList = data;

		List<Entry<String, String>> entryList = new ArrayList<Entry<String, String>>();
		if (data != null) {
			for (JSONObject obj : data) {
				if (obj != null) {
					// Null elements are skipped, so they are left out of both the count and the
					// grid.
					entryList.add(new Entry<String, String>(obj.getString("url"), null));
				}
			}
		}

		int count = entryList.size();
		// The count is shown against a fixed 9; for example, 4 pictures show "4/9".
		int total = 9;
		picturesNumText.setText(String.valueOf(count) + "/" + String.valueOf(total));

		// The adapter is created once, so readOnly reflects enabled only at that moment; later
		// changes to enabled only affect the tap check below.
		if (pictureAdapter == null) {
			pictureAdapter = new GridAdapter(context).setHasName(false);
			if (enabled == false && pictureAdapter != null) {
				pictureAdapter.readOnly = true;
			}
			pictureGrid.setAdapter(pictureAdapter);
		}

		pictureAdapter.refresh(entryList);
		// The listener is replaced on every call and reads enabled at tap time.
		pictureAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (enabled == false) {
					return;
				}

				if (pictureClickListener != null) {
					pictureClickListener.onPictureClick(DeployView.this, pictureGrid, view, position, id);
				}
			}
		});


		// This spacing is used for both gaps between the three columns and, below, for the gaps
		// between rows.
		float vSpacing = getDimension(R.dimen.grid_view_horizontal_spacing);

		// For example, a 1080px screen with 30px padding on each side and 15px spacing gives 1080
		// - 60 - 30 = 990, so each cell is 330.
		float gridViewWidth = ScreenUtil.getDisplayMetrics().widthPixels;
		gridViewWidth = gridViewWidth - itemView.getPaddingLeft() - itemView.getPaddingRight();
		gridViewWidth = gridViewWidth - 2 * vSpacing;

		float cellWidth = gridViewWidth / 3;

		ViewGroup.LayoutParams layoutParams = pictureGrid.getLayoutParams();

		int gridViewHeight;
		int pictureSize = entryList.size();

		// Any count above 3 gets three cells plus two gaps (330 * 3 + 30 = 1020 in the example
		// above); 0 to 3 pictures get one cell height (330).
		try {
			if (pictureSize > 6) {
				gridViewHeight = (int) (cellWidth * 3 + vSpacing * 2);
			} else if (pictureSize > 3) {
				gridViewHeight = (int) (cellWidth * 3 + vSpacing * 2);
			} else {
				gridViewHeight = (int) cellWidth;
			}

			layoutParams.height = gridViewHeight;
			pictureGrid.setLayoutParams(layoutParams);

		} catch (Exception e) {
			Log.e("DeployView", " setPictureGrid  try int gridViewHeight;...>> catch" + e.getMessage());
		}
	}


	/**
	 * Static, so all DeployView instances share one dialog; opening an editor dismisses any dialog
	 * still showing from another view.
	 */
	private static EditDialog editDialog;
	public ViewGroup brandLayout;
	public ViewGroup modelLayout;
	public ViewGroup selfLayout;
	public ViewGroup posmLayout;
	public ViewGroup posmTypeLayout;
	public ViewGroup quantityLayout;

	public TextView brandText;
	public TextView modelText;
	public TextView posmText;
	public TextView posmTypeText;
	public TextView quantityText;
	public TextView competitorBrandText;
	public LinearLayout competitorBrandLayout;

	public LinearLayout otherLayout;
	public TextView otherBrandText;
	/**
	 * Remembered so that rebinding never attaches a second watcher.
	 */
	private TextWatcher otherBrandWatcher;

	@Override
	public void onClick(View v) {
		// A disabled view ignores every click, including those that would be forwarded to
		// onViewClickListener.
		if (enabled == false) {
			return;
		}

		switch (v.getId()) {
			case R.id.tvDeployViewNotes:
				showEditDialog(notesText, "remark", 100);
				break;

			case R.id.llDeployViewQuantity:
			{
				// 4096 marks a digits-only input
				showEditDialog(quantityText, "quantity", 30, 4096);
			}

			break;


			default:
				// Reached by delete, brand, model, posm, posm type and competitor-brand clicks,
				// which are forwarded unchanged.
				if (onViewClickListener != null) {
					onViewClickListener.onViewClick(this, v);
				}
				break;
		}
	}

	/**
	 * Passes no input type, so text is limited only by length.
	 */
	private void showEditDialog(final TextView tv, final String key, final int maxLen)
	{
		showEditDialog(tv, key, maxLen, null);
	}

	/**
	 * The title is tv's current text and the message is the stored value under key, so a displayed
	 * hint is never used as the starting value.
	 */
	private void showEditDialog(final TextView tv, final String key, final int maxLen, final Integer inputType) {
		if (editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		}

		editDialog = new EditDialog(context);
		editDialog.setTitleText(StringUtil.getString(tv));
		editDialog.setMessage(data.getString(key));
		editDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				editDialog.editText.setMaxEms(maxLen);
				editDialog.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
				// Digits-only entry applies only when the caller passes 4096. maxLen is applied as
				// a maximum width in ems and as the longest input.
				if (inputType != null && inputType.intValue() == 4096)
				{
					// 为EditText 指定输入类型
					editDialog.editText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
				}
			}
		});
		editDialog.setOnDialogButtonClickListener(new AlertDialog.OnDialogButtonClickListener() {
			@Override
			public void onDialogButtonClick(int position, boolean checked) {
				// Only a checked result stores the text; the whole view is then rebound so the
				// counter, visibility and texts reflect the new value.
				if (checked) {
					data.put(key, StringUtil.getString(editDialog.editText));
					DeployView.this.bindView(data);
				}
			}
		});
		editDialog.show();
	}


	/**
	 * Receives taps only while enabled, with this view and the grid so callers can tell which card
	 * was tapped.
	 */
	public OnPictureClickListener pictureClickListener;

	public interface OnPictureClickListener {
		void onPictureClick(DeployView dv, GridView gv, View v, int position, long id);
	}







}
