/*
 * Shows a titled list of ModelView rows built from JSON items, one row per non-null item, and
 * tracks one selection. The selection is stored encoded as -index - 1, and getItem decodes it.
 * Tapping a row stores its encoded position, rebuilds every row so the select icon follows the new
 * selection, and then reports the encoded value to itemClickListener with a null parent view.
 */
package com.pelvovik.driver.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.Log;

public class ModelHeaderView extends BaseView<List<JSONObject>> {

	public TextView titleText;
	public ViewGroup container;

	private List<JSONObject> items;
	// selected positions are stored as -index - 1
	public int selectedPosition = -4;

	public AdapterView.OnItemClickListener itemClickListener;

	public JSONObject getItem(int position) {
		// For example, -1 gives item 0 and -size gives the last item; a non-negative value, a
		// value below -size, or no items gives null.
		return items == null || position >= 0 || -position > items.size() ? null : items.get(-1 - position);
	}


	public ModelHeaderView(Activity context, ViewGroup parent) {
		super(context, R.layout.model_header_view, parent);
	}

	@Override
	public View createView() {

		titleText = findView(R.id.tvModelHeaderViewTitle);
		container = findView(R.id.llModelHeaderViewContainer);

		return super.createView();
	}

	@Override
	public void bindView(List<JSONObject> data) {
		// A null list becomes empty, so showItems hides the title and container.
		super.bindView(data == null ? new ArrayList<JSONObject>() : data);

		showItems(this.data);
	}

	private void showItems(List<JSONObject> items) {
		this.items = items;

		// Rows from an earlier bind are only hidden here, not removed.
		if (items == null || items.isEmpty()) {
			titleText.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			// Clearing first keeps each rebind from stacking duplicate rows.
			container.removeAllViews();
			container.setVisibility(View.VISIBLE);

			for (int i = 0; i < items.size(); i++) {
				addItemView(i, items.get(i));
			}
		}
	}

	@SuppressLint("InflateParams")
	private void  addItemView(final int position, final JSONObject item) {
		// A skipped null still uses its index, so row positions keep matching list indices.
		if (item == null) {
			Log.e("ModelHeaderView", "addView item == null >> return; ");
			return;
		}

		ModelView modelView = new ModelView(context, null);

		container.addView(modelView.createView());

		// Set before bindView because ModelView reads selected while binding.
		modelView.selected = selectedPosition == (-position - 1);
		modelView.bindView(item);

		modelView.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = (-position - 1);
				// Rebinding redraws every row, so only the tapped row shows the select icon.
				bindView(data);

				if (itemClickListener != null) {
					// Reports the encoded value; for example, tapping index 2 sends -3, which
					// getItem turns back into item 2.
					itemClickListener.onItemClick(null, v, selectedPosition, 0);
				}
			}
		});
	}
}
