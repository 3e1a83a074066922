/* Stand-in for SmartRefreshLayout's BallPulseFooter (com.scwang.smartrefresh.layout.footer, 1.1.x API), written from this app's callers. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A footer of three dots, drawn in the animating colour while the layout shows it (that is, while a
 * load-more runs).
 */
public class BallPulseFooter extends View implements RefreshFooter {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BallPulseFooter(@NonNull Context context) {
		super(context);
		paint.setColor(Color.GRAY);
		setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
	}

	/** Only {@link SpinnerStyle#Scale} exists, the way the layout always shows its footer. */
	public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
		// The style is ignored here; the library's footer keeps it for its layout.
		return this;
	}

	public BallPulseFooter setAnimatingColor(int color) {
		paint.setColor(color);
		invalidate();
		return this;
	}

	@NonNull
	@Override
	public View getView() {
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The dots stay still, unlike the library's footer, which animates them while loading.
		float radius = Math.min(getWidth(), getHeight()) / 10f;
		float gap = radius * 3;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		for (int i = -1; i <= 1; i++) {
			canvas.drawCircle(cx + i * gap, cy, radius, paint);
		}
	}
}
