/*
 * Binds each row of the bottom_menu_item_more list: convert casts the item to BottomSelectItem and
 * hands it to bindBrandItem, which shows the brand text and a selection mark.
 */
package com.pelvovik.driver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.BottomSelectItem;

import zuo.biao.library.util.StringUtil;

public class BottomSelectAdapter extends BaseQuickAdapter {

    public BottomSelectAdapter() {
        super(R.layout.bottom_menu_item_more);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindBrandItem(holder, (BottomSelectItem) item);
    }

    protected void bindBrandItem(BaseViewHolder holder, BottomSelectItem brandBean) {
        TextView brand = holder.getView(R.id.tvBrand);
        ImageView select = holder.getView(R.id.ivSelect);
        if (brandBean != null) {
            brand.setText(StringUtil.getString(brandBean.getBrand()));
            // INVISIBLE rather than GONE keeps the mark's space, so the row's layout is the same
            // whether or not it is selected.
            select.setVisibility(brandBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }

    }
}
