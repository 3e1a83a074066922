/*
 * A button view that inflates a card with a text label and restyles it by a numeric style code.
 * The style sets the text size, and for some codes the text colour and label. The enabled flag
 * swaps the card between an active background and a gray one, and attaches or removes the click
 * listener. The listener only reaches the card when setCanClick runs, so set it first and then
 * call setStyle or setCanClick; setting the listener alone leaves the card's current listener in
 * place.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;

public class ButtonCustom extends FrameLayout {
    /**
     * Defaults to 0, so the constructor's first setCanClick applies the large login style before
     * any setStyle call.
     */
    private int style;//0：登录大按钮；1：小蓝按钮；2：小白按钮；3：退出按钮；4：知道了按钮；
    private CardView cardView;
    private TextView textView;
    /**
     * Held here and copied onto the card by setCanClick; it is read at that moment, not when a
     * click happens.
     */
    OnClickNoDoubleListener clickListener;
    private boolean canClick = true;

    public ButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_button_custom, this);
        cardView = findViewById(R.id.cardView);
        textView = findViewById(R.id.textView);
        // Runs while the listener is still null, so the card starts with an active background but
        // no click handler.
        setCanClick(true);
    }

    public void setStyle(int style) {
        this.style = style;
        // Re-enables the button under the new style, so a button that was disabled becomes
        // clickable again.
        setCanClick(true);
    }

    public void setOnClickNoDoubleListener(OnClickNoDoubleListener listener){
        clickListener = listener;
    }

    public void setCanClick(boolean can){
        canClick = can;
        // Codes outside 0 to 4 match no case, so the flag is stored but the look and the listener
        // stay as they were.
        switch(style){
            case 0:         //登录大按钮;
                textView.setTextSize(20f);
                if(can){
                    // Ripple drawables need API 21 (Lollipop) or later; older devices fall back to
                    // a pressed-state selector.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        cardView.setBackgroundResource(R.drawable.btn_login_bg_ripple);
                    }else{
                        cardView.setBackgroundResource(R.drawable.btn_login_bg_selector);
                    }
                    cardView.setOnClickListener(clickListener);
                }else{
                    cardView.setBackgroundResource(R.drawable.btn_login_bg_gray);
                    // Clearing the listener is what stops clicks; the gray background alone would
                    // not.
                    cardView.setOnClickListener(null);
                }
                break;
            case 1:         //蓝色小按钮;
                textView.setTextSize(14f);
                if(can){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        cardView.setBackgroundResource(R.drawable.btn_small_blue_bg_ripple);
                        // Zero elevation removes the card's shadow on API 21 and later, where
                        // setElevation exists.
                        cardView.setElevation(0);
                    }else{
                        cardView.setBackgroundResource(R.drawable.btn_small_blue_bg_selector);
                    }
                    cardView.setOnClickListener(clickListener);
                }else{
                    cardView.setBackgroundResource(R.drawable.btn_small_blue_bg_gray);
                    cardView.setOnClickListener(null);
                }
                break;
            case 2: //白色按钮；
                textView.setTextSize(14f);
                // Unlike styles 0 and 1, this style sets its own text colour, replacing whatever
                // the layout gave.
                textView.setTextColor(App.getCurrentApp().getResources().getColor(R.color.text_gray));
                if(canClick){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        cardView.setBackgroundResource(R.drawable.btn_small_white_bg_ripple);
                        cardView.setElevation(0);
                    }else{
                        cardView.setBackgroundResource(R.drawable.btn_small_white_bg_selector);
                    }
                    cardView.setOnClickListener(clickListener);
                }else{
                    cardView.setBackgroundResource(R.drawable.btn_small_white_bg_gray);
                    cardView.setOnClickListener(null);
                }
                break;
            case 3: //退出按钮；
                textView.setTextSize(20f);
                textView.setTextColor(App.getCurrentApp().getResources().getColor(R.color.text_red));
                if(canClick){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        cardView.setBackgroundResource(R.drawable.btn_logout_bg_ripple);
                    }else{
                        cardView.setBackgroundResource(R.drawable.btn_logout_bg_selector);
                    }
                    cardView.setOnClickListener(clickListener);
                }else{
                    cardView.setBackgroundResource(R.drawable.btn_logout_bg_gray);
                    cardView.setOnClickListener(null);
                }
                break;
            case 4: //知道了按钮
                textView.setTextSize(20f);
                // This style also replaces the label, so text set before this call is lost; call
                // setText afterwards to change it.
                textView.setText(App.getCurrentApp().getString(R.string.app_gotcha));
                textView.setTextColor(App.getCurrentApp().getResources().getColor(R.color.text_black));
                if(canClick){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // Uses the logout button's drawables and differs from it only in text
                        // colour and label.
                        cardView.setBackgroundResource(R.drawable.btn_logout_bg_ripple);
                    }else{
                        cardView.setBackgroundResource(R.drawable.btn_logout_bg_selector);
                    }
                    cardView.setOnClickListener(clickListener);
                }else{
                    cardView.setBackgroundResource(R.drawable.btn_logout_bg_gray);
                    cardView.setOnClickListener(null);
                }
                break;


        }
    }
    
    /**
     * Styles 0 to 3 leave the label alone, so text set here survives later setStyle or setCanClick
     * calls.
     */
    public void setText(String text){
        textView.setText(text);
    }
}
