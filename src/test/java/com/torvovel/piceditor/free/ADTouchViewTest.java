/*
 * Robolectric tests that drive a live editor's ADTouchView with synthetic touch events. They check
 * drag, pinch, tap and replace against numbers worked out from the image centres. They also cover
 * the static decode and save helpers. Every test starts from a laid-out editor, so cx and cy are
 * the view's real centre.
 */
package com.torvovel.piceditor.free;

import static android.view.MotionEvent.*;
import static com.torvovel.piceditor.free.AppRun.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvovel.piceditor.free.utils.ADGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The touch rules of ADTouchView / ADTouchController, and its static helpers. */
@RunWith(RobolectricTestRunner.class)
public class ADTouchViewTest {

	private ADPhotoEditor editor;

	private ADTouchView view;

	private float cx, cy;

	@Before
	public void setUp() throws Exception {
		// Going through launch and an album pick leaves the view laid out, so its width and height
		// are non-zero.
		editor = startEditor();
		view = editor.findViewById(R.id.img_view);
		cx = view.getWidth() / 2f;
		cy = view.getHeight() / 2f;
	}

	private BitmapDrawable drawable(int w, int h) {
		return new BitmapDrawable(editor.getResources(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Builds a two-pointer event with pointer ids 0 and 1. For a pointer action, the caller shifts
	 * the pointer index into action.
	 */
	private void fingers(int action, float x0, float y0, float x1, float y1) {
		PointerProperties[] ids = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] at = { new PointerCoords(), new PointerCoords() };
		ids[1].id = 1;
		at[0].x = x0;
		at[0].y = y0;
		at[1].x = x1;
		at[1].y = y1;
		long now = SystemClock.uptimeMillis();
		// Argument order: pointer count 2, then metaState, buttonState, xPrecision, yPrecision,
		// deviceId, edgeFlags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	/** A big image under a small one, both centred. */
	private ADTouchView.Img[] bigUnderSmall() {
		// imgs[0] is the 200 px image underneath, and imgs[1] is the 100 px one on top. Both sit
		// at the centre.
		view.setImage(editor, drawable(200, 200));
		view.setImage(editor, drawable(100, 100));
		return view.mImages.toArray(new ADTouchView.Img[0]);
	}

	@Test
	public void oneFingerDragsTheTopmostImageUnderItWithoutATap() {
		ADTouchView.Img[] imgs = bigUnderSmall();
		// cx+10 is within the small image's half-width of 50. The total move of (50, 30) passes
		// the slop, so the image follows exactly.
		touch(view, ACTION_DOWN, cx + 10, cy + 10);
		touch(view, ACTION_MOVE, cx + 30, cy + 20);
		touch(view, ACTION_MOVE, cx + 60, cy + 40);
		touch(view, ACTION_UP, cx + 60, cy + 40);
		assertEquals(cx + 50, imgs[1].x, 0.01);
		assertEquals(cy + 30, imgs[1].y, 0.01);
		assertEquals(cx, imgs[0].x, 0.01);
		// No dialog means the drag did not also count as a tap.
		assertNull(dialog());
	}

	@Test
	public void twoFingersScaleAndRotateTheImageAndTheFingerLeftDragsOn() {
		view.setImage(editor, drawable(100, 100));
		ADTouchView.Img img = view.mImages.get(0);
		touch(view, ACTION_DOWN, cx - 20, cy);
		// The second finger goes down 40 px to the right, so the reference has a span of 40 and an
		// angle of 0°.
		fingers(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, cx - 20, cy, cx + 20, cy);
		// From 40 px apart, left to right, to 80 px apart, top to bottom.
		fingers(ACTION_MOVE, cx, cy - 40, cx, cy + 40);
		// Scale 80/40 = 2; the angle runs from 0° to 90°, since the second finger is now straight
		// below.
		assertEquals(2, img.scale, 0.001);
		assertEquals(90, img.angle, 0.001);

		// No index is shifted in, so pointer 0, the top finger, lifts. The reference restarts from
		// the finger at (cx, cy+40) and the image at x = cx.
		fingers(ACTION_POINTER_UP, cx, cy - 40, cx, cy + 40);
		touch(view, ACTION_MOVE, cx + 30, cy + 40);
		touch(view, ACTION_UP, cx + 30, cy + 40);
		assertEquals(cx + 30, img.x, 0.01);
	}

	@Test
	public void aTouchLiftedWithoutMovingTapsTheTopmostImageUnderIt() {
		ADTouchView.Img[] imgs = bigUnderSmall();
		// Nothing under the finger: no menu.
		touch(view, ACTION_DOWN, cx + 140, cy);
		touch(view, ACTION_UP, cx + 140, cy);
		assertNull(dialog());

		// Outside the small image only the big one is hit; a 2 px wobble is still a tap.
		touch(view, ACTION_DOWN, cx + 80, cy);
		touch(view, ACTION_MOVE, cx + 82, cy + 1);
		touch(view, ACTION_UP, cx + 82, cy + 1);
		assertTrue(dialog().isShowing());
		// The test expects a tap to record the tapped image in ADGlobals.lastImg.
		assertSame(imgs[0], ADGlobals.lastImg);

		// At the centre both images are hit, and the small one on top wins.
		touch(view, ACTION_DOWN, cx, cy);
		touch(view, ACTION_UP, cx, cy);
		assertSame(imgs[1], ADGlobals.lastImg);
	}

	@Test
	public void replaceKeepsThePlaceAngleAndOnScreenSizeOfANewBitmap() {
		view.setImage(editor, drawable(100, 100));
		ADTouchView.Img img = view.mImages.get(0);
		img.x += 10;
		img.angle = 30;
		// The drawable is changed in place and one object is passed as both old and new, the case
		// replace's comment allows.
		img.drawable = drawable(200, 50);
		view.replace(img, img);
		// The extent was 100 at scale 1; the new longer side is 200, so the scale is 0.5.
		assertEquals(0.5, img.scale, 0.001);
		assertEquals(cx + 10, img.x, 0.01);
		assertEquals(30, img.angle, 0.001);
	}

	@Test
	public void unreadablePicturesGiveNull() throws Exception {
		// The name ends in .jpg but the bytes are text, so only the decode can fail. The
		// missing-file path fails at open.
		File text = new File(editor.getCacheDir(), "notes.jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		assertNull(ADTouchView.getDrawableImageFromPath(editor, "file:///no/such/dir/a.jpg"));
		assertNull(ADTouchView.getDrawableImageFromPath(editor, Uri.fromFile(text).toString()));
	}

	@Test
	public void saveToSDTurnsALandscapePictureAQuarterCounterClockwise() throws Exception {
		BitmapDrawable land = drawable(100, 50);
		// i % 20 and i / 20 cover columns 0..19 and rows 0..19: a 20x20 red block in the top left.
		for (int i = 0; i < 400; i++)
			land.getBitmap().setPixel(i % 20, i / 20, Color.RED);
		View v = new View(editor);
		v.setBackground(land);
		// The manual layout gives the view its size, without which saveToSD returns null.
		v.layout(0, 0, 100, 50);
		Uri uri = ADTouchView.saveToSD(editor, v, "turned", false);
		Bitmap saved = bitmap(ADTouchView.getDrawableImage(editor, uri));
		// A counter-clockwise quarter turn makes the old width of 100 the new height.
		assertEquals(100, saved.getHeight());
		// The top left corner goes to the bottom left.
		assertEquals(255, Color.red(saved.getPixel(5, 95)), 40);
	}
}
