/*
 * Opens the effect screen from the editor's Edit button, then checks its option strip and its flip
 * menu on the shown image. overrideExecutor makes AsyncTasks run on the calling thread, so an idle
 * after a tap shows the effect's result. shown reads the bitmap of mainImageView anew on each
 * call.
 */
package com.torvovel.piceditor.free;

import static com.torvovel.piceditor.free.AppRun.bitmap;
import static com.torvovel.piceditor.free.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The effect screen's effects and flip menu, opened from the editor's Edit button. */
@RunWith(RobolectricTestRunner.class)
public class EffectOptionsTest {

	private Activity effects;

	@Before
	public void openEffects() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ADPhotoEditor editor = AppRun.startEditor();
		AppRun.click(editor, R.id.editor_edit);
		effects = AppRun.next(editor);
	}

	@Test
	public void grayscaleAppliesAtOnceAndBrightnessWhenTheThumbIsLetGo() {
		Gallery options = (Gallery) effects.findViewById(R.id.effect_option_gallery);
		// The strip holds ten options: position 1 is grayscale and position 2 is brightness.
		assertEquals(10, options.getAdapter().getCount());

		options.performItemClick(null, 1, 1);
		idle();
		int grey = shown().getPixel(10, 10);
		// A grey pixel has equal red, green and blue.
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

		options.performItemClick(null, 2, 2);
		idle();
		SeekBar bar = (SeekBar) effects.findViewById(R.id.seek_bar1);
		// The thumb goes to three quarters of the bar's width, and the brightness is expected once
		// the touch is let go.
		AppRun.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4, bar.getHeight() / 2);
		AppRun.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4, bar.getHeight() / 2);

		assertTrue(bar.getProgress() > 0);
		// Brightness adds the bar's progress to each channel, within 1; for example, a grey red of
		// 100 with progress 50 gives 150.
		assertEquals(Color.red(grey) + bar.getProgress(), Color.red(shown().getPixel(10, 10)), 1);
	}

	@Test
	public void flipMenuMirrorsTheImage() {
		AppRun.menuItem(effects, R.id.effect_filp_rotate, 0).performClick();
		// As in the editor, the red moves from the top left to the bottom left, then to the bottom
		// right.
		assertEquals(Color.RED, AppRun.nearest(shown().getPixel(10, 310)));

		AppRun.menuItem(effects, R.id.effect_filp_rotate, 1).performClick();
		assertEquals(Color.RED, AppRun.nearest(shown().getPixel(230, 310)));
	}

	private Bitmap shown() {
		return bitmap(((ImageView) effects.findViewById(R.id.mainImageView)).getDrawable());
	}
}
