/*
 * Test helpers that stand in for Android and for the other apps. They start activities from their
 * intents through Robolectric and run the main looper after each action. They answer the album
 * request with a generated JPEG and drive views with clicks and synthetic touches. startEditor
 * chains these steps: launch, album pick, result, then the editor.
 */
package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays the host's part for the tests: starts activities as Android would, and answers the
 * requests that go to other apps (camera, gallery).
 */
class AppRun {

	/** Starts the activity that the package manager gives as the app's launch intent. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so this starts whichever activity is marked
		// as the launcher.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity that from asked for last, as Android would. */
	static Activity next(Activity from) throws Exception {
		// Takes the intent from Robolectric's queue of started activities, so each call consumes
		// one start.
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void idle() {
		// Runs the queued main-thread tasks, so posted work has finished before a test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		// Returns null when no alert dialog has been shown. Otherwise it returns the most recent
		// one, even if that one is already closed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the screen's button and returns item index of the two-item option menu it opens. */
	static View menuItem(Activity screen, int button, int index) {
		screen.findViewById(button).performClick();
		// The latest popup window is taken to be the menu just opened, and its content view to be
		// its row of items.
		LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		assertEquals(2, items.getChildCount());
		return items.getChildAt(index);
	}

	/** One finger at (x, y) on the view. */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single pointer with id 0 and metaState 0; the same time stamp serves as both down time
		// and event time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	static Bitmap bitmap(Drawable drawable) {
		// Throws ClassCastException for any drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/** The editor's Add, "Add Sticker", then the strip's sticker at index. */
	static void dropSticker(ADPhotoEditor editor, int index) {
		click(editor, R.id.editor_add_img);
		// The third item of the Add dialog; the method comment names it "Add Sticker".
		shadowOf(dialog()).clickOnItem(2);
		idle();
		((Gallery) editor.findViewById(R.id.img_add_gallery)).performItemClick(null, index, index);
		idle();
	}

	static Activity start(Intent intent) throws Exception {
		// The intent must name a component explicitly; an implicit intent has none, and this line
		// would throw.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and being made visible, as a real
		// launch would.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** A JPEG whose top left quarter is red and the rest blue. */
	static File picture(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// Integer halving: for a 240x320 picture the red block is 120x160.
		new Canvas(bitmap).drawRect(0, 0, width / 2, height / 2, red);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Even at quality 100 JPEG changes colours slightly, which is why tests compare pixels
		// through nearest.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** The pure colour a JPEG pixel stands for. */
	static int nearest(int pixel) {
		// Each channel snaps at 127: (250, 10, 3) reads as pure red.
		return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0,
				Color.blue(pixel) > 127 ? 255 : 0);
	}

	/** Launches the app, picks a picture from the Album and returns the editor that opens on it. */
	static ADPhotoEditor startEditor() throws Exception {
		Activity home = launch();
		GridView grid = (GridView) home.findViewById(R.id.grdview);
		// Position 1 is the Album cell, so ADHome starts the content chooser for a result.
		grid.performItemClick(null, 1, 1);
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		// This delivers RESULT_OK with a file Uri to ADHome.onActivityResult, which decodes the
		// picture and starts ADPhotoEditor.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("album.jpg", 240, 320))));
		return (ADPhotoEditor) next(home);
	}
}
