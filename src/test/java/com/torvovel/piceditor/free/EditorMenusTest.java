/*
 * Tests the editor's Flip and Share popup menus, picking items through AppRun.menuItem on a fresh
 * editor. The flip checks read the shared background bitmap through AppRun.nearest, near the
 * bottom left and bottom right corners of a picture whose top left is red.
 */
package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

/** The editor's Flip and Share menus. */
@RunWith(RobolectricTestRunner.class)
public class EditorMenusTest {

	private ADPhotoEditor editor;

	@Before
	public void openEditor() throws Exception {
		editor = AppRun.startEditor();
	}

	@Test
	public void flipMenuMirrorsTheBackground() {
		AppRun.menuItem(editor, R.id.editor_filp_rotate, 0).performClick();
		// Item 0 brings the red from the top left to the bottom left, so it flips top to bottom.
		assertEquals(Color.RED, AppRun.nearest(background(10, 310)));

		AppRun.menuItem(editor, R.id.editor_filp_rotate, 1).performClick();
		// Item 1 works on the already flipped picture and moves the red from left to right.
		assertEquals(Color.RED, AppRun.nearest(background(230, 310)));
	}

	@Test
	public void shareSavesThePictureAndSendsIt() throws Exception {
		AppRun.menuItem(editor, R.id.editor_share, 0).performClick();
		// A real wait comes before idling: the share must have saved and started its chooser
		// within this time.
		Thread.sleep(1500);
		AppRun.idle();

		// The started activity is a chooser, whose EXTRA_INTENT holds the send intent.
		Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(ADGlobals.extStorageDirectory + "/PicEditor/PicEditor.jpg", picture.getPath());
		assertNotNull(BitmapFactory.decodeStream(new FileInputStream(picture.getPath())));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.torvovel.piceditor.free"));
	}

	private int background(int x, int y) {
		return AppRun.bitmap(ADGlobals.selectedBg).getPixel(x, y);
	}
}
