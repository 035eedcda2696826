/*
 * Tests dropped images, each test starting from a fresh editor with strip item 0 already dropped
 * by dropSticker, so mImages holds one image. Taps reach the view as touch down and up at its
 * centre, where that sticker lies. Save is checked in three steps. A blank name keeps the dialog
 * open, and a missing PicEditor folder makes the write fail and leaves the state alone. Once the
 * folder is restored, the save goes through and clears the drops.
 */
package com.torvovel.piceditor.free;

import static com.torvovel.piceditor.free.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Gallery;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Dropped images on the editor, starting with the first sticker: adding, the tap menu and Save. */
@RunWith(RobolectricTestRunner.class)
public class EditorImagesTest {

	private ADPhotoEditor editor;

	private ADTouchView view;

	@Before
	public void setUp() throws Exception {
		editor = startEditor();
		view = editor.findViewById(R.id.img_view);
		dropSticker(editor, 0);
	}

	@Test
	public void aStickerFromTheStripLandsOnTheViewAndAnEighthImageIsRefused() {
		// Strip item 0 is sticker_11. The view's centre pixel must match the sticker's centre
		// pixel, so the drop is drawn centred in the view.
		Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_11);
		assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2),
				ADTouchView.getImage(editor, view).getPixel(view.getWidth() / 2, view.getHeight() / 2));

		// Seven more clicks on item 0 plus the one from setUp make eight requests. The cap of 7
		// refuses the eighth and shows a dialog.
		for (int i = 2; i <= 8; i++)
			((Gallery) editor.findViewById(R.id.img_add_gallery)).performItemClick(null, 0, 0);
		idle();
		assertEquals(7, view.mImages.size());
		assertEquals("Only 7 images can be added at a time.", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void aTapOnAnImageOpensEffectOrRemoveAndRemoveTakesItOff() {
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
		CharSequence[] items = shadowOf(dialog()).getItems();
		assertEquals("Effect", items[0].toString());
		assertEquals("Remove", items[1].toString());
		// Item 1 is Remove, and it takes the only image off.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertTrue(view.mImages.isEmpty());
	}

	@Test
	public void saveWritesTheCompositionAsAJpegUnderTheTypedNameAndRefusesABlankOneOrAFailedWrite() throws Exception {
		click(editor, R.id.img_add_close_iv);
		click(editor, R.id.editor_save);
		AlertDialog ask = dialog();
		EditText name = ask.findViewById(R.id.save_et);
		// Two spaces count as blank: the dialog stays open and nothing is saved.
		name.setText("  ");
		ask.findViewById(R.id.image_save).performClick();
		idle();
		assertTrue(ask.isShowing());

		// With the folder gone the write fails: no "saved", and the picture and its sticker stay.
		File folder = new File(ADGlobals.extStorageDirectory, "PicEditor");
		File away = new File(ADGlobals.extStorageDirectory, "away");
		// Moving the folder away leaves no PicEditor directory to write the JPEG into.
		assertTrue(folder.renameTo(away));
		name.setText("my picture");
		ask.findViewById(R.id.image_save).performClick();
		idle();
		assertNotEquals("saved", ShadowToast.getTextOfLatestToast());
		// After the failed write, the background and the one sticker must still be in place.
		assertNotNull(ADGlobals.selectedBg);
		assertEquals(1, view.mImages.size());

		assertTrue(away.renameTo(folder));
		// The folder is back; Save is asked again with the same name.
		click(editor, R.id.editor_save);
		ask = dialog();
		name = ask.findViewById(R.id.save_et);
		name.setText("my picture");
		ask.findViewById(R.id.image_save).performClick();
		idle();
		File file = new File(ADGlobals.extStorageDirectory, "PicEditor/my picture.jpg");
		Bitmap saved = bitmap(ADTouchView.getDrawableImage(editor, Uri.fromFile(file)));
		// The saved JPEG is the composition of mainLayout: its height equals the layout's, and its
		// width equals the background's.
		assertEquals(editor.findViewById(R.id.mainLayout).getHeight(), saved.getHeight());
		assertEquals(saved.getWidth(), bitmap(ADGlobals.selectedBg).getWidth());
		// A successful save clears the dropped images.
		assertTrue(view.mImages.isEmpty());
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}
}
