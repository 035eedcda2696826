/*
 * Tests the editor's buttons and keys on a fresh editor, reading the drop list mImages of the
 * ADTouchView img_view. press sends a down and up key pair through dispatchKeyEvent and then idles
 * so that posted work runs. Confirmation dialogs are answered through their buttons: neutral
 * refuses and positive goes ahead.
 */
package com.torvovel.piceditor.free;

import static com.torvovel.piceditor.free.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The editor's own controls. */
@RunWith(RobolectricTestRunner.class)
public class EditorControlsTest {

	private ADPhotoEditor editor;

	private ADTouchView view;

	@Before
	public void setUp() throws Exception {
		editor = startEditor();
		view = editor.findViewById(R.id.img_view);
	}

	private void press(int keyCode) {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	@Test
	public void clearAllAsksThenClearsTheDroppedImagesAndKeepsTheBackground() {
		// One dropped sticker makes the list non-empty, so a size of 1 after the neutral answer
		// shows that nothing was cleared.
		dropSticker(editor, 0);
		Drawable bg = editor.findViewById(R.id.bg_img).getBackground();
		click(editor, R.id.editor_clear_img);
		assertEquals("Are you sure you want to clear all", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, view.mImages.size());

		click(editor, R.id.editor_clear_img);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(view.mImages.isEmpty());
		// The same drawable object shows that clearing leaves the background untouched.
		assertSame(bg, editor.findViewById(R.id.bg_img).getBackground());
	}

	@Test
	public void hideAndShowTheButtonsAndInfo() {
		Button hide = editor.findViewById(R.id.hide);
		// The first click hides the bars and labels the button Show, and the second shows them
		// again with Hide, so each label tells the visibility expected of both button bars and the
		// ad view.
		for (String label : new String[] { "Show", "Hide" }) {
			hide.performClick();
			assertEquals(label, hide.getText().toString());
			for (int id : new int[] { R.id.topBtnLayout, R.id.bottomBtnLayout, R.id.adView })
				assertEquals(label.equals("Show") ? View.GONE : View.VISIBLE,
						editor.findViewById(id).getVisibility());
		}
		click(editor, R.id._editor_info);
		assertEquals(editor.getString(R.string.info_msg), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void homeOpensTheHomeScreen() throws Exception {
		click(editor, R.id.editor_home);
		assertTrue(editor.isFinishing());
		// Home both finishes the editor and starts ADHome.
		assertTrue(next(editor) instanceof ADHome);
	}

	@Test
	public void backAsksThenEmptiesTheCropFolderAndCloses() throws Exception {
		File crop = new File(ADGlobals.extStorageDirectory, "PicEditor/Crop");
		crop.mkdirs();
		// The file must be gone after the exit is confirmed while the folder stays, so list()
		// gives an empty array rather than null.
		assertTrue(new File(crop, "crop_left.jpg").createNewFile());
		press(KeyEvent.KEYCODE_BACK);
		// Back alone must not close the editor; only the dialog's positive answer does.
		assertFalse(editor.isFinishing());
		assertEquals("Are you sure you want to exit?", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, crop.list().length);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void dpadCentreOpensEffectOrRemoveForTheTopImage() {
		dropSticker(editor, 0);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("Effect", shadowOf(dialog()).getItems()[0].toString());
		// The centre key picks the top image, here the only one, and records it in
		// ADGlobals.lastImg.
		assertSame(view.mImages.get(0), ADGlobals.lastImg);
	}
}
