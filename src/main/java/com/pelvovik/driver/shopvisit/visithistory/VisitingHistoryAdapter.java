/*
 * Renders each visit-history row with the plan date in US format and a status label. The label is
 * derived from the server status, the plan date compared with today, and the finishStatus that the
 * fragment sets from local records.
 */
package com.pelvovik.driver.shopvisit.visithistory;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.resp.VisitingHistoryResponse;
import com.pelvovik.driver.util.DateUtil;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

public class VisitingHistoryAdapter extends BaseQuickAdapter<VisitingHistoryResponse, BaseViewHolder> {
    /**
     * Captured once when the adapter is built, so rows are compared with the day the list was
     * created, not the day they are drawn.
     */
    String todayDate;

    VisitingHistoryAdapter(int layoutResId, @Nullable List<VisitingHistoryResponse> data) {
        super(layoutResId, data);
        todayDate = DateUtil.dateToString(Calendar.getInstance().getTime());
    }

    @Override
    protected void convert(BaseViewHolder helper, VisitingHistoryResponse item) {
        if (item.getPlanDate() != null)
            helper.setText(R.id.tv_planned_date, DateUtil.usDateFormat.format(Date.valueOf(item.getPlanDate())));
        int status = item.getStatus();
        int dateCompare = DateUtil.compareDates(item.getPlanDate(), todayDate);
        // Only status 1 is adjusted. A plan date before today becomes 3 (expired). Today's plan
        // with finishStatus -1, which the fragment sets when a local record has four score items,
        // becomes 4 (un-uploaded). For example, status 1 due yesterday shows expired, and status 1
        // due tomorrow stays "to visit".
        if (status == 1) {// 说明未拜访完成
            if (dateCompare < 0) {
                status = 3;
            } else if (dateCompare == 0) {
                if (item.getFinishStatus() == -1) {
                    status = 4;
                }
            }

        }
        // Status values outside 1 to 4 set no text on tv_visit_status.
        switch (status) {
            case 1:
                helper.setText(R.id.tv_visit_status, R.string.visit_status_to_visit);
                break;
            case 4:
                helper.setText(R.id.tv_visit_status, R.string.visit_status_un_uploaded);
                break;
            case 2:
                helper.setText(R.id.tv_visit_status, R.string.visit_status_done);
                break;
            case 3:
                helper.setText(R.id.tv_visit_status, R.string.visit_status_expired);
                break;
        }
    }
}
