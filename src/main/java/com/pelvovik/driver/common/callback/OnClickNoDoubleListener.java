/*
 * Click listener that forwards a click to onNoDoubleClick only when more than 1000 ms have passed
 * since the last forwarded one; ignored clicks don't reset the timer.
 */
package com.pelvovik.driver.common.callback;

import android.view.View;

import java.util.Calendar;

public abstract class OnClickNoDoubleListener implements View.OnClickListener{

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentClickTime= Calendar.getInstance().getTimeInMillis();
        if(currentClickTime - lastClickTime >1000){
            lastClickTime=currentClickTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);

}
