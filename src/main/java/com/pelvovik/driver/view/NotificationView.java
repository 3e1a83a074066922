/*
 * Renders one notification row from a JSON object: the title, "Amount:" with order_amount,
 * add_time, an unread marker when is_read is 0, and an image chosen by order_type. In editMode a
 * select icon reflects the "selected" flag. Tapping the row then toggles that flag in the data,
 * notifies onDataChangedListener, and rebinds. Outside editMode a tap only sends a tracking event
 * carrying order_type.
 */
package com.pelvovik.driver.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.util.StatisticsUtil;

import org.piwik.sdk.extra.TrackHelper;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.StringUtil;

public class NotificationView extends BaseView<JSONObject> implements View.OnClickListener {

    public View contentLayout;

    public ImageView selectIcon;

    public ImageView typeImage;

    public TextView nameText;

    public ImageView newIcon;

    public TextView amountText;

    public TextView timeText;

    public boolean editMode = false;
    private boolean selected = false;

    private String orderType;


    public NotificationView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.notification_view, parent);
    }

    @Override
    public View createView() {
        // Only the content layout gets this view's click handler.
        contentLayout = findView(R.id.llNotificationListContent, this);

        selectIcon = findView(R.id.ivNotificationViewSelect);
        typeImage = findView(R.id.ivNotificationViewImage);
        nameText = findView(R.id.tvNotificationViewName);
        newIcon = findView(R.id.ivNotificationViewNew);
        amountText = findView(R.id.tvNotificationViewAmount);
        timeText = findView(R.id.tvNotificationViewTime);

        return super.createView();
    }

    @Override
    public void bindView(JSONObject data) {
        super.bindView(data == null ? new JSONObject() : data);

        // Cached so onClick can use the values from the last bind.
        selected = this.data.getBooleanValue("selected");
        orderType = this.data.getString("order_type");

        selectIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // fastjson's getIntValue yields 0 for a missing "is_read", so rows without it show the new
        // marker.
        newIcon.setVisibility(this.data.getIntValue("is_read") == 0 ? View.VISIBLE : View.GONE);
        nameText.setMaxLines(editMode ? 1 : 2);

        selectIcon.setImageResource(selected
                ? R.mipmap.selected
                : R.mipmap.not_selected);

        // Any order_type other than "new_order", including a missing one, shows the cancel_order
        // image.
        typeImage.setImageResource("new_order".equals(orderType)
                ? R.mipmap.neworder
                : R.mipmap.cancel_order);

        nameText.setText(StringUtil.getString(this.data.getString("title")));

        amountText.setText(getString(R.string.Amount) + ":" + StringUtil.getString(this.data.getBigDecimal("order_amount")));

        timeText.setText(StringUtil.getString(this.data.getDate("add_time")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llNotificationListContent:
                if (editMode) {
                    StatisticsUtil.trackClick("Notification", "Notification_Edit_select");
                    // The field selected still holds the old value here, so a row that was false
                    // stores true and the listener receives (false, true); the rebind then
                    // refreshes the field.
                    data.put("selected", !selected);
                    if (onDataChangedListener != null) {
                        onDataChangedListener.onDataChanged(this, selected, !selected);
                    }
                    bindView(data);
                } else {
                    // orderType goes in as dimension 2 and may be null if the data had no
                    // "order_type".
                    TrackHelper.track().dimension(2, orderType)
                            .event("Notification", "Click")
                            .name("Notification_Message Title").with(App.getInstance().getTracker());
                }

                break;
        }
    }


}
