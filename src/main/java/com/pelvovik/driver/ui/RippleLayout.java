/*
 * A layout holding a card whose background and click handling switch together. When clickable, the
 * card shows a ripple or pressed-state background and carries the listener; otherwise it shows a
 * gray background and has no listener. setClickListener stores the listener and reapplies the
 * state in one step, so the listener reaches the card without a separate call.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.pelvovik.driver.R;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;

/***********************************************************************************************
 * <pre>
 *      简述：带点击水波纹效果的布局
 * </pre>
 ***********************************************************************************************/
public class RippleLayout extends RelativeLayout {
    /**
     * Nothing in this class changes style, so only the default branch of setCanClick runs.
     */
    private int style = 0;// 0：默认样式
    private CardView cardView;
    OnClickNoDoubleListener clickListener;
    private boolean canClick = true;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater
                .from(context)
                .inflate(R.layout.layout_ripple, this);
        cardView = findViewById(R.id.cardView);
        // The listener is still null here, so the card has a clickable background but no handler
        // until setClickListener.
        setCanClick(true);
    }

    public void setClickListener(OnClickNoDoubleListener listener,boolean canClick) {
        clickListener = listener;
        setCanClick(canClick);
    }

    public void setCanClick(boolean can) {
        canClick = can;
        if(style == 0){//默认样式
            if (can) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cardView.setBackgroundResource(R.drawable.layout_ripple_bg_ripple);
                } else {
                    cardView.setBackgroundResource(R.drawable.layout_ripple_bg_selector);
                }
                cardView.setOnClickListener(clickListener);
            } else {
                cardView.setBackgroundResource(R.drawable.layout_ripple_bg_gray);
                cardView.setOnClickListener(null);
            }
        }
    }
}
