/*
 * Tests the launcher screen ADHome. Starting it fills the screen size in ADGlobals and creates the
 * camera folder, and its grid has two cells. AppRun.launch starts the app, and startEditor reaches
 * the editor on an album picture whose top left is red and bottom right is blue. The camera cell's
 * request is answered twice: first with no file at its output path, then with one.
 */
package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startSetsUpGlobalsAndShowsTwoCells() throws Exception {
		Activity home = AppRun.launch();

		assertTrue(home instanceof ADHome);
		assertTrue(ADGlobals.ScreenWidth > 0 && ADGlobals.ScreenHeight > 0);
		assertTrue(new File(ADGlobals.extStorageDirectory, "PicEditor/Camera").isDirectory());
		assertEquals(2, ((GridView) home.findViewById(R.id.grdview)).getAdapter().getCount());
	}

	@Test
	public void albumPictureOpensTheEditorOnIt() throws Exception {
		ADPhotoEditor editor = AppRun.startEditor();

		Bitmap shown = AppRun.bitmap(editor.findViewById(R.id.bg_img).getBackground());
		// Both corners keep their colours in the shown background.
		assertEquals(Color.RED, AppRun.nearest(shown.getPixel(10, 10)));
		assertEquals(Color.BLUE, AppRun.nearest(shown.getPixel(230, 310)));
	}

	@Test
	public void cameraPictureOpensTheEditorAndAMissingOneDoesNot() throws Exception {
		Activity home = AppRun.launch();
		((GridView) home.findViewById(R.id.grdview)).performItemClick(null, 0, 0);
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		// startActivityForResult records the intent in both of Robolectric's started lists, so
		// this reads the same capture request.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivity().getAction());
		File out = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(ADGlobals.extStorageDirectory, "PicEditor/Camera"), out.getParentFile());

		// No file is at the output path yet, so the home screen toasts and starts nothing.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals("Some problem with image...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Once a picture is at the output path, the same answer opens the editor.
		AppRun.picture("cam.jpg", 240, 320).renameTo(out);
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(AppRun.next(home) instanceof ADPhotoEditor);
	}
}
