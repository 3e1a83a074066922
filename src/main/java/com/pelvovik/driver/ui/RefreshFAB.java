/*
 * A floating refresh button with a small dot that is shown only while there are new orders.
 * Callers reach the button through its public field to attach click handling.
 */
package com.pelvovik.driver.ui;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvovik.driver.R;

/***********************************************************************************************
 * <pre>
 *      简述: 刷新按钮
 * </pre>
 ***********************************************************************************************/
public class RefreshFAB extends RelativeLayout {

    public FloatingActionButton refreshButton;   //刷新按钮
    private boolean hasNewOrders = true;
    private ImageView refreshPoint;//提示点

    public RefreshFAB(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater
                .from(context)
                .inflate(R.layout.view_refresh_fab, this);
        refreshButton = findViewById(R.id.fab_add_account);
        refreshPoint = findViewById(R.id.ivRefreshPoint);
        // Overrides the field's initial true value, so the dot starts hidden.
        setHasNewOrders(false);
    }

    public void setHasNewOrders(boolean hasNewOrders) {
        this.hasNewOrders = hasNewOrders;
        if(hasNewOrders){//显示刷新点
            refreshPoint.setVisibility(VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
            refreshPoint.setVisibility(GONE);
        }
    }
}
