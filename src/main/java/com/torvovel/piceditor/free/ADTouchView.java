/*
 * The editor's layer of dropped images, each an Img with its own centre, scale and angle, drawn in
 * list order. ADTouchController changes those fields and finds images through imageAt. setImage
 * and replace choose the starting scale and position. The static helpers decode pictures sized to
 * the screen, render a view to a bitmap, and hand a rendered view to ADGlobals for saving.
 */
package com.torvovel.piceditor.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's layer of dropped images, drawn in list order over the background, so the last one
 * is on top. Touches go to an ADTouchController, which drags, scales, rotates and taps them.
 */
public class ADTouchView extends View {

	/** The dropped images, bottom first. */
	public final List<Img> mImages = new ArrayList<Img>();

	/**
	 * Created with the view itself; its constructor reads the touch slop from this view's context.
	 */
	private final ADTouchController controller = new ADTouchController(this);

	public ADTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One dropped image: its drawable, drawn centred on (x, y), scaled by scale and turned by angle
	 * degrees. w and h are the drawable's size when it was placed.
	 */
	public static class Img {

		public Drawable drawable;

		/**
		 * These fields are package-private so that ADTouchController and replace can change them
		 * directly.
		 */
		float x, y, scale = 1, angle;

		int w, h;

		Img(Drawable drawable) {
			this.drawable = drawable;
			measure();
		}

		public Drawable getDrawable() {
			return drawable;
		}

		/** Takes the size of the current drawable. */
		void measure() {
			// The minimum of 1 covers drawables whose intrinsic size is -1 or 0. It keeps the
			// scale divisions in setImage and replace finite.
			w = Math.max(1, drawable.getIntrinsicWidth());
			h = Math.max(1, drawable.getIntrinsicHeight());
		}

		/** Whether the view point (px, py) falls on the image as drawn. */
		boolean contains(float px, float py) {
			// Moves the point into the image's own frame: it turns back by -angle and divides by
			// scale, then compares with half the size. At scale 2 with w = 100, a point 80 px
			// right of centre gives lx = 40, which is a hit.
			double a = Math.toRadians(-angle);
			float dx = px - x, dy = py - y;
			double lx = (dx * Math.cos(a) - dy * Math.sin(a)) / scale;
			double ly = (dx * Math.sin(a) + dy * Math.cos(a)) / scale;
			return Math.abs(lx) <= w / 2f && Math.abs(ly) <= h / 2f;
		}

		void draw(Canvas canvas) {
			// save and restore keep each image's translate, rotate and scale from carrying over to
			// the next image.
			canvas.save();
			canvas.translate(x, y);
			canvas.rotate(angle);
			canvas.scale(scale, scale);
			// w - w/2 keeps odd sizes whole: w = 101 gives bounds -50..51.
			drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
			drawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Img img : mImages)
			img.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return controller.onTouchEvent(event);
	}

	/** The topmost image under the view point (x, y), or null. */
	Img imageAt(float x, float y) {
		// Walks from the end of the list, since the last image is drawn on top.
		for (int i = mImages.size() - 1; i >= 0; i--)
			if (mImages.get(i).contains(x, y))
				return mImages.get(i);
		return null;
	}

	/**
	 * Drops d on top, centred in the view (in a display-sized square before layout) and shrunk,
	 * if need be, so that its longer side fits the screen's shorter side. A null d is ignored.
	 */
	public void setImage(Context context, Drawable d) {
		if (d == null)
			return;
		Img img = new Img(d);
		// A 200 px image with size 100 gets scale 0.5. Smaller images keep scale 1, and a size of
		// 0 or less also leaves scale 1.
		int size = ADGlobals.getDisplaySize();
		if (size > 0)
			img.scale = Math.min(1f, (float) size / Math.max(img.w, img.h));
		img.x = (getWidth() > 0 ? getWidth() : size) / 2f;
		img.y = (getHeight() > 0 ? getHeight() : size) / 2f;
		mImages.add(img);
		invalidate();
	}

	public void clear() {
		mImages.clear();
		invalidate();
	}

	public void removeImg(Img img) {
		mImages.remove(img);
		invalidate();
	}

	/**
	 * Puts newImg in oldImg's place in the stack, at its position and angle and with its longer
	 * side as long on screen as before, whatever the new drawable's size. The two may be one
	 * object whose drawable was just changed. Nothing happens if oldImg is no longer shown.
	 */
	public void replace(Img oldImg, Img newImg) {
		// Img does not override equals, so this matches by identity.
		int i = mImages.indexOf(oldImg);
		if (i < 0)
			return;
		// The old values are read before newImg.measure, because when both are one object measure
		// overwrites w and h.
		float x = oldImg.x, y = oldImg.y, angle = oldImg.angle;
		// Example: a 100x100 image at scale 1 gives extent 100; a new 200x50 drawable then gets
		// scale 100/200 = 0.5.
		float extent = oldImg.scale * Math.max(oldImg.w, oldImg.h);
		newImg.measure();
		newImg.x = x;
		newImg.y = y;
		newImg.angle = angle;
		newImg.scale = extent / Math.max(newImg.w, newImg.h);
		mImages.set(i, newImg);
		invalidate();
	}

	/** The D-pad centre: taps the topmost image at its centre, as a finger would. */
	public void trackballClicked() {
		// Does nothing when no image has been dropped.
		if (!mImages.isEmpty()) {
			Img top = mImages.get(mImages.size() - 1);
			ADPhotoEditor.toast(top, new ADTouchController.PointInfo(top.x, top.y));
		}
	}

	/**
	 * Reads a picture from a content or file Uri, halving it while its longer side stays at least
	 * the screen's longer side. Null when it cannot be read or decoded.
	 */
	public static Drawable getDrawableImage(Context context, Uri uri) {
		try {
			// The content resolver opens both content: and file: Uris, so camera files and album
			// picks share this path.
			InputStream in = context.getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[16384];
				// read returns -1 at the end of the stream. The buffer is never empty, so the loop
				// stops only there.
				for (int n; (n = in.read(buf)) > 0;)
					bytes.write(buf, 0, n);
			} finally {
				in.close();
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This decode fills only outWidth and outHeight, with no pixels. Data it cannot read
			// leaves them at -1, the loop below is skipped, and the real decode returns null.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int side = Math.max(opts.outWidth, opts.outHeight);
			int screen = Math.max(ADGlobals.ScreenWidth, ADGlobals.ScreenHeight);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Example: side 4000 and screen 1000 give 2 (2000 ≥ 1000), then 4 (1000 ≥ 1000), then
			// stop at 500, so the picture decodes at about 1000 px. An unset screen size of 0
			// decodes at full size.
			while (screen > 0 && side / (opts.inSampleSize * 2) >= screen)
				opts.inSampleSize *= 2;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return null;
		}
	}

	/** getDrawableImage for a Uri given as a string, such as "file:///.../a.jpg". */
	public static Drawable getDrawableImageFromPath(Context context, String uriString) {
		return uriString == null ? null : getDrawableImage(context, Uri.parse(uriString));
	}

	public static Bitmap getDrawableImageFromResource(Context context, Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/** The view drawn into a new bitmap of its size as it looks now; null before layout. */
	public static Bitmap getImage(Context context, View view) {
		// Before layout the view has no size, and createBitmap would throw for 0.
		if (view.getWidth() <= 0 || view.getHeight() <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		// view.draw renders the background and the onDraw content, so the bitmap shows what is on
		// screen.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the view's picture as PicEditor/<name>.jpg, turned a quarter counter-clockwise when
	 * isPortrait is false, and returns its Uri; null when the view has no picture.
	 */
	public static Uri saveToSD(Context context, View view, String name, boolean isPortrait) {
		Bitmap bitmap = getImage(context, view);
		if (bitmap == null)
			return null;
		if (!isPortrait) {
			Matrix mat = new Matrix();
			// A negative angle turns counter-clockwise, and width and height swap: a 100x50 bitmap
			// becomes 50x100.
			mat.postRotate(-90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					mat, true);
		}
		return ADGlobals.saveBgImage(bitmap, name);
	}
}
