/* Stand-in for ZBLibrary's GridAdapter (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square pictures: an entry's key is the picture's url and its value the name shown
 * under it. Unless {@link #readOnly}, one more cell at the end adds a picture; its position is the
 * number of entries. A click on a cell goes to the listener of
 * {@link #setOnItemClickListener(AdapterView.OnItemClickListener)}.
 */
public class GridAdapter extends BaseAdapter {

	private final Activity context;
	private List<Entry<String, String>> list = new ArrayList<Entry<String, String>>();
	private boolean hasName = true;
	private AdapterView.OnItemClickListener onItemClickListener;

	/** When true, no add cell is shown. */
	public boolean readOnly;

	public GridAdapter(Activity context) {
		this.context = context;
	}

	/** Whether the entries' names are shown under the pictures. */
	public GridAdapter setHasName(boolean hasName) {
		this.hasName = hasName;
		return this;
	}

	public void refresh(List<Entry<String, String>> list) {
		this.list = list == null ? new ArrayList<Entry<String, String>>() : new ArrayList<Entry<String, String>>(list);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return list.size() + (readOnly ? 0 : 1);
	}

	@Override
	public Entry<String, String> getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.addView(new SquareImageView(context), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView nameView = new TextView(context);
			nameView.setGravity(Gravity.CENTER);
			nameView.setSingleLine(true);
			cell.addView(nameView);
		}
		ImageView imageView = (ImageView) cell.getChildAt(0);
		TextView nameView = (TextView) cell.getChildAt(1);
		// a recycled cell may still be loading the picture it showed before
		Picasso.with(context).cancelRequest(imageView);

		Entry<String, String> entry = getItem(position);
		if (entry == null) {
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setBackgroundColor(Color.LTGRAY);
			imageView.setImageResource(android.R.drawable.ic_input_add);
			nameView.setVisibility(View.GONE);
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setImageDrawable(null);
			if (TextUtils.isEmpty(entry.key) == false) {
				Picasso.with(context).load(entry.key).into(imageView);
			}
			nameView.setText(entry.value);
			nameView.setVisibility(hasName && TextUtils.isEmpty(entry.value) == false ? View.VISIBLE : View.GONE);
		}

		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null,
							v, position, getItemId(position));
				}
			}
		});
		return cell;
	}

	/** An ImageView as high as it is wide. */
	private static class SquareImageView extends ImageView {
		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
