package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the editor's Bg button, on the editor as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorBackgroundTest {

	private ADPhotoEditor editor;

	@Before
	public void setUp() throws Exception {
		editor = AppRun.startEditor();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Bg, then item 0 (camera) or 1 (gallery); returns the request made to the other app. */
	private Intent pickBg(int item) {
		editor.findViewById(R.id.editor_bg).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		return shadowOf(editor).getNextStartedActivityForResult().intent;
	}

	private void answer(Intent request, Intent data) {
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, data);
		idle();
	}

	/** The picture the editor shows as its background, which is ADGlobals.selectedBg. */
	private Bitmap background() {
		Drawable shown = editor.findViewById(R.id.bg_img).getBackground();
		assertSame(ADGlobals.selectedBg, shown);
		return ((BitmapDrawable) shown).getBitmap();
	}

	private static void assertColor(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 16);
		assertEquals(Color.green(expected), Color.green(actual), 16);
		assertEquals(Color.blue(expected), Color.blue(actual), 16);
	}

	@Test
	public void job3CameraAndGalleryPicturesBecomeTheBackgroundALandscapeOneTurnedPortrait()
			throws Exception {
		Intent request = pickBg(0);
		// The camera writes its picture to the file it was given.
		File out = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(AppRun.picture("cam.jpg", 320, 240).toPath(), out.toPath());
		answer(request, null);
		Bitmap bg = background();
		assertEquals(240, bg.getWidth());
		assertEquals(320, bg.getHeight());
		// Turned a quarter clockwise: the red top left quarter is now at the top right.
		assertColor(Color.RED, bg.getPixel(200, 40));
		assertColor(Color.BLUE, bg.getPixel(40, 40));

		request = pickBg(1);
		answer(request, new Intent().setData(Uri.fromFile(AppRun.picture("new.jpg", 120, 160))));
		bg = background();
		assertEquals(120, bg.getWidth());
		assertEquals(160, bg.getHeight());
		assertColor(Color.RED, bg.getPixel(20, 20));
	}

	@Test
	public void job3AnUnreadablePictureFallsBackToTheDefaultBackgroundWithAToast() throws Exception {
		// A new process: static state outlives a test under Robolectric.
		ADGlobals.defaultImgPath = null;
		File notAPicture = new File(editor.getCacheDir(), "notes.jpg");
		Files.write(notAPicture.toPath(), "not a picture".getBytes());
		answer(pickBg(1), new Intent().setData(Uri.fromFile(notAPicture)));

		assertEquals("Some problem with image...", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(ADGlobals.extStorageDirectory, "PicEditor/default.jpg").exists());
		Bitmap def = BitmapFactory.decodeResource(editor.getResources(), R.drawable.default_bg);
		Bitmap bg = background();
		assertEquals(def.getWidth(), bg.getWidth());
		assertColor(def.getPixel(10, 10), bg.getPixel(10, 10));
	}
}
