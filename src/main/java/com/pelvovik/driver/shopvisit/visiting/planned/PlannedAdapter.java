/*
 * Binds each VisitInfoDto to a visit list row: grade, shop name with its code in parentheses,
 * address and a formatted plan date. The row's indicator colour, arrow icon and status text come
 * from VisitPublicMethod.getVisitStatus. Rows therefore follow the same status codes that decide
 * what opening a visit does. Clicks on the arrow are registered as child clicks, which the owning
 * fragment handles.
 */
package com.pelvovik.driver.shopvisit.visiting.planned;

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

public class PlannedAdapter extends BaseQuickAdapter<VisitInfoDto, BaseViewHolder> {
    /**
     * The constructor is package-private, so rows are created from within this package. The list
     * passed in is the data shown.
     */
    PlannedAdapter(int layoutResId, @Nullable List<VisitInfoDto> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, VisitInfoDto item) {
        helper.setText(R.id.tv_shop_grade, StringUtil.getString(item.getGradeName()))
                .setText(R.id.tv_shop_name, StringUtil.getString(item.getShopName()) + " (" + StringUtil.getString(item.getShopCode()) + ")")
                .setText(R.id.tv_address, StringUtil.getString(item.getShopAddress()))
                .addOnClickListener(R.id.iv_arrow);

        // With a null plan date the date text is emptied, so a reused row shows no other visit's date.
        if (item.getPlanDate() != null) {
            // The plan date string is parsed three times to build the day, the month name and the
            // year, separated by spaces.
            helper.setText(R.id.tv_planned_date, DateUtil.formatDay(DateUtil.stringToDate(item.getPlanDate())) + " " + CalendarUtils.getMonthName(DateUtil.stringToDate(item.getPlanDate())) + " " + CalendarUtils.getYear(DateUtil.stringToDate(item.getPlanDate())));
        } else {
            helper.setText(R.id.tv_planned_date, "");
        }
        // Every code getVisitStatus can return (-1, 2, 3, 4, 5, 6) has a branch. Each branch sets
        // the indicator colour and the visibility of the arrow and the status text, because
        // RecyclerView reuses rows.
        int visitStatus = VisitPublicMethod.getVisitStatus(item);
        // A locally recorded visit gets the green indicator and the upload icon. Returning early
        // skips the switch.
        if (visitStatus ==-1){
            helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_green));
            helper.setImageResource(R.id.iv_arrow, R.mipmap.btn_upload);
            helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_visit_status).setVisibility(View.GONE);
            return;


        }else
            switch (visitStatus) {
            // Blue indicator with the visit icon: tapping the arrow opens the visit.
            case 4:
                helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_blue));
                helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.iv_arrow, R.mipmap.btn_visit);
                helper.getView(R.id.tv_visit_status).setVisibility(View.GONE);
                break;
            // Blue indicator with neither the arrow nor the status text.
            case 5:
                helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_blue));
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                helper.getView(R.id.tv_visit_status).setVisibility(View.GONE);
                break;
            // Gray indicator with the done text.
            case 2:
                helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_gray));
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                helper.getView(R.id.tv_visit_status).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_visit_status, R.string.visit_status_done);
                break;
            // Red indicator with the unfinished text.
            case 3:
                helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_red));
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                helper.getView(R.id.tv_visit_status).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_visit_status, R.string.visit_status_unfinished);
                break;
            // Gray indicator with the cancel text. Opening this visit does nothing, because
            // openVisit has no case for 6.
            case 6:
                helper.getView(R.id.v_visit_indicator).setBackgroundColor(helper.itemView.getResources().getColor(R.color.blank_gray));
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                helper.getView(R.id.tv_visit_status).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_visit_status, R.string.visit_status_cancel);
                break;            
        }
    }
}
