/*
 * Demo screen with five buttons, each showing one kind of user message. initViews looks up the
 * buttons, and initListeners attaches a listener to each. Two buttons show short and long toasts
 * through ToastUtil. Two show Snackbars whose action button shows a further Toast. The fifth opens
 * a dialog through showDialog, whose confirm and cancel callbacks each show a toast.
 */
package com.pelvovik.driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelvovik.driver.R;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.util.ToastUtil;

public class DemoTipsActivity extends BaseActivity {

    /**
     * Button fields stay null until initViews fills them from the layout.
     */
    Button toastShortButton;
    Button toastLongButton;
    Button snackbar1Button;
    Button snackbar2Button;
    Button dialogButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_tips);
        initViews();
        // Order matters: initListeners dereferences the fields that initViews fills, so swapping
        // the two calls would throw a NullPointerException.
        initListeners();
    }

    private void initViews() {
        toastShortButton = findViewById(R.id.toastShort);
        toastLongButton = findViewById(R.id.toastLong);
        snackbar1Button = findViewById(R.id.snackbar1);
        snackbar2Button = findViewById(R.id.snackbar2);
        dialogButton = findViewById(R.id.dialog);
    }

    private void initListeners() {
        toastShortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToastUtil is called without a Context, unlike the Toast.makeText calls below,
                // which pass this activity.
                ToastUtil.showShort("short");
            }
        });
        toastLongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showLong("long");
            }
        });
        snackbar1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snackbar.make uses the clicked button as its anchor and searches upward from it
                // for a parent layout to show in.
                Snackbar.make(v, "已删除一个会话", Snackbar.LENGTH_SHORT)
                        .setAction("撤销", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The qualified DemoTipsActivity.this is needed because a bare
                                // this inside the anonymous listener refers to the listener, not a
                                // Context.
                                Toast.makeText(DemoTipsActivity.this, "撤销了删除", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        });
        snackbar2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar.make(v, "密码错误", Snackbar.LENGTH_SHORT)
                        .setAction("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(DemoTipsActivity.this, "确定", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two of the four text arguments are empty strings; the callback's onConfirm shows
                // yes and onCancel shows no.
                DemoTipsActivity.this.showDialog("", "content", "YES", "", new DialogCallBack() {
                    @Override
                    public void onConfirm() {
                        DemoTipsActivity.this.showToast("yes");
                    }

                    @Override
                    public void onCancel() {
                        DemoTipsActivity.this.showToast("no");
                    }
                });
            }
        });
    }

    /**
     * Overrides getActivity by returning this activity instance itself.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
