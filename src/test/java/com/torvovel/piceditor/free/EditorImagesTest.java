package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5 and 12 on the editor as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorImagesTest {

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

	/** Add image, "Add Sticker", then the strip's first sticker. */
	private void dropSticker() {
		click(R.id.editor_add_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.img_add_layout).getVisibility());
		pickFromStrip();
	}

	private void pickFromStrip() {
		Gallery strip = (Gallery) editor.findViewById(R.id.img_add_gallery);
		strip.performItemClick(null, 0, 0);
		idle();
	}

	private void touchView(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	@Test
	public void job4AStickerFromTheStripLandsOnTheViewAndAnEighthImageIsRefused() {
		dropSticker();
		assertEquals(1, view.mImages.size());
		Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_11);
		int centre = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
		Bitmap shot = ADTouchView.getImage(editor, view);
		assertEquals(centre, shot.getPixel(view.getWidth() / 2, view.getHeight() / 2));

		for (int i = 2; i <= 7; i++)
			pickFromStrip();
		assertEquals(7, view.mImages.size());
		pickFromStrip();
		assertEquals(7, view.mImages.size());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Only 7 images can be added at a time.", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void job5ATapOnAnImageOpensEffectOrRemoveAndRemoveTakesItOff() {
		dropSticker();
		ADTouchView.Img img = view.mImages.get(0);
		touchView(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touchView(MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);

		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		CharSequence[] items = shadowOf(menu).getItems();
		assertEquals("Effect", items[0].toString());
		assertEquals("Remove", items[1].toString());
		assertSame(img, ADGlobals.lastImg);
		shadowOf(menu).clickOnItem(1);
		idle();
		assertTrue(view.mImages.isEmpty());
	}

	@Test
	public void job12SaveWritesTheCompositionAsAJpegUnderTheTypedNameAndRefusesABlankOne() throws Exception {
		dropSticker();
		click(R.id.img_add_close_iv);
		File dir = new File(ADGlobals.extStorageDirectory, "PicEditor");
		click(R.id.editor_save);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) dialog.findViewById(R.id.save_et);

		name.setText("  ");
		dialog.findViewById(R.id.image_save).performClick();
		idle();
		assertTrue(dialog.isShowing());
		assertFalse(new File(dir, ".jpg").exists());

		name.setText("my picture");
		dialog.findViewById(R.id.image_save).performClick();
		idle();
		assertFalse(dialog.isShowing());
		File file = new File(dir, "my picture.jpg");
		byte[] jpeg = Files.readAllBytes(file.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(saved);
		View main = editor.findViewById(R.id.mainLayout);
		assertEquals(main.getWidth(), saved.getWidth());
		assertEquals(main.getHeight(), saved.getHeight());
		// The sticker is in the picture, at the centre of the touch view.
		int[] at = new int[2], mainAt = new int[2];
		view.getLocationInWindow(at);
		main.getLocationInWindow(mainAt);
		int px = saved.getPixel(at[0] - mainAt[0] + view.getWidth() / 2, at[1] - mainAt[1] + view.getHeight() / 2);
		Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_11);
		int centre = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
		assertEquals(Color.red(centre), Color.red(px), 12);
		assertEquals(Color.green(centre), Color.green(px), 12);
		assertEquals(Color.blue(centre), Color.blue(px), 12);

		// It becomes the background, the dropped images are cleared, and the user is told.
		assertTrue(view.mImages.isEmpty());
		Bitmap bg = ((BitmapDrawable) ADGlobals.selectedBg).getBitmap();
		assertEquals(saved.getWidth(), bg.getWidth());
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}
}
