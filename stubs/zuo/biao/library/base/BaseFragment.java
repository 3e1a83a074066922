/* Stand-in for ZBLibrary's BaseFragment (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import zuo.biao.library.util.Log;

/**
 * Base fragment. A subclass calls super.onCreateView, then {@link #setContentView(int)}, and
 * returns {@link #rootView}.
 */
public abstract class BaseFragment extends Fragment {

	/** The activity this fragment is attached to. */
	protected Activity activity;
	/** The content view set with {@link #setContentView(int)}. */
	protected View rootView;
	protected LayoutInflater inflater;
	protected ViewGroup container;
	protected Bundle arguments;

	private boolean alive;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		activity = getActivity();
		alive = true;
		return rootView;
	}

	public void setContentView(int layoutResID) {
		rootView = inflater.inflate(layoutResID, container, false);
	}

	public <V extends View> V findView(int id) {
		return rootView.findViewById(id);
	}

	/** True from onCreateView until onDestroyView, while attached. */
	public boolean isAlive() {
		return alive && activity != null;
	}

	/** Runs on the UI thread (at once when called there); skipped once the fragment is gone. */
	public void runUiThread(Runnable runnable) {
		if (isAlive() == false) {
			Log.d(getClass().getSimpleName(), "runUiThread  isAlive() == false >> return;");
			return;
		}
		activity.runOnUiThread(runnable);
	}

	/** Queues the runnable on the main thread; it runs after the current message. */
	public void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Shows the progress dialog of the activity. */
	public void showProgress() {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showProgress();
		}
	}

	public void dismissProgressDialog() {
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissProgressDialog();
		}
	}

	public void showShortToast(int stringResId) {
		showShortToast(getString(stringResId));
	}

	public void showShortToast(final String text) {
		runUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Starts the activity from this fragment, for a result when requestCode is 0 or more, so the
	 * result comes to this fragment's onActivityResult.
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
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	/** True when a network connection is up. */
	public boolean checkNetwork() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void onDestroyView() {
		alive = false;
		super.onDestroyView();
	}
}
