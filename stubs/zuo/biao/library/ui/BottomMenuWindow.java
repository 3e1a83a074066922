/* Stand-in for ZBLibrary's BottomMenuWindow (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A menu shown at the bottom of the screen. Choosing an item returns RESULT_OK with the extras
 * {@link #RESULT_ITEM} (the item's name) and {@link #RESULT_ITEM_ID}: the item's id (a String) when
 * ids were given, else its position (an int). Cancel, back or a tap outside return RESULT_CANCELED.
 */
public class BottomMenuWindow extends Activity implements AdapterView.OnItemClickListener {

	public static final String INTENT_ITEMS = "INTENT_ITEMS";
	public static final String INTENT_ITEM_IDS = "INTENT_ITEM_IDS";

	public static final String RESULT_ITEM = "RESULT_ITEM";
	public static final String RESULT_ITEM_ID = "RESULT_ITEM_ID";

	public static Intent createIntent(Context context, String[] names) {
		return new Intent(context, BottomMenuWindow.class)
				.putStringArrayListExtra(INTENT_ITEMS, new ArrayList<String>(Arrays.asList(names)));
	}

	public static Intent createIntent(Context context, ArrayList<String> names, ArrayList<String> ids) {
		return new Intent(context, BottomMenuWindow.class)
				.putStringArrayListExtra(INTENT_ITEMS, names)
				.putStringArrayListExtra(INTENT_ITEM_IDS, ids);
	}

	private ArrayList<String> names;
	private ArrayList<String> ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		names = getIntent().getStringArrayListExtra(INTENT_ITEMS);
		ids = getIntent().getStringArrayListExtra(INTENT_ITEM_IDS);
		if (names == null) {
			names = new ArrayList<String>();
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0x80000000);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);

		ArrayList<String> shown = new ArrayList<String>();
		for (String name : names) {
			shown.add(name == null ? "" : name);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
		listView.setOnItemClickListener(this);
		panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button cancelButton = new Button(this);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		panel.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// The panel appears at once here, while ZBLibrary's bottom window animates its panel in
		// from the bottom.
		setContentView(root);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent().putExtra(RESULT_ITEM, names.get(position));
		if (ids != null) {
			data.putExtra(RESULT_ITEM_ID, ids.get(position));
		} else {
			data.putExtra(RESULT_ITEM_ID, position);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
