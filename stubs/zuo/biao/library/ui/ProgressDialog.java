/* Stand-in for ZBLibrary's ProgressDialog (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinning progress bar and an optional message.
 */
public class ProgressDialog extends Dialog {

	private TextView messageView;
	private String message;

	public ProgressDialog(Activity context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getContext().getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		layout.addView(new ProgressBar(getContext()));

		messageView = new TextView(getContext());
		messageView.setPadding(padding, 0, 0, 0);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		layout.addView(messageView);

		setContentView(layout);
		showMessage();
	}

	/** The message under the progress bar; none when null or empty. */
	public void setMessage(String message) {
		this.message = message;
		showMessage();
	}

	private void showMessage() {
		if (messageView != null) {
			messageView.setText(message);
			messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
	}
}
