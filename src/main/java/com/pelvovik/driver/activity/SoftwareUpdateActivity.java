/*
 * Shows the result of an app update check and sends the user to Google Play to update. On each
 * resume it re-registers with the shared SoftwareUpdatePresenter. It then either calls
 * processVersion, when opened from the update dialog, or shows a loading page and starts a fresh
 * check. The presenter answers through the ISoftwareUpdateView callbacks, each of which calls
 * showPage with an UpdatePageType and an optional VersionBean. showPage first resets the view
 * state that all pages share, then applies the visibility and text for that state. The state
 * layout's error button retries the check.
 */
package com.pelvovik.driver.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.bean.eNumber.UpdatePageType;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.presenter.SoftwareUpdatePresenter;
import com.pelvovik.driver.statelayout.StateLayout;
import com.pelvovik.driver.ui.ButtonCustom;
import com.pelvovik.driver.ui.TittleLayout;
import com.pelvovik.driver.util.GooglePlayUtil;
import com.pelvovik.driver.util.OsUtil;
import com.pelvovik.driver.view.ISoftwareUpdateView;

public class SoftwareUpdateActivity extends BaseActivity implements ISoftwareUpdateView {
    private static final String TAG3 = "SoftwareUpdateActivity";
    private LinearLayout updateInfoLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadStatusText;
    private TittleLayout titleLayout;
    private CardView cardView;
    private ButtonCustom actionButton;

    private TextView versionText;
    private TextView infoTitleText;
    private TextView infoContentText;

    /**
     * Records the last state passed to showPage, and is written only there.
     */
    private UpdatePageType pageType;
    /**
     * Read from the launching intent; true means the update dialog opened this screen, and
     * onResume clears it after one use.
     */
    boolean isFromUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_update);
        // A missing extra defaults to false, which sends onResume down the fresh-check path.
        isFromUpdateDialog = getIntent().getBooleanExtra("isFromUpdateDialog", false);
        bindViews();
        initStateLayout();
        initTitleBar();
        initUpdateButton();
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.tittleLayout);
        cardView = findViewById(R.id.cardView);
        actionButton = findViewById(R.id.buttonCustom);
        versionText = findViewById(R.id.tvVersionInfo);
        infoTitleText = findViewById(R.id.tvInfoTittle);
        infoContentText = findViewById(R.id.tvInfoContent);
        updateInfoLayout = findViewById(R.id.llUpdateInfo);
        downloadProgressBar = findViewById(R.id.pb_download);
        downloadStatusText = findViewById(R.id.tvDownLoadStatus);
    }

    private void initStateLayout() {
        StateLayout stateLayout = findViewById(R.id.stateLayout);
        stateLayout.setShowErrorButton(true);
        // Retry shows the loading page, which hides the card and the button, and starts a new
        // check with the same argument that onResume uses.
        stateLayout.setErrorButtonClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showContent();
                showPage(UpdatePageType.LOADING, null);
                SoftwareUpdatePresenter.getInstance().checkVersion(true);
            }
        });
    }

    private void initTitleBar() {//初始化TitleBar
        titleLayout.backIcon.setVisibility(View.VISIBLE);
        titleLayout.backIcon.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        titleLayout.titleText.setVisibility(View.VISIBLE);
        titleLayout.titleText.setText(R.string.update_Software_update);
    }

    private void initUpdateButton() {//初始化更新button的状态
        // On every page the button goes through onNoUpdate to Google Play, including CAN_UPDATE
        // and FORCE_UPDATE; a click never starts a download in this class.
        actionButton.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onNoUpdate();
            }
        });
        actionButton.setText(getString(R.string.update_Update));
        actionButton.setCanClick(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is a singleton that outlives this screen, so the view is attached again on
        // every resume, for example after returning from Google Play.
        presenter = SoftwareUpdatePresenter.getInstance();
        SoftwareUpdatePresenter.getInstance().setViews(this, this);

        // The dialog path runs only once; clearing the flag makes later resumes, such as coming
        // back from the store, run a full check behind the loading page.
        if (isFromUpdateDialog) {
            SoftwareUpdatePresenter.getInstance().processVersion();
            isFromUpdateDialog = false;
        } else {
            showPage(UpdatePageType.LOADING, null);
            SoftwareUpdatePresenter.getInstance().checkVersion(true);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onUpdateFailed() {
        showPage(UpdatePageType.NO_NEED_TO_UPDATE, null);
    }

    @Override
    public void showUpdateDialog(VersionBean versionBean) {
        showPage(UpdatePageType.CAN_UPDATE, versionBean);
    }

    @Override
    public void showForceUpdate(VersionBean versionBean) {
        showPage(UpdatePageType.FORCE_UPDATE, versionBean);
    }

    @Override
    public void onNoUpdate() {
        GooglePlayUtil.openGooglePlay(this);
    }

    /**
     * Resets what every state shares before the switch: the info block and status text become
     * visible, the progress bar is hidden, and the button is labelled update_Update and made
     * clickable. Title and content are empty when bean is null. With a bean, the title is
     * update_what_is_new and a null notice becomes empty content. DOWNLOADING keeps whatever title
     * and content the previous page set.
     */
    private void showPage(UpdatePageType type, VersionBean bean) {//显示相应的更新状态页面
        pageType = type;
        updateInfoLayout.setVisibility(View.VISIBLE);
        downloadStatusText.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.GONE);
        actionButton.setText(getString(R.string.update_Update));

        String tittle = "";
        String content = "";
        if (bean != null) {
            tittle = getString(R.string.update_what_is_new);
            content = bean.getNotice() != null ? bean.getNotice() : "";
        }

        if (type != UpdatePageType.DOWNLOADING) {
            infoTitleText.setText(tittle);
            infoContentText.setText(content);
        }

        // Re-enabled for every state; only DOWNLOADING turns it off again below.
        actionButton.setCanClick(true);
        switch (type) {
            case LOADING:
                cardView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                break;

            // Hides the info block and shows the installed version from OsUtil, not from a bean:
            // app_name, a space, then the version name.
            case NO_NEED_TO_UPDATE:
                cardView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);

                updateInfoLayout.setVisibility(View.GONE);
                downloadStatusText.setText(getString(R.string.update_Already_up_to_date));
                versionText.setText(getString(R.string.app_name) + " " + OsUtil.getVersionName());
                break;

            case CAN_UPDATE:
                cardView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);

                downloadStatusText.setText(getString(R.string.update_Update));
                // Without a bean or version name, the version text keeps whatever an earlier page
                // wrote.
                if (bean != null && bean.getVersionname() != null) {
                    versionText.setText(getString(R.string.app_name) + " " + bean.getVersionname());
                }
                break;

            case FORCE_UPDATE:
                cardView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);

                downloadStatusText.setText(getString(R.string.update_Update));

                if (bean != null && bean.getVersionname() != null) {
                    versionText.setText(getString(R.string.app_name) + " " + bean.getVersionname());
                }
                break;


            // The progress bar takes the place of the status text, and the button shows
            // update_Downloading and cannot be clicked.
            case DOWNLOADING:
                cardView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);

                actionButton.setText(getString(R.string.update_Downloading));
                actionButton.setCanClick(false);

                downloadStatusText.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.VISIBLE);

                if (bean != null && bean.getVersionname() != null) {
                    versionText.setText(getString(R.string.app_name) + " " + bean.getVersionname());
                }
                break;
        }
    }
}
