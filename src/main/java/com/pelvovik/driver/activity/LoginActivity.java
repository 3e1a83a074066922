/*
 * Shows a login form whose user name is prefilled from stored preferences and whose confirm button
 * is enabled only while both fields hold text. Confirming hands the trimmed credentials to
 * UserPresenter, which reports back through onLoginSuccess to sync cookies and open the main
 * screen. A layout listener resizes the top view in dp as the soft keyboard opens and closes, and
 * leaving by back needs two presses within two seconds.
 */
package com.pelvovik.driver.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvovik.driver.R;
import com.pelvovik.driver.bean.resp.LoginResp;
import com.pelvovik.driver.common.IntentControl;
import com.pelvovik.driver.common.callback.OnClickNoDoubleListener;
import com.pelvovik.driver.common.view.BaseVersionUpdateActivity;
import com.pelvovik.driver.presenter.UserPresenter;
import com.pelvovik.driver.statelayout.StateLayout;
import com.pelvovik.driver.ui.ButtonCustom;
import com.pelvovik.driver.ui.PasswordEditView;
import com.pelvovik.driver.ui.UserNameEditView;
import com.pelvovik.driver.util.AppSizeCalUtil;
import com.pelvovik.driver.util.CookieUtil;
import com.pelvovik.driver.util.EditTextUtil;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.SPUtil;
import com.pelvovik.driver.util.StatisticsUtil;
import com.pelvovik.driver.view.ILoginView;

import zuo.biao.library.util.SettingUtil;

public class LoginActivity extends BaseVersionUpdateActivity implements ILoginView {
	private static final String TAG = "LoginActivity";
	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long lastBackTime;
	UserNameEditView userNameEdit;
	PasswordEditView passwordEdit;
	ButtonCustom confirmButton;
	View topView;
	UserPresenter userPresenter = new UserPresenter(LoginActivity.this, this);
	/**
	 * Current height of the top view in dp, kept by setTopHeight so the layout listener can skip
	 * redundant resizes.
	 */
	float topHeight = 315f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		this.presenter = userPresenter;
		initStateLayout();
		requestPhoneStatePermission();
		// Must run before loadLastLogin, setupListeners and updateConfirmButton, which all use the
		// looked-up views.
		findViews();
		loadLastLogin();
		setupListeners();
		updateConfirmButton();
	}


	/**
	 * 初始化 本地输入错误布局类，例如网络异常空数据等
	 */
	private void initStateLayout() {
		stateLayout = findViewById(R.id.stateLayout);
		stateLayout.setShowErrorButton(true);

		stateLayout.setErrorButtonClickListener(new OnClickNoDoubleListener() {
			@Override
			public void onNoDoubleClick(View view) {
				showContent();
			}
		});
	}

	private void findViews() {
		userNameEdit = findViewById(R.id.userNameEditView);
		passwordEdit = findViewById(R.id.passwordEditView);
		confirmButton = findViewById(R.id.btnConfirm);
		topView = findViewById(R.id.view_top);
	}

	/**
	 * Prefills the user name stored under LAST_USERNAME, empty if none; a fixed password is filled
	 * only when SettingUtil.isOnTestMode is set.
	 */
	private void loadLastLogin() {
		String lastUsernname = (String) SPUtil.get("LAST_USERNAME", "");
		String lastPassword = (String) SPUtil.get("LAST_MI_MA", "");
		userNameEdit.setText(lastUsernname);
		if (SettingUtil.isOnTestMode) {
			passwordEdit.setText("123456");
		}
	}

	private void setupListeners() {
		LogUtil.logDebug(TAG, "heightPx = " + AppSizeCalUtil.getScreenHeightPx());
		LogUtil.logDebug(TAG, "heightDp = " + AppSizeCalUtil.pxToDp(AppSizeCalUtil.getScreenHeightPx()));

		// Screen height minus status and navigation bars, in dp; topHeightMax subtracts another
		// 285 dp, so 560 dp visible gives a 275 dp top view.
		int visibleHeightDp = AppSizeCalUtil.pxToDp(AppSizeCalUtil.getScreenHeightPx() - AppSizeCalUtil.getStatusBarHeight(this) - AppSizeCalUtil.getNavigationBarHeight());
		int topHeightMax = AppSizeCalUtil.pxToDp(AppSizeCalUtil.getScreenHeightPx()-AppSizeCalUtil.getStatusBarHeight(this)-AppSizeCalUtil.getNavigationBarHeight())-275-10;
		// Below 590 dp of visible height the 315 dp default is replaced by topHeightMax so the
		// form below still fits.
		if (590>visibleHeightDp){
			setTopHeight(topHeightMax);
		}
		stateLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				Rect r = new Rect();
				stateLayout.getWindowVisibleDisplayFrame(r);
				int screenHeight = stateLayout.getRootView().getHeight();
				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - (r.bottom - r.top);
				// A root 1920 px tall with a visible frame of 1200 px gives 720 px, above the 200
				// px threshold, so the keyboard counts as open.
				if (keypadHeight > 200) {
					// keyboard is opened
					if (userNameEdit.hasFocus) {
						// Comparing with the stored height avoids calling setLayoutParams again,
						// which would request another layout and re-enter this listener.
						if (topHeight != 50f) {
							setTopHeight(50f);
						}
					} else if (passwordEdit.focused) {
						if (topHeight != 50f) {
							setTopHeight(50f);
						}
					}
				} else {
					// keyboard is closed
					if(590>visibleHeightDp){
						setTopHeight(topHeightMax);
					}else{
						if (topHeight != 315f) {
							setTopHeight(315f);
						}
					}
				}

			}
		});
		this.userNameEdit.setOnTxtChangeListener(new UserNameEditView.OnTxtChangeListener() {
			@Override
			public void onTextChange(String text) {
				updateConfirmButton();
			}
		});
		this.passwordEdit.setOnTxtChangeListener(new PasswordEditView.OnTxtChangeListener() {
			@Override
			public void onTextChange(String text) {
				updateConfirmButton();
			}
		});
		confirmButton.setOnClickNoDoubleListener(new OnClickNoDoubleListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Values are trimmed here while updateConfirmButton checks untrimmed text, so a
				// field of only spaces enables the button but sends an empty string.
				String username = EditTextUtil.getTrimmedText(userNameEdit.getEditText());
				String password = EditTextUtil.getTrimmedText(passwordEdit.getEditText());
				userPresenter.login(username, password);
			}
		});
	}

	private void updateConfirmButton() {
		String username = userNameEdit.getText();
		String password = passwordEdit.getText();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			confirmButton.setCanClick(true);
		} else {
			confirmButton.setCanClick(false);
		}
	}

	/**
	 * Stores the dp value and applies it in pixels; topView's layout params must be RelativeLayout
	 * params or the cast throws.
	 */
	private void setTopHeight(float height){
		topHeight = height;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
		layoutParams.height = AppSizeCalUtil.dpToPx(height);
		topView.setLayoutParams(layoutParams);
	}

	@Override
	public void onLoginSuccess(LoginResp accountHttpResult) {

		StatisticsUtil.trackScreen();
		CookieUtil.syncCookies(this, "http://portal.example/driver/public/driver/index.html#/");
		IntentControl.startMainActivity(this);
		// Finishing removes the login screen so back from the main screen does not return to it.
		finish();
	}

	@Override
	public void onBackPressed() {
		long sinceLastBack = System.currentTimeMillis() - lastBackTime;

		// A press more than 2000 ms after the last recorded one only shows the hint: presses at 0
		// and 1500 ms exit, at 0 and 2500 ms the second shows the hint again.
		if (sinceLastBack > 2000) {
			LoginActivity.this.showSnackBar(getResources().getString(R.string.app_press_again_to_exit),"",null);
			lastBackTime = System.currentTimeMillis();
			return;
		}
		dialogShowing = false;
		super.onBackPressed();
	}

}
