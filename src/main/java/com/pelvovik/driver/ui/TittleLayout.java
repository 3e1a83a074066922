/*
 * A title bar that inflates a layout with a title text and a back arrow and exposes both as public
 * fields. Setting the text and handling clicks is left to the screen that uses it.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovik.driver.R;

/***********************************************************************************************
 * <pre>
 *      简述：标题栏布局
 * </pre>
 ***********************************************************************************************/
public class TittleLayout extends RelativeLayout {
    /**
     * Public so callers set the title directly; nothing in this class fills it in.
     */
    public TextView titleText;//标题文字
    public ImageView backIcon;//返回箭头
    public TittleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_tittle_layout, this);
        titleText = findViewById(R.id.tvTittle);
        backIcon = findViewById(R.id.ivBack);
    }
}
