/*
 * Launcher screen that records the screen size and storage root in ADGlobals, makes the camera
 * folder, and shows two grid cells. A tap on Camera or Album starts another app for a result.
 * onActivityResult decodes the returned picture through ADTouchView, stores it in
 * ADGlobals.selectedBg and opens ADPhotoEditor. mImageCaptureUri carries the camera's target file
 * from the tap to the result.
 */
package com.torvovel.piceditor.free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.torvovel.piceditor.free.utils.ADConstants;
import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher screen. Sets up ADGlobals for the editor and offers two cells: Camera and Album. The
 * picture either gives becomes ADGlobals.selectedBg and the editor opens on it.
 */
public class ADHome extends Activity implements OnItemClickListener {

	/**
	 * Request codes; onActivityResult uses them to tell which cell started the request.
	 */
	private static final int PICK_FROM_CAMERA = 1;

	private static final int PICK_FROM_FILE = 2;

	private Uri mImageCaptureUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// ADTouchView.getDrawableImage later reads these sizes to choose a decode sample size.
		// That is why they must be set before any picture is picked.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ADGlobals.ScreenWidth = metrics.widthPixels;
		ADGlobals.ScreenHeight = metrics.heightPixels;

		ADGlobals.extStorageDirectory = Environment
				.getExternalStorageDirectory().toString();

		// The camera folder; making it also makes the PicEditor folder that saves go to.
		new File(ADGlobals.extStorageDirectory + "/"
				+ ADConstants.directoryName, ADConstants.camName).mkdirs();

		// icons and titles are parallel arrays: index 0 is the camera cell and index 1 is the
		// album cell. onItemClick relies on this order.
		int[] icons = { R.drawable.camera, R.drawable.album };
		String[] titles = { ADConstants.camName, "Album" };

		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icons.length; i++) {
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put("icon", icons[i]);
			cell.put("title", titles[i]);
			cells.add(cell);
		}

		GridView grid = (GridView) findViewById(R.id.grdview);
		// The keys "icon" and "title" bind each cell's map entries to the image and text views of
		// gridviewitem, in that order.
		grid.setAdapter(new SimpleAdapter(this, cells, R.layout.gridviewitem,
				new String[] { "icon", "title" }, new int[] {
						R.id.iconGridView, R.id.textGridView }));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Any position other than 0 opens the album chooser.
		if (position == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The file name is built from the current time, so each capture gets its own file in
			// the camera folder made in onCreate.
			mImageCaptureUri = Uri.fromFile(new File(
					ADGlobals.extStorageDirectory + "/"
							+ ADConstants.directoryName + "/"
							+ ADConstants.camName, "Cam"
							+ DateFormat.format("_yyyy_MM_dd_hh_mm_ss",
									new Date()).toString() + ".jpg"));

			// The camera writes the picture to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			// Without a camera app only the stack trace is printed, and nothing opens.
			try {
				startActivityForResult(intent, PICK_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

			startActivityForResult(
					Intent.createChooser(intent, "Complete action using"),
					PICK_FROM_FILE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick or capture leaves the screen as it is, with no toast.
		if (resultCode != RESULT_OK)
			return;

		Drawable d = null;

		// The camera writes to EXTRA_OUTPUT and may return no data intent, so its picture is read
		// back from the saved Uri.
		if (requestCode == PICK_FROM_CAMERA && mImageCaptureUri != null) {
			d = ADTouchView.getDrawableImageFromPath(this,
					mImageCaptureUri.toString());
		} else if (requestCode == PICK_FROM_FILE && data != null
				&& data.getData() != null) {
			d = ADTouchView.getDrawableImage(this, data.getData());
		}

		if (d != null) {
			// The editor reads the picture from this static field, not from an intent extra, so it
			// must be set before startActivity.
			ADGlobals.selectedBg = d;
			startActivity(new Intent(this, ADPhotoEditor.class));
		} else {
			// Reached when decoding returns null, or when the request code or data does not match
			// either case.
			Toast.makeText(this, "Some problem with image...",
					Toast.LENGTH_LONG).show();
		}
	}
}
