package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 6, 7 and 9: the effect screen opened from the editor, and its result back there. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	private ADPhotoEditor editor;

	private ADTouchView view;

	private Intent request;

	@Before
	public void setUp() throws Exception {
		editor = AppRun.startEditor();
		view = (ADTouchView) editor.findViewById(R.id.img_view);
		// An effect's AsyncTask does its work at once; its result is shown on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	/** Starts the effect screen the editor asked for. */
	private ADEffects effects() throws Exception {
		request = shadowOf(editor).getNextStartedActivityForResult().intent;
		return (ADEffects) AppRun.start(request);
	}

	/** Taps a thumbnail of the effect strip (1 grayscale and 8 invert apply at once). */
	private static void apply(ADEffects fx, int effect) {
		((Gallery) fx.findViewById(R.id.effect_option_gallery)).performItemClick(null, effect, effect);
		idle();
	}

	private static Bitmap shown(ADEffects fx) {
		ImageView image = (ImageView) fx.findViewById(R.id.mainImageView);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** Android's part: the effect screen has finished and its result goes to the editor. */
	private void closed(ADEffects fx) {
		assertTrue(fx.isFinishing());
		shadowOf(editor).receiveResult(request, shadowOf(fx).getResultCode(),
				shadowOf(fx).getResultIntent());
		idle();
	}

	private static Bitmap background() {
		return ((BitmapDrawable) ADGlobals.selectedBg).getBitmap();
	}

	private static void assertSamePicture(Bitmap expected, Bitmap actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int[] at : new int[][] { { 10, 10 }, { expected.getWidth() - 10, expected.getHeight() - 10 } })
			assertEquals(expected.getPixel(at[0], at[1]), actual.getPixel(at[0], at[1]));
	}

	private void tap(float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
			idle();
		}
	}

	@Test
	public void job6AnEffectOnADroppedImageReplacesThatImage() throws Exception {
		click(R.id.editor_add_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		Gallery strip = (Gallery) editor.findViewById(R.id.img_add_gallery);
		strip.performItemClick(null, 0, 0);
		strip.performItemClick(null, 1, 1);
		click(R.id.img_add_close_iv);
		ADTouchView.Img under = view.mImages.get(0), top = view.mImages.get(1);

		tap(view.getWidth() / 2f, view.getHeight() / 2f);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		ADEffects fx = effects();
		assertSame(((BitmapDrawable) top.getDrawable()).getBitmap(), shown(fx));
		apply(fx, 1);
		Bitmap gray = shown(fx);
		fx.findViewById(R.id.effect_save).performClick();
		closed(fx);

		assertEquals(2, view.mImages.size());
		assertSame(under, view.mImages.get(0));
		assertSame(gray, ((BitmapDrawable) view.mImages.get(1).getDrawable()).getBitmap());
	}

	@Test
	public void job7EditOpensTheBackgroundAndItsSavedResultBecomesTheBackground() throws Exception {
		Bitmap before = background();
		click(R.id.editor_edit);
		ADEffects fx = effects();
		assertSame(before, shown(fx));
		apply(fx, 8);
		Bitmap inverted = shown(fx);
		fx.findViewById(R.id.effect_save).performClick();
		closed(fx);

		assertSamePicture(inverted, background());
		assertSame(ADGlobals.selectedBg, editor.findViewById(R.id.bg_img).getBackground());
		assertNotEquals(before.getPixel(10, 10), background().getPixel(10, 10));
	}

	@Test
	public void job9BackAsksThenNoLeavesTheImageAsItWasAndYesKeepsTheEdit() throws Exception {
		Bitmap before = background();
		for (int button : new int[] { AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE }) {
			click(R.id.editor_edit);
			ADEffects fx = effects();
			apply(fx, 8);
			Bitmap edited = shown(fx);
			fx.findViewById(R.id.effect_back).performClick();
			idle();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Do you want to save this image before closing?",
					shadowOf(ask).getMessage().toString());
			assertEquals(button == AlertDialog.BUTTON_NEUTRAL ? "No" : "Yes",
					ask.getButton(button).getText().toString());
			ask.getButton(button).performClick();
			idle();
			closed(fx);
			assertSamePicture(button == AlertDialog.BUTTON_NEUTRAL ? before : edited, background());
		}
	}
}
