/*
 * Tests the Bg button, whose two-item dialog starts a camera or gallery request for a result.
 * pickBg clicks through the dialog and returns that request, and answer replies RESULT_OK and
 * idles so the editor handles it. background first checks that the shared ADGlobals.selectedBg is
 * the drawable actually set on bg_img, and only then reads its bitmap.
 */
package com.torvovel.piceditor.free;

import static com.torvovel.piceditor.free.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The editor's Bg button. */
@RunWith(RobolectricTestRunner.class)
public class EditorBackgroundTest {

	private ADPhotoEditor editor;

	@Before
	public void setUp() throws Exception {
		editor = startEditor();
	}

	/** Bg, then item 0 (camera) or 1 (gallery); returns the request to the other app. */
	private Intent pickBg(int item) {
		click(editor, R.id.editor_bg);
		shadowOf(dialog()).clickOnItem(item);
		idle();
		return shadowOf(editor).getNextStartedActivityForResult().intent;
	}

	private void answer(Intent request, Intent data) {
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, data);
		idle();
	}

	private Bitmap background() {
		assertSame(ADGlobals.selectedBg, editor.findViewById(R.id.bg_img).getBackground());
		return bitmap(ADGlobals.selectedBg);
	}

	@Test
	public void cameraAndGalleryPicturesBecomeTheBackgroundALandscapeOneTurnedPortrait()
			throws Exception {
		Intent request = pickBg(0);
		// The camera writes to the file it was given.
		File out = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 320 by 240 picture is landscape; turned, it is 240 wide and 320 high, so (200, 40)
		// lies right of the middle and in the top half. The tolerance of 40 allows for JPEG loss.
		Files.copy(picture("cam.jpg", 320, 240).toPath(), out.toPath());
		// The camera answers with no data intent, so the editor must find the picture through the
		// output file it chose.
		answer(request, null);
		// Turned a quarter clockwise: the red top left quarter is at the top right.
		assertEquals(255, Color.red(background().getPixel(200, 40)), 40);

		// A gallery answer carries the picture's URI; a 120 by 160 portrait picture keeps its
		// width of 120, so it is not turned.
		answer(pickBg(1), new Intent().setData(Uri.fromFile(picture("new.jpg", 120, 160))));
		assertEquals(120, background().getWidth());
	}

	@Test
	public void anUnreadablePictureFallsBackToTheDefaultBackgroundWithAToast() throws Exception {
		// As in a new process: static state outlives a Robolectric test.
		ADGlobals.defaultImgPath = null;
		File notAPicture = new File(editor.getCacheDir(), "notes.jpg");
		// The file is named .jpg but holds text, so decoding it fails.
		Files.write(notAPicture.toPath(), "not a picture".getBytes());
		answer(pickBg(1), new Intent().setData(Uri.fromFile(notAPicture)));
		assertEquals("Some problem with image...", ShadowToast.getTextOfLatestToast());
		Bitmap def = BitmapFactory.decodeResource(editor.getResources(), R.drawable.default_bg);
		// Only widths are compared: the fallback must be as wide as the default resource decoded
		// the same way.
		assertEquals(def.getWidth(), background().getWidth());
	}
}
