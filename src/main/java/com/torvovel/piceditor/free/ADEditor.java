/*
 * Pixel operations for the effect and editor screens, each working on a copy. Most of them read
 * the source into an int array with pixels, rewrite each colour channel through a ChannelOp in
 * map, and write the array into a fresh bitmap with create. map copies alpha through and clamps
 * every result, so an op may return any int. flip reorders the array instead of changing colours.
 * roundCorner draws the source through a shader onto a new canvas.
 */
package com.torvovel.piceditor.free;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap operations of the effect and editor screens. Each returns a new ARGB_8888 bitmap of the
 * same size and leaves the input as it is; alpha is kept and channels stay within 0..255.
 */
public class ADEditor {

	/** Mirrors the bitmap: mode 1 vertical (top and bottom swapped), 2 horizontal (left and right swapped). */
	public static Bitmap flip(Bitmap src, int mode) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = pixels(src), out = new int[px.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[y * w + x] = px[(mode == 1 ? h - 1 - y : y) * w + (mode == 2 ? w - 1 - x : x)];
		return create(src, out);
	}

	/** Sets each channel to the luminance 0.299 R + 0.587 G + 0.114 B, rounded. */
	public static Bitmap toGrayscale(Bitmap src) {
		// The op ignores ch and v and reads the whole pixel, so all three channels get one grey
		// value. For (100, 150, 200) that is 140.75, which rounds to 141.
		return map(src, (ch, v, p) -> (int) Math.round(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p)));
	}

	/** Adds value to each channel. */
	public static Bitmap doBrightness(Bitmap src, int value) {
		return map(src, (ch, v, p) -> v + value);
	}

	/** Scales each channel around 128 by 1 + contrast: 0 leaves it, -1 gives flat grey, 1 doubles the distance. */
	public static Bitmap setContrast(Bitmap src, float contrast) {
		// For 100 with contrast 0.5 the result is (100-128)*1.5 + 128 = 86; map clamps results
		// that fall outside 0..255.
		return map(src, (ch, v, p) -> Math.round((v - 128) * (1 + contrast)) + 128);
	}

	/** Raises one channel (type 1 red, 2 green, 3 blue) by percent of its value. */
	public static Bitmap boost(Bitmap src, int type, int percent) {
		// Integer division truncates, so 150 with 33 gives 150 + 49 = 199. A type outside 1..3
		// matches no channel and leaves the picture unchanged.
		return map(src, (ch, v, p) -> ch == type - 1 ? v + v * percent / 100 : v);
	}

	/** Rounds each channel down to a multiple of bitOffset; 0 leaves the picture as it is. */
	public static Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
		// 150 with 40 gives 150/40 = 3, then 3*40 = 120; a negative bitOffset also leaves the
		// value as it is.
		return map(src, (ch, v, p) -> bitOffset > 0 ? v / bitOffset * bitOffset : v);
	}

	/** Replaces each channel by 255 minus it. */
	public static Bitmap doInvert(Bitmap src) {
		return map(src, (ch, v, p) -> 255 - v);
	}

	/** Clips the bitmap to a rectangle with corners rounded by radius px; outside them it is transparent. */
	public static Bitmap roundCorner(Bitmap src, int radius) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The rectangle matches the bitmap's bounds, so the shader maps each source pixel onto
		// itself and only the corner arcs are cut away. A radius of 0 draws a plain full
		// rectangle.
		new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		return out;
	}

	/** New value of channel ch (0 red, 1 green, 2 blue) whose value is v in pixel p. */
	private interface ChannelOp {
		int apply(int ch, int v, int p);
	}

	/**
	 * Rewrites the array returned by pixels in place; that array is a fresh copy, so src never
	 * changes.
	 */
	private static Bitmap map(Bitmap src, ChannelOp op) {
		int[] px = pixels(src);
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			// Red, green and blue are computed separately from the original p, so an op that reads
			// p sees values that have not been modified yet.
			px[i] = Color.argb(Color.alpha(p), clamp(op.apply(0, Color.red(p), p)),
					clamp(op.apply(1, Color.green(p), p)), clamp(op.apply(2, Color.blue(p), p)));
		}
		return create(src, px);
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}

	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		// A stride of w packs the rows with no gap, so pixel (x, y) is at index y*w + x. flip
		// relies on this layout.
		src.getPixels(px, 0, w, 0, 0, w, h);
		return px;
	}

	private static Bitmap create(Bitmap src, int[] px) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The array must be exactly w*h long in the same row-major layout that pixels produces.
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
