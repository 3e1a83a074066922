/*
 * Binds a shop row for the unplanned list: the indicator is hidden, then grade, name with shop id,
 * address and a line of the form plan in, current month name, visit count and times are filled in.
 */
package com.pelvovik.driver.shopvisit.visiting.unplanned;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.util.CalendarUtils;

import java.util.Date;
import java.util.List;

import zuo.biao.library.util.StringUtil;

public class UnplannedAdapter extends BaseQuickAdapter<VisitInfoDto, BaseViewHolder> {


    public UnplannedAdapter(int layoutResId, @Nullable List<VisitInfoDto> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitInfoDto item) {
        helper.getView(R.id.v_visit_indicator).setVisibility(View.INVISIBLE);
        // Null counts count as zero: 2 done and a null undo count give a visit count of 2.
        int doneCount = item.getDoneCount() == null ? 0 : item.getDoneCount();
        int undoCount = item.getUndoCount() == null ? 0 : item.getUndoCount();
        int visitCount = doneCount + undoCount;
        // The month comes from new Date(), so every row names the current month, not a month from
        // the item.
        helper.setText(R.id.tv_shop_grade, StringUtil.getString(item.getGradeName()))
                .setText(R.id.tv_shop_name, StringUtil.getString(item.getShopName()) + " (" + StringUtil.getString(item.getShopId()) + ")")
                .setText(R.id.tv_address, StringUtil.getString(item.getShopAddress()))
                .setText(R.id.tv_planned_date, mContext.getString(R.string.plan_in) + " " + CalendarUtils.getMonthName(new Date()) + " " + visitCount + " " + mContext.getString(R.string.times));
    }
}
