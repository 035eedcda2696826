/*
 * Robolectric tests of ADEditor. They use tiny bitmaps with known pixels and check each expected
 * value by hand arithmetic. They also check that every operation returns a new bitmap of the same
 * size and leaves its input unchanged.
 */
package com.torvovel.piceditor.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies working Bitmap and Color classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ADEditorTest {

	private static final int KNOWN = Color.rgb(100, 150, 200);

	/** An immutable bitmap, like a decoded one, of w x h pixels given row by row. */
	private static Bitmap bitmap(int w, int h, int... colors) {
		return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	private static int only(Bitmap b) {
		return b.getPixel(0, 0);
	}

	@Test
	public void everyOperationGivesANewBitmapOfTheSameSizeAndLeavesTheInput() {
		// Every pixel differs: red runs 0..199, so an operation that wrote back into src would
		// show up in the final check.
		int[] colors = new int[20 * 10];
		for (int i = 0; i < colors.length; i++)
			colors[i] = Color.rgb(i, 255 - i, 100);
		Bitmap src = bitmap(20, 10, colors);
		Bitmap[] results = { ADEditor.flip(src, 1), ADEditor.flip(src, 2), ADEditor.toGrayscale(src),
				ADEditor.doBrightness(src, 40), ADEditor.setContrast(src, 0.5f), ADEditor.boost(src, 1, 40),
				ADEditor.boost(src, 2, 40), ADEditor.boost(src, 3, 40), ADEditor.decreaseColorDepth(src, 40),
				ADEditor.doInvert(src), ADEditor.roundCorner(src, 5) };
		for (Bitmap out : results) {
			assertNotSame(src, out);
			assertEquals(20, out.getWidth());
			assertEquals(10, out.getHeight());
		}
		assertArrayEquals(colors, pixels(src));
	}

	@Test
	public void flipModeOneSwapsTopAndBottomModeTwoLeftAndRight() {
		int a = Color.RED, b = Color.GREEN, c = Color.BLUE, d = Color.WHITE, e = Color.BLACK, f = Color.YELLOW;
		// Rows are a b c and d e f. Mode 1 swaps the rows, and mode 2 reverses each row.
		Bitmap src = bitmap(3, 2, a, b, c, d, e, f);
		assertArrayEquals(new int[] { d, e, f, a, b, c }, pixels(ADEditor.flip(src, 1)));
		assertArrayEquals(new int[] { c, b, a, f, e, d }, pixels(ADEditor.flip(src, 2)));
	}

	@Test
	public void colourOperationsChangeAKnownPixel() {
		Bitmap src = bitmap(1, 1, KNOWN);
		// 0.299*100 + 0.587*150 + 0.114*200 = 140.75
		assertEquals(Color.rgb(141, 141, 141), only(ADEditor.toGrayscale(src)));
		assertEquals(Color.rgb(140, 190, 240), only(ADEditor.doBrightness(src, 40)));
		// distance from 128 times 1.5
		assertEquals(Color.rgb(86, 161, 236), only(ADEditor.setContrast(src, 0.5f)));
		// 100 + 100*40/100 = 140; the next lines give 150 + 60 = 210 and 200 + 40 = 240.
		assertEquals(Color.rgb(140, 150, 200), only(ADEditor.boost(src, 1, 40)));
		assertEquals(Color.rgb(100, 210, 200), only(ADEditor.boost(src, 2, 40)));
		assertEquals(Color.rgb(100, 150, 240), only(ADEditor.boost(src, 3, 20)));
		// 100/40 = 2 → 80, 150/40 = 3 → 120, 200/40 = 5 → 200.
		assertEquals(Color.rgb(80, 120, 200), only(ADEditor.decreaseColorDepth(src, 40)));
		assertEquals(Color.rgb(155, 105, 55), only(ADEditor.doInvert(src)));
	}

	@Test
	public void channelsAreClampedAt0And255() {
		Bitmap src = bitmap(1, 1, Color.rgb(20, 128, 250));
		// Contrast 1 doubles the distance from 128: 20 → -88 clamps to 0, 250 → 372 clamps to 255,
		// and 128 stays.
		assertEquals(Color.rgb(0, 128, 255), only(ADEditor.setContrast(src, 1f)));
	}

	@Test
	public void barZeroLeavesThePictureExceptContrastWhichGoesFlatGrey() {
		Bitmap src = bitmap(1, 1, KNOWN);
		assertEquals(KNOWN, only(ADEditor.doBrightness(src, 0)));
		assertEquals(KNOWN, only(ADEditor.boost(src, 1, 0)));
		assertEquals(KNOWN, only(ADEditor.decreaseColorDepth(src, 0)));
		assertEquals(KNOWN, only(ADEditor.roundCorner(src, 0)));
		assertEquals(KNOWN, only(ADEditor.setContrast(src, 0f)));
		// bar 0 maps to contrast -1
		assertEquals(Color.rgb(128, 128, 128), only(ADEditor.setContrast(src, -1f)));
	}

	@Test
	public void roundCornerMakesTheCornersTransparentAndKeepsTheMiddle() {
		int[] colors = new int[20 * 20];
		Arrays.fill(colors, KNOWN);
		Bitmap out = ADEditor.roundCorner(bitmap(20, 20, colors), 5);
		// With radius 5, each corner pixel lies outside its arc and stays fully transparent.
		for (int[] xy : new int[][] { { 0, 0 }, { 19, 0 }, { 0, 19 }, { 19, 19 } })
			assertEquals(0, Color.alpha(out.getPixel(xy[0], xy[1])));
		assertEquals(KNOWN, out.getPixel(10, 10));
		// (10, 0) is on the straight part of the top edge, between the arcs, so it keeps its
		// colour.
		assertEquals(KNOWN, out.getPixel(10, 0));
	}
}
