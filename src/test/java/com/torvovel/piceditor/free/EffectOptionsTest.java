package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 8 and 10 on the effect screen, opened from the editor's Edit button. */
@RunWith(RobolectricTestRunner.class)
public class EffectOptionsTest {

	private Activity effects;

	@Before
	public void openEffects() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ADPhotoEditor editor = AppRun.startEditor();
		editor.findViewById(R.id.editor_edit).performClick();
		effects = AppRun.next(editor);
	}

	@Test
	public void grayscaleAppliesAtOnceAndBrightnessWhenTheThumbIsLetGo() {
		Gallery options = (Gallery) effects.findViewById(R.id.effect_option_gallery);
		assertEquals(10, options.getAdapter().getCount());

		options.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		int grey = shown().getPixel(10, 10);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

		options.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = (SeekBar) effects.findViewById(R.id.seek_bar1);
		assertEquals(View.VISIBLE, ((View) bar.getParent()).getVisibility());
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 3 / 4);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(bar.getProgress() > 0);
		assertEquals(Color.red(grey) + bar.getProgress(), Color.red(shown().getPixel(10, 10)), 1);
	}

	@Test
	public void flipMenuMirrorsTheImage() {
		flipItem(0).performClick();
		assertEquals(Color.RED, HomeTest.nearest(shown().getPixel(10, 310)));

		flipItem(1).performClick();
		assertEquals(Color.RED, HomeTest.nearest(shown().getPixel(230, 310)));
		assertEquals(Color.BLUE, HomeTest.nearest(shown().getPixel(10, 310)));
	}

	private View flipItem(int index) {
		effects.findViewById(R.id.effect_filp_rotate).performClick();
		LinearLayout items = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		assertEquals(2, items.getChildCount());
		return items.getChildAt(index);
	}

	private Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) effects.findViewById(R.id.mainImageView))
				.getDrawable()).getBitmap();
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
	}
}
