/*
 * A horizontal bar chart that, on move and cancel events, asks its parent not to intercept touches
 * while the view's vertical scale is above 1. Every event, including down, still goes on to the
 * chart's own handling.
 */
package com.pelvovik.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.HorizontalBarChart;

public class MyHorizontalBarChat extends HorizontalBarChart {

    public MyHorizontalBarChat(Context context) {
        super(context);
    }

    public MyHorizontalBarChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalBarChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // getScaleY is the View's scale property; at the default of 1 the parent may still
                // intercept the gesture.
                if (getScaleY() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

}
