/*
 * Builds the settings screen: it loads the stored new-order sound flag, the language label and the
 * app version into the views, then wires the sound switch, the version row, the logout button and
 * the back icon. onCreate runs its helpers in a fixed order: views are bound before any helper
 * touches them, and the switch listener is attached only after the switch has been set from
 * storage. Logout goes through a confirm dialog to UserPresenter. Because this activity implements
 * ILogoutView, its onLogoutSuccess moves to the login screen. Debug builds also get a button that
 * flips the stored location-service flag and starts HomeLocationService.
 */
package com.pelvovik.driver.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvovik.driver.App;
import com.pelvovik.driver.BuildConfig;
import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.LanguageType;
import com.pelvovik.driver.biz.ILocationBiz;
import com.pelvovik.driver.biz.ISettingBiz;
import com.pelvovik.driver.biz.impl.LocationBiz;
import com.pelvovik.driver.biz.impl.SettingBiz;
import com.pelvovik.driver.common.ActivityManager;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.DialogCallBack;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.view.BaseActivity;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.service.HomeLocationService;
import com.pelvovik.driver.ui.ButtonCustom;
import com.pelvovik.driver.ui.TittleLayout;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.OsUtil;
import com.pelvovik.driver.util.StatisticsUtil;
import com.pelvovik.driver.view.ILogoutView;

public class SettingsActivity extends BaseActivity implements ILogoutView {

    private static final String TAG = "SettingsActivity";
    private TittleLayout titleLayout;
    private ButtonCustom logoutButton;
    private Switch alertSwitch;
    private LinearLayout versionUpdateLayout;
    private ButtonCustom locationButton;
    private TextView appVersionText;
    private TextView languageText;
    private LinearLayout extraLayout;
    /**
     * Created with this activity passed twice; the confirm path of the logout dialog calls its
     * logout().
     */
    private UserPresenter userPresenter = new UserPresenter(this, this);
    /**
     * Holds the new-order sound flag, which initAlertSwitch reads and the switch listener writes.
     */
    private ISettingBiz settingBiz = new SettingBiz();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run first: every later helper dereferences the fields assigned here, and they are
        // null until then.
        bindViews();
        updateLanguageText();
        hideSectionIfUnsupported();
        // Sets the switch from storage before setupListeners attaches its listener, so this
        // initial setChecked does not write the same value back through settingBiz.
        initAlertSwitch();
        initTitleBar();
        showAppVersion();
        setupListeners();
        setupLocationButton();
    }

    /**
     * Any language type other than TYPE_IN shows the english_everycountry string, and only TYPE_IN
     * shows hindi_everycountry; languageType is inherited and not set in this class.
     */
    private void updateLanguageText() {
        if (languageType != LanguageType.TYPE_IN) {
            languageText.setText(getResources().getString(R.string.english_everycountry));
        } else {
            languageText.setText(getResources().getString(R.string.hindi_everycountry));
        }

    }

    private void bindViews() {
        titleLayout = findViewById(R.id.tittleLayout);
        alertSwitch = findViewById(R.id.switchAlertForNewOrder);
        versionUpdateLayout = findViewById(R.id.llVersionUpdate);
        logoutButton = findViewById(R.id.btnLogout);
        locationButton = findViewById(R.id.btnLocation);
        appVersionText = findViewById(R.id.tvAppVersion);
        languageText = findViewById(R.id.tvLanguage);
        extraLayout = findViewById(R.id.ll_1);
    }

    /**
     * Hides the ll_1 section when the device runs API level 26 (Android 8.0) or newer, or when the
     * app reports isDbrEnabled; otherwise the section keeps its layout visibility.
     */
    private void hideSectionIfUnsupported() {
        if (Build.VERSION.SDK_INT >= 26 || App.getInstance().isDbrEnabled()) {
            extraLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Public with a single View parameter, the shape Android needs for a layout onClick handler;
     * the argument is not read.
     */
    public void changeLanguage(View view) {
        Intent intent = new Intent(this, ChangeLanguageActivity.class);
        startActivity(intent);
    }

    private void initAlertSwitch() {
        if (settingBiz.getNewOrderSoundOpen()) {
            alertSwitch.setChecked(true);
        } else {
            alertSwitch.setChecked(false);
        }
    }

    /**
     * The back icon goes through onBackPressed rather than finish, so the Setting_Back click is
     * tracked the same way as the hardware back key.
     */
    private void initTitleBar() {
        titleLayout.titleText.setText(R.string.setting);
        titleLayout.backIcon.setVisibility(View.VISIBLE);
        titleLayout.backIcon.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showAppVersion() {
        appVersionText.setText(OsUtil.getVersionName());
    }

    private void setupListeners() {
        // Each toggle is stored at once through settingBiz; there is no separate save step.
        alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingBiz.setNewOrderSoundOpen(isChecked);
            }
        });

        // Tracks the click, then opens the software update screen through IntentControl.
        versionUpdateLayout.setOnClickListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StatisticsUtil.trackClick("Setting", "Setting_Version");
                IntentControl.startSoftwareUpdateActivity(SettingsActivity.this);
            }
        });

        logoutButton.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                StatisticsUtil.trackClick("Setting", "Setting_Log Out");
                // Only the confirm callback calls userPresenter.logout(); the cancel path records
                // a tracking event and does nothing else.
                showDialog(
                        "",
                        getString(R.string.setting_log_out_dialog_content),
                        getString(R.string.setting_log_out),
                        getString(R.string.app_Cancel),
                        new DialogCallBack() {
                            @Override
                            public void onConfirm() {
                                StatisticsUtil.trackClick("Setting", "Setting_Log Out_Log Out");
                                userPresenter.logout();
                            }

                            @Override
                            public void onCancel() {
                                StatisticsUtil.trackClick("Setting", "Setting_Log Out_Cancel");
                            }
                        }
                );
            }
        });
        // Applied after the listener is set; setText here replaces any text the layout gives the
        // button.
        logoutButton.setStyle(3);
        logoutButton.setText(getString(R.string.setting_log_Out));
    }

    private void setupLocationButton() {//测试用button （后台服务重启）
        // Only debug builds show and wire the location test button; other builds leave it with its
        // layout visibility and no listener.
        if (BuildConfig.DEBUG) {
            final ILocationBiz iLocationBiz = new LocationBiz();
            locationButton.setVisibility(View.VISIBLE);
            updateLocationState(iLocationBiz);
            locationButton.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Flips the stored flag first and then refreshes, so updateLocationState reads
                    // the new value; switching off changes only the label, since no stopService
                    // call is made here.
                    iLocationBiz.setLocationServiceOn(!iLocationBiz.isLocationServiceOn());
                    updateLocationState(iLocationBiz);
                }
            });
            locationButton.setCanClick(true);
        }
    }

    /**
     * Starts HomeLocationService with the application context whenever the flag is on, including
     * the first call from setupLocationButton; a repeat startService for a running service
     * re-delivers the start instead of creating a second instance.
     */
    private void updateLocationState(final ILocationBiz iLocationBiz) {
        LogUtil.logDebug(TAG, "iLocationBiz.serviceIsSetOn() = " + iLocationBiz.isLocationServiceOn());
        if (iLocationBiz.isLocationServiceOn()) {
            startService(new Intent(App.getCurrentApp(), HomeLocationService.class));
            locationButton.setText("Location is on");
        } else {
            locationButton.setText("Location is off");
        }
    }

    @Override
    public void onLogoutSuccess() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. After 500 ms it restores the content view, starts the login screen and asks
        // ActivityManager to finish every activity except LoginActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent();
                IntentControl.startLoginActivity(SettingsActivity.this);
                ActivityManager.finishAllExcept(LoginActivity.class);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        StatisticsUtil.trackClick("Setting", "Setting_Back");
        super.onBackPressed();
    }
}
