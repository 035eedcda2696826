/*
 * Tests the effect screen started for a result from the editor, and how that result comes back.
 * effects takes the editor's next started request and starts ADEffects from it, keeping the
 * request so that closed can hand the finished screen's result code and intent to the editor, as
 * Android would. apply taps an option and idles; with setUp's executor override, the effect's
 * bitmap is then shown. Checks are by identity where a bitmap is passed on, and by pixels where
 * the editor may rebuild it.
 */
package com.torvovel.piceditor.free;

import static com.torvovel.piceditor.free.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The effect screen and its result back in the editor. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	private ADPhotoEditor editor;

	private Intent request;

	@Before
	public void setUp() throws Exception {
		editor = startEditor();
		// An effect's AsyncTask runs at once; the result shows on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ADEffects effects() throws Exception {
		// Call only after the editor has started the effect screen; the request kept here is the
		// one closed answers.
		request = shadowOf(editor).getNextStartedActivityForResult().intent;
		return (ADEffects) start(request);
	}

	/** Taps effect 1 (grayscale) or 8 (invert); returns the picture shown. */
	private static Bitmap apply(ADEffects fx, int effect) {
		((Gallery) fx.findViewById(R.id.effect_option_gallery)).performItemClick(null, effect, effect);
		idle();
		return shown(fx);
	}

	private static Bitmap shown(ADEffects fx) {
		return bitmap(((ImageView) fx.findViewById(R.id.mainImageView)).getDrawable());
	}

	/** Android's part: the effect screen's result goes to the editor. */
	private void closed(ADEffects fx) {
		assertTrue(fx.isFinishing());
		shadowOf(editor).receiveResult(request, shadowOf(fx).getResultCode(), shadowOf(fx).getResultIntent());
		idle();
	}

	private static Bitmap background() {
		return bitmap(ADGlobals.selectedBg);
	}

	@Test
	public void anEffectOnADroppedImageReplacesThatImage() throws Exception {
		ADTouchView view = editor.findViewById(R.id.img_view);
		dropSticker(editor, 0);
		dropSticker(editor, 1);
		click(editor, R.id.img_add_close_iv);
		// The first drop lies beneath, and the second lies on top at the centre, where the tap
		// picks it.
		ADTouchView.Img under = view.mImages.get(0);
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		ADEffects fx = effects();
		// The effect screen shows the very bitmap of the top image, index 1.
		assertSame(bitmap(view.mImages.get(1).getDrawable()), shown(fx));
		Bitmap gray = apply(fx, 1);
		fx.findViewById(R.id.effect_save).performClick();
		closed(fx);
		// The image beneath stays the same object, and the top image now carries the grayscale
		// bitmap itself.
		assertSame(under, view.mImages.get(0));
		assertSame(gray, bitmap(view.mImages.get(1).getDrawable()));
	}

	@Test
	public void editOpensTheBackgroundAndItsSavedResultBecomesTheBackground() throws Exception {
		Bitmap before = background();
		click(editor, R.id.editor_edit);
		ADEffects fx = effects();
		// Edit with no dropped image picked hands over the background bitmap itself.
		assertSame(before, shown(fx));
		Bitmap inverted = apply(fx, 8);
		fx.findViewById(R.id.effect_save).performClick();
		closed(fx);
		// The background only has to match the inverted pixels; it need not be the same bitmap.
		assertTrue(inverted.sameAs(background()));
	}

	@Test
	public void backAsksThenNoLeavesTheImageAsItWasAndYesKeepsTheEdit() throws Exception {
		Bitmap before = background();
		// Neutral is No and runs first, so the background is still the one read into before. The
		// Yes round then inverts it and must keep that edit.
		for (int button : new int[] { AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE }) {
			boolean no = button == AlertDialog.BUTTON_NEUTRAL;
			click(editor, R.id.editor_edit);
			ADEffects fx = effects();
			Bitmap edited = apply(fx, 8);
			click(fx, R.id.effect_back);
			AlertDialog ask = dialog();
			assertEquals("Do you want to save this image before closing?",
					shadowOf(ask).getMessage().toString());
			assertEquals(no ? "No" : "Yes", ask.getButton(button).getText().toString());
			ask.getButton(button).performClick();
			idle();
			// Either answer finishes the screen, and closed passes its result back in both cases.
			closed(fx);
			assertTrue((no ? before : edited).sameAs(background()));
		}
	}
}
