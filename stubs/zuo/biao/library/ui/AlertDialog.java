/* Stand-in for ZBLibrary's AlertDialog (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.driver.R;

/**
 * A dialog with a title, a message and a positive and a negative button; a button click closes
 * it and tells the {@link OnDialogButtonClickListener}. A subclass may give its own layout through
 * {@link #getLayoutId()}; the views found there are {@code tvAlertDialogTitle},
 * {@code tvAlertDialogMessage}, {@code btnAlertDialogPositive}, {@code btnAlertDialogNegative},
 * and the first EditText as {@link #editText}.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

	public interface OnDialogButtonClickListener {
		/**
		 * @param requestCode the dialog's request code (0)
		 * @param isPositive  true for the positive button
		 */
		void onDialogButtonClick(int requestCode, boolean isPositive);
	}

	public TextView titleView;
	public TextView messageView;
	/** The input field of the layout, if it has one. */
	public EditText editText;
	private View positiveButton;
	private View negativeButton;

	private String title;
	private String message;
	private boolean showNegativeButton = true;
	private OnDialogButtonClickListener onDialogButtonClickListener;

	public AlertDialog(Context context) {
		super(context);
	}

	/** Layout of the dialog; 0 for the built-in one. */
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		} else {
			setContentView(createDefaultView());
		}
		initView();
	}

	/** Finds the views and shows the texts and buttons. */
	public void initView() {
		titleView = findViewById(R.id.tvAlertDialogTitle);
		messageView = findViewById(R.id.tvAlertDialogMessage);
		positiveButton = findViewById(R.id.btnAlertDialogPositive);
		negativeButton = findViewById(R.id.btnAlertDialogNegative);
		editText = findEditText(getWindow().getDecorView());

		if (positiveButton != null) {
			positiveButton.setOnClickListener(this);
		}
		if (negativeButton != null) {
			negativeButton.setOnClickListener(this);
		}
		showTexts();
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View createDefaultView() {
		Context context = getContext();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding / 2);

		TextView title = new TextView(context);
		title.setId(R.id.tvAlertDialogTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		layout.addView(title);

		TextView message = new TextView(context);
		message.setId(R.id.tvAlertDialogMessage);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setPadding(0, padding, 0, padding);
		layout.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		Button negative = new Button(context);
		negative.setId(R.id.btnAlertDialogNegative);
		negative.setText(android.R.string.cancel);
		buttons.addView(negative);
		Button positive = new Button(context);
		positive.setId(R.id.btnAlertDialogPositive);
		positive.setText(android.R.string.ok);
		buttons.addView(positive);
		layout.addView(buttons);

		return layout;
	}

	private void showTexts() {
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		}
		if (messageView != null) {
			messageView.setText(message);
		} else if (editText != null) {
			editText.setText(message);
		}
		if (negativeButton != null) {
			negativeButton.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
		}
	}

	public AlertDialog setTitleText(String title) {
		this.title = title;
		showTexts();
		return this;
	}

	public AlertDialog setMessage(String message) {
		this.message = message;
		showTexts();
		return this;
	}

	public AlertDialog setShowNegativeButton(boolean show) {
		showNegativeButton = show;
		showTexts();
		return this;
	}

	public AlertDialog setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
		onDialogButtonClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (onDialogButtonClickListener != null) {
			// The request code passed here is always 0, unlike ZBLibrary's AlertDialog, which
			// takes a request code in its constructor and passes that code back on each button
			// click.
			onDialogButtonClickListener.onDialogButtonClick(0, v == positiveButton);
		}
	}
}
