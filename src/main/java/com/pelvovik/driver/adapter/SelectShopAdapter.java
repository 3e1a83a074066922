/*
 * Binds shop rows for visit plan selection from VisitPlanInfoDto items. Each bind first clears the
 * row. For an item with a shop name it then fills the grade, the weekly plan count, the month and
 * the sales rate, styles the row by whether the shop is already planned for the day, and wires the
 * checkbox. Checkbox clicks go to the hosting SelectShopPlanActivity through updateItem, which
 * gets the item, the new checked state, a +1 or -1 step, the shop id and the row's position.
 */
package com.pelvovik.driver.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvovik.driver.R;
import com.pelvovik.driver.activity.SelectShopPlanActivity;
import com.pelvovik.driver.bean.VisitPlanInfoDto;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.util.TextCheckUtils;

public class SelectShopAdapter extends BaseQuickAdapter<VisitPlanInfoDto, BaseViewHolder> {

    public SelectShopAdapter() {
        super(R.layout.layout_selectshop_plan);
    }

    @Override
    protected void convert(BaseViewHolder holder, VisitPlanInfoDto item) {
        bindShopItem(holder, item);
    }

    /**
     * Rows with a null item or an empty shop name are not bound at all: they show no texts and
     * their checkbox has no listener.
     */
    protected void bindShopItem(BaseViewHolder holder, VisitPlanInfoDto visitPlanInfoDto) {

        LinearLayout background = holder.getView(R.id.ll_background);
        TextView grade = holder.getView(R.id.tv_grade);
        TextView shop_name = holder.getView(R.id.tv_shop_name);
        TextView planned_qty = holder.getView(R.id.tv_planned_qty);
        CheckBox cb_visit = holder.getView(R.id.cb_visit);
        TextView rete = holder.getView(R.id.tv_rate);
        ImageView visit = holder.getView(R.id.iv_visit);
        TextView month = holder.getView(R.id.tv_month);
        // A recycled row is cleared first, so it keeps no text or listener of the shop it showed.
        grade.setText("");
        shop_name.setText("");
        planned_qty.setText("");
        rete.setText("");
        month.setText("");
        cb_visit.setOnClickListener(null);

        if (visitPlanInfoDto != null) {
            if(!TextUtils.isEmpty(visitPlanInfoDto.getShopName())) {
                grade.setText(TextCheckUtils.nullToEmpty(visitPlanInfoDto.getGradeName()));
                // Concatenating with an empty string turns the weekly plan count into its text
                // form.
                planned_qty.setText(visitPlanInfoDto.getWeekPlansQty() + "");
                // A shop planned for the day shows the visit icon instead of the checkbox, so it
                // cannot be toggled from this row. Other shops show the checkbox on a white
                // background.
                if (visitPlanInfoDto.isTheDayPlanned()) {
                    cb_visit.setVisibility(View.GONE);
                    visit.setVisibility(View.VISIBLE);
                    background.setBackgroundColor(mContext.getResources().getColor(R.color.color_view_dd));

                    // The shop name is shown after a four-character prefix. The span covers
                    // offsets 0 to 4, exactly that prefix, and colors it with the same color
                    // resource as this row's background.
                    String value = "hehe" + visitPlanInfoDto.getShopName();
                    SpannableString ss = new SpannableString(value);
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_view_dd));
                    ss.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shop_name.setText(ss);
                } else {
                    cb_visit.setVisibility(View.VISIBLE);
                    visit.setVisibility(View.GONE);
                    background.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));

                    String value = "hehe" + visitPlanInfoDto.getShopName();
                    SpannableString ss = new SpannableString(value);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                    ss.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shop_name.setText(ss);
                }

                // The checked state is set from the item on each bind, so a recycled checkbox
                // shows this item's state rather than the state of the previous one.
                cb_visit.setChecked(visitPlanInfoDto.isChecked());
                // The month is only set when planDate is present. Otherwise it stays empty.
                if (visitPlanInfoDto.getPlanDate() != null){
                    month.setText(CalendarUtils.getMonthName(DateUtil.stringToDate(visitPlanInfoDto.getPlanDate())));
                }
                if (visitPlanInfoDto.getCurrentSaleQty() != null && visitPlanInfoDto.getTargetSaleQty() != null) {
                    //避免除数为0
                    if (visitPlanInfoDto.getTargetSaleQty() == 0) {
                        // A zero target with nonzero sales shows "100". Zero of zero leaves the
                        // text empty.
                        if (visitPlanInfoDto.getCurrentSaleQty() != 0) {
                            rete.setText("100");
                        }
                    } else {
                        // The sales rate is a whole percent, truncated by the long cast. Current 3
                        // of target 4 gives 75, 2 of 3 gives 66.666 cut to 66, and 5 of 4 gives
                        // 125.
                        rete.setText((long) (visitPlanInfoDto.getCurrentSaleQty() * 1.0 / visitPlanInfoDto.getTargetSaleQty() * 100) + "");
                    }
                }

                // The listener captures this item and its holder. The checkbox has already toggled
                // when onClick runs, so isChecked gives the new state.
                cb_visit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checking sends true with +1 and unchecking sends false with -1.
                        // getLayoutPosition is read at click time, so the position sent is where
                        // the row is now, not where it was bound.
                        if (cb_visit.isChecked()) {
                            if (mContext instanceof SelectShopPlanActivity) {
                                ((SelectShopPlanActivity) mContext).updateItem(visitPlanInfoDto,true,1, visitPlanInfoDto.getShopId(),holder.getLayoutPosition());
                            }
                        } else {
                            if (mContext instanceof SelectShopPlanActivity) {
                                ((SelectShopPlanActivity) mContext).updateItem(visitPlanInfoDto,false,-1, visitPlanInfoDto.getShopId(),holder.getLayoutPosition());
                            }
                        }
                    }
                });
            }
        }

    }
}
