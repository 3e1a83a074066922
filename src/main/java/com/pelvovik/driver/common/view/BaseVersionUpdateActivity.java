/*
 * Base for activities that check for a new app version when created: onCreate hands this activity
 * to the SoftwareUpdatePresenter singleton as its view and starts a version check. The presenter's
 * answers come back through ISoftwareUpdateView. When there is no update, Google Play services are
 * checked; an available or forced update opens a single update dialog. The dialog's update button
 * starts the software update flow through IntentControl, and unless the update is forced, a later
 * button becomes usable only after a countdown.
 */
package com.pelvovik.driver.common.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.presenter.SoftwareUpdatePresenter;
import com.pelvovik.driver.util.GooglePlayUtil;
import com.pelvovik.driver.util.RxCount;
import com.pelvovik.driver.view.ISoftwareUpdateView;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public abstract class BaseVersionUpdateActivity extends BaseActivity implements ISoftwareUpdateView {


    /**
     * Static, so it is shared by every instance: while it is true, no subclass screen opens
     * another update dialog.
     */
    public static boolean dialogShowing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftwareUpdatePresenter.getInstance().setViews(this, this);
        SoftwareUpdatePresenter.getInstance().checkVersion(false);
    }

    @Override
    public void onNoUpdate() {
        GooglePlayUtil.checkGooglePlayServices(this);
    }

    @Override
    public void onUpdateFailed() {

    }

    @Override
    public void showUpdateDialog(final VersionBean versionBean) {
        // Skipped while the activity is finishing, so no dialog is built for a closing screen;
        // showForceUpdate opens the dialog without this check.
        if (!isFinishing()) {
            openUpdateDialog(versionBean);
        }
    }

    private void openUpdateDialog(final VersionBean versionBean) {
        if (dialogShowing) return;
        dialogShowing = true;


        final Dialog dialog = new Dialog(BaseVersionUpdateActivity.this, R.style.updateDialogStyle);
        View dialogView = LayoutInflater.from(BaseVersionUpdateActivity.this).inflate(R.layout.dialog_software_update, null);
        TextView tvUpdateContent = dialogView.findViewById(R.id.tvUpdateContent);
        TextView tvWhyNot = dialogView.findViewById(R.id.tvWhyNot);
        // Kept in a field rather than a local because startCountdown, called at the end, relabels
        // this same button, so startCountdown must run after this assignment.
        laterButton = dialogView.findViewById(R.id.tvLater);
        TextView tvUpdate = dialogView.findViewById(R.id.tvUpdate);

        if (versionBean != null && versionBean.getNotice() != null) {
            tvUpdateContent.setText(versionBean.getNotice());
        }

        // A forced update hides the later button and its explanation text; with the dialog not
        // cancelable, the update button is then the only way to close it.
        boolean forceUpdate = versionBean != null && versionBean.getType()
                .equals(VersionBean.TYPE_FORCE_UPGRADE);
        if (forceUpdate) {
            //因为是强制更新,所以此按钮不显示
            laterButton.setVisibility(View.GONE);
            tvWhyNot.setVisibility(View.GONE);
        }
        tvUpdate.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                IntentControl.startSoftwareUpdateFromDialog(BaseVersionUpdateActivity.this, true);
            }
        });
        dialog.setContentView(dialogView, new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.MATCH_PARENT));
        // Back presses and outside touches cannot close the dialog; only the update button or the
        // later button after its countdown dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        startCountdown(dialog);
    }

    private TextView laterButton;

    /**
     * Each countdown value relabels the later button in gray, e.g. 2 gives the update_Later text
     * followed by " (2)". Only on completion does the button turn blue and get a listener that
     * dismisses the dialog, so it cannot be clicked before then. The countdown runs even when the
     * button is hidden for a forced update.
     */
    private void startCountdown(final Dialog dialog) {
        RxCount.countdown(3)
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer secondsLeft) throws Exception {
                        laterButton.setText(getString(R.string.update_Later) + " (" + secondsLeft + ")");
                        laterButton.setTextColor(getResources().getColor(R.color.text_gray));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        laterButton.setText(getString(R.string.update_Later));
                        laterButton.setTextColor(getResources().getColor(R.color.blue));
                        laterButton.setOnClickListener(new OnClickNoDoubleListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).subscribe();

    }


    @Override
    public void showForceUpdate(final VersionBean versionBean) {
        openUpdateDialog(versionBean);
    }
}
