/* Stand-in for ZBLibrary's BaseActivity (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovik.driver.R;

import zuo.biao.library.ui.ProgressDialog;
import zuo.biao.library.util.Log;

/**
 * Base screen: keeps the activity as {@link #context}, binds the title view {@code tvBaseTitle}
 * in {@link #setContentView(int)}, runs work on the UI or a worker thread while the screen is
 * alive, shows a progress dialog and toasts, and handles the layout click handlers
 * {@code onReturnClick}, {@code onForwardClick} and {@code onNextClick}.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/** This activity. */
	protected Activity context;
	protected LayoutInflater inflater;
	/** The view with id tvBaseTitle in the content view, or null. */
	protected TextView titleView;

	private ProgressDialog progressDialog;
	private boolean alive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = getLayoutInflater();
		alive = true;
	}

	/** Sets the content view and binds {@link #titleView}. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		titleView = findView(R.id.tvBaseTitle);
	}

	public Activity getActivity() {
		return this;
	}

	/** Tag used in this screen's logs. */
	public String getLogTag() {
		return getClass().getSimpleName();
	}

	public <V extends View> V findView(int id) {
		return findViewById(id);
	}

	/** Finds the view and sets its click listener. */
	public <V extends View> V findView(int id, View.OnClickListener listener) {
		V view = findView(id);
		view.setOnClickListener(listener);
		return view;
	}

	/** True from onCreate until onDestroy. */
	public boolean isAlive() {
		return alive;
	}

	/** Runs on the UI thread (at once when called there); skipped once the screen is gone. */
	public void runUiThread(Runnable runnable) {
		if (isAlive() == false) {
			Log.d(getLogTag(), "runUiThread  isAlive() == false >> return;");
			return;
		}
		runOnUiThread(runnable);
	}

	/** Runs on a new worker thread with the given name; skipped once the screen is gone. */
	public void runThread(String name, Runnable runnable) {
		if (isAlive() == false) {
			Log.d(getLogTag(), "runThread  isAlive() == false >> return;");
			return;
		}
		new Thread(runnable, name).start();
	}

	/** Creates the dialog used by {@link #showProgressWithMessage(String)}. */
	protected ProgressDialog createProgressDialog(Activity activity) {
		return new ProgressDialog(activity);
	}

	public void showProgress() {
		showProgressWithMessage(null);
	}

	public void showProgressWithMessage(final String message) {
		runUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog == null) {
					progressDialog = createProgressDialog(context);
				}
				progressDialog.setMessage(message);
				if (progressDialog.isShowing() == false) {
					progressDialog.show();
				}
			}
		});
	}

	public void dismissProgressDialog() {
		runUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void showShortToast(int stringResId) {
		showShortToast(getString(stringResId));
	}

	public void showShortToast(final String text) {
		runUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void toActivity(Intent intent) {
		toActivity(intent, -1);
	}

	public void toActivity(Intent intent, int requestCode) {
		toActivity(intent, requestCode, true);
	}

	/**
	 * Starts the activity, for a result when requestCode is 0 or more.
	 * @param showAnimation fade between the screens
	 */
	public void toActivity(final Intent intent, final int requestCode, final boolean showAnimation) {
		runUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestCode < 0) {
					startActivity(intent);
				} else {
					startActivityForResult(intent, requestCode);
				}
				if (showAnimation) {
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	/** Sets RESULT_OK with the given data. */
	public void setResultOk(Intent data) {
		setResult(RESULT_OK, data);
	}

	/** Layout handler (android:onClick) of the return button: goes back. */
	public void onReturnClick(View v) {
		onBackPressed();
	}

	/** Layout handler (android:onClick) of the forward button. */
	public void onForwardClick(View v) {
		Log.d(getLogTag(), "onForwardClick");
	}

	/** Layout handler (android:onClick) of the next button. */
	public void onNextClick(View v) {
		Log.d(getLogTag(), "onNextClick");
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		alive = false;
		super.onDestroy();
	}
}
