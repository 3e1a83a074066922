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
    public View a() {
        contentLayout = a(R.id.llNotificationListContent, this);

        selectIcon = b(R.id.ivNotificationViewSelect);
        typeImage = b(R.id.ivNotificationViewImage);
        nameText = b(R.id.tvNotificationViewName);
        newIcon = b(R.id.ivNotificationViewNew);
        amountText = b(R.id.tvNotificationViewAmount);
        timeText = b(R.id.tvNotificationViewTime);

        return super.a();
    }

    @Override
    public void a(JSONObject data) {
        super.a(data == null ? new JSONObject() : data);

        // Selection is stored in the data under "selected", so it survives rebinding the same
        // object.
        selected = B.getBooleanValue("selected");
        orderType = B.getString("order_type");

        selectIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The new badge shows only when is_read is 0. A missing key also reads as 0.
        newIcon.setVisibility(B.getIntValue("is_read") == 0 ? View.VISIBLE : View.GONE);
        nameText.setMaxLines(editMode ? 1 : 2);

        selectIcon.setImageResource(selected
                ? R.mipmap.selected
                : R.mipmap.not_selected);

        // Any order_type other than new_order, including null, shows the cancel icon.
        typeImage.setImageResource("new_order".equals(orderType)
                ? R.mipmap.neworder
                : R.mipmap.cancel_order);

        nameText.setText(StringUtil.a(B.getString("title")));

        amountText.setText(d(R.string.Amount) + ":" + StringUtil.a(B.getBigDecimal("order_amount")));

        timeText.setText(StringUtil.a(B.getDate("add_time")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llNotificationListContent:
                // In edit mode a tap flips the stored flag and rebinds, and the listener receives
                // the value from before the toggle plus its inverse. Outside edit mode a tap only
                // sends a tracking event carrying the order type.
                if (editMode) {
                    StatisticsUtil.trackClick("Notification", "Notification_Edit_select");
                    B.put("selected", !selected);
                    if (z != null) {
                        z.a(this, selected, !selected);
                    }
                    a(B);
                } else {
                    ((TrackHelper.BaseEvent) TrackHelper.a().a(2, orderType)
                            .a("Notification", "Click")
                            .a("Notification_Message Title")).a(App.getInstance().getTracker());
                }

                break;
        }
    }


}
