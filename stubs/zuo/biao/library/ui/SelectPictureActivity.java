/* Stand-in for ZBLibrary's SelectPictureActivity (zuo.biao.library), written from this app's callers. */
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zuo.biao.library.util.Log;

/**
 * Lets the user take a picture with the system camera or pick one from the gallery. The picture
 * is written to a file named {@code photo<millis>.jpg} in the app's cache folder, and its path is
 * returned with RESULT_OK in the extra {@link #RESULT_PICTURE_PATH}. Cancel returns
 * RESULT_CANCELED.
 */
public class SelectPictureActivity extends Activity {
	private static final String TAG = "SelectPictureActivity";

	public static final String RESULT_PICTURE_PATH = "RESULT_PICTURE_PATH";

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	public static Intent createIntent(Context context) {
		return new Intent(context, SelectPictureActivity.class);
	}

	/** Time the camera was asked, so the file name is not older than the camera's own copy. */
	private long requestTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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

		addButton(panel, "Take a photo", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestTime = System.currentTimeMillis();
				// Unlike ZBLibrary, whose camera intent passes a file through
				// MediaStore.EXTRA_OUTPUT so that the camera writes the full-size picture there,
				// this stub sets no EXTRA_OUTPUT. The camera therefore returns only its small
				// thumbnail bitmap in the "data" extra, and that thumbnail is what gets saved.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			}
		});
		addButton(panel, "Choose from gallery", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_GALLERY);
			}
		});
		addButton(panel, getString(android.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	private void addButton(LinearLayout panel, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private File createPictureFile(long time) {
		File folder = getExternalCacheDir();
		if (folder == null) {
			folder = getCacheDir();
		}
		return new File(folder, "photo" + time + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		String path = null;
		try {
			switch (requestCode) {
				case REQUEST_CAMERA:
					Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						File file = createPictureFile(requestTime);
						OutputStream out = new FileOutputStream(file);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} finally {
							out.close();
						}
						path = file.getAbsolutePath();
					}
					break;
				case REQUEST_GALLERY:
					Uri uri = data.getData();
					if (uri != null) {
						File file = createPictureFile(System.currentTimeMillis());
						// The picked picture is copied into the cache folder, and the copy's path
						// is returned. ZBLibrary instead reads the picture's own file path through
						// the content resolver.
						copy(uri, file);
						path = file.getAbsolutePath();
					}
					break;
				default:
					break;
			}
		} catch (IOException e) {
			Log.e(TAG, "onActivityResult  requestCode = " + requestCode + "; " + e.getMessage());
		}

		if (path == null) {
			Log.e(TAG, "onActivityResult  no picture for requestCode = " + requestCode);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(RESULT_PICTURE_PATH, path));
		finish();
	}

	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream for " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
