/*
 * Binds each VisitInfoDto to a visit row: grade, shop name with its code in parentheses, address,
 * a plan date written as day, month name and year, and a colored indicator, arrow button and
 * status text chosen from VisitPublicMethod.getVisitStatus. A status of -1 gets a green bar and an
 * upload button. The listed statuses get their own color and either a visit button, a status text
 * or neither. The fragment reacts to taps on the arrow because of the child click listener
 * registered here.
 */
package com.pelvovik.driver.shopvisit.visiting.toupload;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.shopvisit.visiting.VisitPublicMethod;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.DateUtil;

import java.util.List;

import zuo.biao.library.util.StringUtil;

public class ToUploadAdapter extends BaseQuickAdapter<VisitInfoDto, BaseViewHolder> {

    /**
     * Package-private, so only classes in this package can build it; the fragment passes its own
     * visits list, which it later clears, refills and announces with notifyDataSetChanged.
     */
    ToUploadAdapter(int layoutResId, @Nullable List<VisitInfoDto> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitInfoDto item) {
        // StringUtil.getString turns null fields into text before they are joined, and registering
        // iv_arrow lets the fragment's item-child click listener receive arrow taps separately
        // from whole-row taps.
        helper.setText(R.id.tv_shop_grade, StringUtil.getString(item.getGradeName()))
                .setText(R.id.tv_shop_name, StringUtil.getString(item.getShopName()) + " (" + StringUtil.getString(item.getShopCode()) + ")")
                .setText(R.id.tv_address, StringUtil.getString(item.getShopAddress()))
                .addOnClickListener(R.id.iv_arrow);

        // Rows with no plan date get an empty date text, so a reused row shows no other visit's
        // date. Otherwise the same string is parsed three times for the day, the month and the year.
        if (item.getPlanDate() != null) {
            helper.setText(R.id.tv_planned_date, DateUtil.formatDay(DateUtil.stringToDate(item.getPlanDate())) + " " + CalendarUtils.getMonthName(DateUtil.stringToDate(item.getPlanDate())) + " " + CalendarUtils.getYear(DateUtil.stringToDate(item.getPlanDate())));
        } else {
            helper.setText(R.id.tv_planned_date, "");
        }

        // The same status call decides the click action in the fragment, so the icon shown here
        // and the action taken on tap stay in step.
        int status = VisitPublicMethod.getVisitStatus(item);
        if (status != -1) {
            // Each case sets the indicator color and the visibility of both the arrow and the
            // status text, because a recycled row still carries the previous item's settings; a
            // status outside -1, 2, 3, 4, 5 and 6 changes none of these views.
            switch (status) {
                // Status 4 shows the visit button and hides the status text, so the arrow tap
                // opens the visit.
                case 4:
                    helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_blue));
                    helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.iv_arrow, R.mipmap.btn_visit);
                    helper.getView(R.id.tv_visit_status).setVisibility(View.GONE);
                    break;
                // Statuses 2, 6 and 3 hide the arrow and show a text: done and cancelled on gray,
                // unfinished on red.
                case 2:
                    helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_gray));
                    helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                    helper.getView(R.id.tv_visit_status).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_visit_status, R.string.visit_status_done);
                    break;
                case 6:
                    helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_gray));
                    helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                    helper.getView(R.id.tv_visit_status).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_visit_status, R.string.visit_status_cancel);
                    break;
                case 3:
                    helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_red));
                    helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                    helper.getView(R.id.tv_visit_status).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_visit_status, R.string.visit_status_unfinished);
                    break;
                // Status 5 keeps the blue bar but shows neither button nor text.
                case 5:
                    helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_blue));
                    helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                    helper.getView(R.id.tv_visit_status).setVisibility(View.GONE);
                    break;
            }
        } else {
            // The upload icon is set before the arrow is made visible, so a row recycled from
            // status 2, 3, 5 or 6 never flashes the hidden arrow's old image.
            helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_green));
            helper.setImageResource(R.id.iv_arrow, R.mipmap.btn_upload);
            helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_visit_status).setVisibility(View.GONE);
        }
    }

}
