/*
 * Turns each VisitInfoDto into a visit row with the shop's grade, name and code, address and a
 * formatted plan date. The row's colour bar, status text and action icon all come from
 * VisitFragment.getVisitStatus, so the rows always follow the same status rules as the fragment's
 * tap handling. The arrow is the only clickable part of a row: it calls back into the fragment to
 * upload the visit or to open it.
 */
package com.pelvovik.driver.shopvisit.visiting.visit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.DateUtil;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

/**
 * 走店
 */
public class VisitRecyclerAdapter extends BaseAdapter<VisitInfoDto, VisitRecyclerAdapter.ItemViewHolder> {


    /**
     * Back-reference used both for the status rules and for the arrow's actions.
     */
    private VisitFragment visitFragment;


    public VisitRecyclerAdapter(Activity activity, VisitFragment visitFragment) {
        super(activity);
        this.visitFragment = visitFragment;
    }

    @Override
    @NonNull
    public ItemViewHolder createView(int position, ViewGroup parent) {
        // position is ignored; each holder inflates list_item_shop_visiting.
        return new ItemViewHolder(context);
    }

    private int getVisitStatus(VisitInfoDto visitInfoDto) {

        return visitFragment.getVisitStatus(visitInfoDto);
    }

    /**ViewHolder，item
     */
    class ItemViewHolder extends BaseView<VisitInfoDto> implements View.OnClickListener {

        View visitIndicator;
        TextView shopNameView;
        TextView gradeView;
        TextView addressView;
        TextView plannedDateView;
        TextView statusView;
        ImageView arrowView;

        ItemViewHolder(Activity activity) {
            super(activity, R.layout.list_item_shop_visiting);
        }

        /*获取View对象(必须，会自动初始化所有View变量)*/
        @Override
        public View createView() {
            visitIndicator = findView(R.id.v_visit_indicator);
            shopNameView = findView(R.id.tv_shop_name);
            gradeView = findView(R.id.tv_shop_grade);
            addressView = findView(R.id.tv_address);
            plannedDateView = findView(R.id.tv_planned_date);
            // Passing this makes the holder the click listener for the arrow only, so onClick sees
            // only that id.
            arrowView = findView(R.id.iv_arrow, this);
            statusView = findView(R.id.tv_visit_status);
            return super.createView();
        }

        @Override
        public  void bindView(VisitInfoDto o) {
            // A null row is bound as an empty VisitInfoDto, so data is never null below.
            super.bindView( o == null ? new VisitInfoDto() : o );

            gradeView.setText(StringUtil.getString(data.getGradeName()));
            // The shop line shows the name followed by the code in parentheses.
            shopNameView.setText(StringUtil.getString(data.getShopName()) + "(" + StringUtil.getString(data.getShopCode()) + ")");
            addressView.setText(StringUtil.getString(data.getShopAddress()));
            // The planned-date line shows the plan date, and is emptied when there is none.
            if(data.getPlanDate() != null){
                // The plan date is shown as day, month name and year separated by spaces, and the
                // date string is parsed again for each part.
                plannedDateView.setText(
                        DateUtil.formatDay(DateUtil.stringToDate(data.getPlanDate())) + " "
                        + CalendarUtils.getMonthName(DateUtil.stringToDate(data.getPlanDate())) + " "
                        + CalendarUtils.getYear(DateUtil.stringToDate(data.getPlanDate()))
                );
            }else{
                plannedDateView.setText("");
            }
            // Colours by status: 6 (cancelled) and 2 (done) gray with status text, 3 (unfinished)
            // red with text, 4 blue with the visit icon, 5 blue with no icon or text, and -1 green
            // with the upload icon. The arrow is visible only for -1 and 4.
            int visitStatus = getVisitStatus(data);
            if(visitStatus != -1 ) {
                switch (visitStatus) {
                    case 6:
                        visitIndicator.setBackgroundColor(getColor(R.color.blank_gray));
                        arrowView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(R.string.visit_status_cancel);
                        break;
                    case 2:
                        visitIndicator.setBackgroundColor(getColor(R.color.blank_gray));
                        arrowView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(R.string.visit_status_done);
                        break;
                    case 3:
                        visitIndicator.setBackgroundColor(getColor(R.color.blank_red));
                        arrowView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(R.string.visit_status_unfinished);
                        break;
                    case 4:
                        visitIndicator.setBackgroundColor(getColor(R.color.blank_blue));
                        arrowView.setVisibility(View.VISIBLE);
                        arrowView.setImageResource(R.mipmap.btn_visit);
                        statusView.setVisibility(View.GONE);
                        break;
                    case 5:
                        visitIndicator.setBackgroundColor(getColor(R.color.blank_blue));
                        arrowView.setVisibility(View.GONE);
                        statusView.setVisibility(View.GONE);
                        break;
                }
            }else{
                visitIndicator.setBackgroundColor(getColor(R.color.blank_green));
                arrowView.setImageResource(R.mipmap.btn_upload);
                arrowView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_arrow:
                    // The upload icon (-1) uploads; the visit icon (4) starts the visit, as a row
                    // tap does. Plan type follows the same mapping as startNewVisit: 1 when
                    // planned, 2 otherwise.
                    if (getVisitStatus(data) == -1)
                        visitFragment.uploadVisit(data.getShopId(), data.isPlaned() ? 1 : 2, data);
                    else
                        visitFragment.handleVisitClick(data);
                    break;
            }
        }
    }//ItemViewHolder END

}
