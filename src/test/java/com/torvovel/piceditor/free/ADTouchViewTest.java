package com.torvovel.piceditor.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torvovel.piceditor.free.utils.ADGlobals;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The touch rules of ADTouchView / ADTouchController, and the static helpers. */
@RunWith(RobolectricTestRunner.class)
public class ADTouchViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ADPhotoEditor editor;

	private ADTouchView view;

	private float cx, cy;

	@Before
	public void setUp() {
		ADGlobals.ScreenWidth = 320;
		ADGlobals.ScreenHeight = 470;
		ADGlobals.extStorageDirectory = tmp.getRoot().getPath();
		new File(tmp.getRoot(), "PicEditor").mkdirs();
		ADGlobals.selectedBg = drawable(320, 470, Color.WHITE);
		editor = Robolectric.buildActivity(ADPhotoEditor.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		view = (ADTouchView) editor.findViewById(R.id.img_view);
		cx = view.getWidth() / 2f;
		cy = view.getHeight() / 2f;
		assertTrue(cx > 150 && cy > 150);
	}

	private static BitmapDrawable drawable(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return new BitmapDrawable(b);
	}

	/** Sends one event whose pointers, by index, are at the given x, y pairs. */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pointer(int action, int index) {
		return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	/** A big image with a small one on top, both centred. */
	private ADTouchView.Img[] bigUnderSmall() {
		view.setImage(editor, drawable(200, 200, Color.BLUE));
		view.setImage(editor, drawable(100, 100, Color.RED));
		return new ADTouchView.Img[] { view.mImages.get(0), view.mImages.get(1) };
	}

	@Test
	public void oneFingerDragsTheTopmostImageUnderItWithoutATap() {
		ADTouchView.Img[] imgs = bigUnderSmall();
		touch(MotionEvent.ACTION_DOWN, cx + 10, cy + 10);
		touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
		touch(MotionEvent.ACTION_MOVE, cx + 60, cy + 40);
		touch(MotionEvent.ACTION_UP, cx + 60, cy + 40);

		assertEquals(cx + 50, imgs[1].x, 0.01);
		assertEquals(cy + 30, imgs[1].y, 0.01);
		assertEquals(cx, imgs[0].x, 0.01);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The view draws the moved image where it now is.
		Bitmap shot = ADTouchView.getImage(editor, view);
		assertEquals(Color.RED, shot.getPixel((int) cx + 95, (int) cy + 75));
		assertEquals(Color.BLUE, shot.getPixel((int) cx - 20, (int) cy - 20));
	}

	@Test
	public void twoFingersScaleAndRotateTheImageAndTheFingerLeftDragsOn() {
		view.setImage(editor, drawable(100, 100, Color.RED));
		ADTouchView.Img img = view.mImages.get(0);
		touch(MotionEvent.ACTION_DOWN, cx - 20, cy);
		touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), cx - 20, cy, cx + 20, cy);
		// From 40 px apart, left to right, to 80 px apart, top to bottom.
		touch(MotionEvent.ACTION_MOVE, cx, cy - 40, cx, cy + 40);
		assertEquals(2, img.scale, 0.001);
		assertEquals(90, img.angle, 0.001);
		assertEquals(cx, img.x, 0.01);

		touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), cx, cy - 40, cx, cy + 40);
		touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 40);
		touch(MotionEvent.ACTION_UP, cx + 30, cy + 40);
		assertEquals(cx + 30, img.x, 0.01);
		assertEquals(2, img.scale, 0.001);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aTouchLiftedWithoutMovingTapsTheTopmostImageUnderIt() {
		ADTouchView.Img[] imgs = bigUnderSmall();
		// Outside the small image only the big one is hit; a 2 px wobble is still a tap.
		touch(MotionEvent.ACTION_DOWN, cx + 80, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 82, cy + 1);
		touch(MotionEvent.ACTION_UP, cx + 82, cy + 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		assertEquals("Remove", shadowOf(menu).getItems()[1].toString());
		assertSame(imgs[0], ADGlobals.lastImg);
		assertEquals(cx + 80, ADGlobals.lastTouchPoint.x, 0.01);

		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_UP, cx, cy);
		assertSame(imgs[1], ADGlobals.lastImg);

		// Nothing under the finger: no menu.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		touch(MotionEvent.ACTION_DOWN, cx + 140, cy);
		touch(MotionEvent.ACTION_UP, cx + 140, cy);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void replaceKeepsThePlaceAngleAndOnScreenSizeOfANewBitmap() {
		view.setImage(editor, drawable(100, 100, Color.RED));
		ADTouchView.Img img = view.mImages.get(0);
		img.x += 10;
		img.angle = 30;
		img.drawable = drawable(200, 50, Color.GREEN);
		view.replace(img, img);
		assertSame(img, view.mImages.get(0));
		assertEquals(0.5, img.scale, 0.001);
		assertEquals(cx + 10, img.x, 0.01);
		assertEquals(30, img.angle, 0.001);
	}

	@Test
	public void unreadablePicturesGiveNull() throws Exception {
		File text = tmp.newFile("notes.jpg");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		Context c = editor;
		assertNull(ADTouchView.getDrawableImageFromPath(c, "file:///no/such/dir/a.jpg"));
		assertNull(ADTouchView.getDrawableImageFromPath(c, android.net.Uri.fromFile(text).toString()));
		assertNull(ADTouchView.getDrawableImageFromPath(c, "content://nobody/images/1"));
		assertNull(ADTouchView.getImage(c, new View(c)));
	}

	@Test
	public void saveToSDTurnsALandscapePictureAQuarterCounterClockwise() throws Exception {
		Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				b.setPixel(x, y, Color.RED);
		View v = new View(editor);
		v.setBackground(new BitmapDrawable(editor.getResources(), b));
		v.layout(0, 0, 100, 50);

		android.net.Uri uri = ADTouchView.saveToSD(editor, v, "turned", false);
		assertEquals(new File(tmp.getRoot(), "PicEditor/turned.jpg").getPath(), uri.getPath());
		byte[] jpeg = Files.readAllBytes(new File(uri.getPath()).toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertNotNull(saved);
		assertEquals(50, saved.getWidth());
		assertEquals(100, saved.getHeight());
		// The top-left corner goes to the bottom-left.
		assertEquals(255, Color.red(saved.getPixel(5, 95)), 40);
		assertEquals(255, Color.blue(saved.getPixel(5, 5)), 40);
		assertEquals(255, Color.blue(saved.getPixel(45, 95)), 40);
	}
}
