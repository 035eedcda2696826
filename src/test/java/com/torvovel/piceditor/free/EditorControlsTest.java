package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 14: the editor's own controls, on the editor as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorControlsTest {

	private ADPhotoEditor editor;

	private ADTouchView view;

	@Before
	public void setUp() throws Exception {
		editor = AppRun.startEditor();
		view = (ADTouchView) editor.findViewById(R.id.img_view);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	private void press(int keyCode) {
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Add, "Add Sticker", the strip's first sticker, and the strip closed. */
	private void dropSticker() {
		click(R.id.editor_add_img);
		shadowOf(dialog()).clickOnItem(2);
		idle();
		((Gallery) editor.findViewById(R.id.img_add_gallery)).performItemClick(null, 0, 0);
		click(R.id.img_add_close_iv);
	}

	@Test
	public void job14ClearAllAsksThenClearsTheDroppedImagesAndKeepsTheBackground() {
		dropSticker();
		Drawable bg = editor.findViewById(R.id.bg_img).getBackground();
		click(R.id.editor_clear_img);
		assertEquals("Are you sure you want to clear all", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, view.mImages.size());

		click(R.id.editor_clear_img);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(view.mImages.isEmpty());
		assertSame(bg, editor.findViewById(R.id.bg_img).getBackground());
	}

	@Test
	public void job14HideAndShowTheButtonsAndInfo() {
		Button hide = (Button) editor.findViewById(R.id.hide);
		int[] buttons = { R.id.topBtnLayout, R.id.bottomBtnLayout, R.id.adView };
		hide.performClick();
		assertEquals("Show", hide.getText().toString());
		for (int id : buttons)
			assertEquals(View.GONE, editor.findViewById(id).getVisibility());
		hide.performClick();
		assertEquals("Hide", hide.getText().toString());
		for (int id : buttons)
			assertEquals(View.VISIBLE, editor.findViewById(id).getVisibility());

		click(R.id._editor_info);
		assertEquals("Info", shadowOf(dialog()).getTitle().toString());
		assertEquals(editor.getString(R.string.info_msg), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void job14HomeOpensTheHomeScreen() throws Exception {
		click(R.id.editor_home);
		assertTrue(editor.isFinishing());
		assertTrue(AppRun.next(editor) instanceof ADHome);
	}

	@Test
	public void job14BackAsksThenEmptiesTheCropFolderAndCloses() throws Exception {
		File crop = new File(ADGlobals.extStorageDirectory, "PicEditor/Crop");
		crop.mkdirs();
		// A crop file left behind, as a Crop with no crop app leaves it.
		assertTrue(new File(crop, "crop_left.jpg").createNewFile());
		press(KeyEvent.KEYCODE_BACK);
		assertFalse(editor.isFinishing());
		assertEquals("Are you sure you want to exit?", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, crop.list().length);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void job14DpadCentreOpensEffectOrRemoveForTheTopImage() {
		dropSticker();
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(dialog().isShowing());
		assertEquals("Effect", shadowOf(dialog()).getItems()[0].toString());
		assertSame(view.mImages.get(0), ADGlobals.lastImg);
	}
}
