/*
 * Binds visit plan rows: convert casts each item to VisitPlanInfoDto, bindPlanItem fills the shop
 * name and city, and a click anywhere on the row asks the hosting PlanActivity to open shop
 * selection.
 */
package com.pelvovik.driver.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.PlanActivity;
import com.pelvovik.driver.bean.VisitPlanInfoDto;
import com.pelvovik.driver.util.TextCheckUtils;

public class PlanAdapter extends BaseQuickAdapter {


    public PlanAdapter() {
        super(R.layout.list_item_plan);

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindPlanItem(holder, (VisitPlanInfoDto) item);
    }

    protected void bindPlanItem(BaseViewHolder holder, VisitPlanInfoDto visitPlanInfoDto) {

        LinearLayout item = holder.getView(R.id.item);
        TextView shopName = holder.getView(R.id.tv_shop_name);
        TextView address = holder.getView(R.id.tv_address);
        if (visitPlanInfoDto != null){
            shopName.setText(TextCheckUtils.nullToEmpty(visitPlanInfoDto.getShopName()));
            // The address view shows the city name, with null turned into an empty string.
            address.setText(TextCheckUtils.nullToEmpty(visitPlanInfoDto.getCityName()));
        }
        // The listener is set on every bind, even for a null item, and does the same thing for
        // each row; outside a PlanActivity a click does nothing.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof PlanActivity){
                    ((PlanActivity)mContext).startSelectShopActivity();
                }
            }
        });
    }
}
