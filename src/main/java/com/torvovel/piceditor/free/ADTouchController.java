/*
 * Gesture logic for ADTouchView. ACTION_DOWN picks the image under the first finger. begin then
 * records a reference touch and that image's x, y, scale and angle. Each move sets the image's
 * fields from those saved values plus the change since the reference, never step by step, and then
 * redraws the view. Pointer changes restart the reference, so the image does not jump when fingers
 * are added or lifted.
 */
package com.torvovel.piceditor.free;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns an ADTouchView's touches into changes of the image they hold: the topmost image under the
 * first finger is taken; one finger drags it, two fingers scale and rotate it, and a touch that
 * lifts without moving past the touch slop taps it (ADPhotoEditor.toast).
 */
public class ADTouchController {

	/** The fingers down: count (1 or 2) and their view points; the second is the first if alone. */
	public static class PointInfo {

		public final int count;

		public final float x, y, x2, y2;

		public PointInfo(float x, float y) {
			this(1, x, y, x, y);
		}

		PointInfo(int count, float x, float y, float x2, float y2) {
			this.count = count;
			this.x = x;
			this.y = y;
			this.x2 = x2;
			this.y2 = y2;
		}

		/** The first two pointers of e that stay down, leaving out the one at index skip (or -1). */
		static PointInfo of(MotionEvent e, int skip) {
			// With pointers 0, 1, 2 and skip 1, p becomes {0, 2}. With a single pointer, second
			// falls back to p[0], so span is 0.
			int[] p = new int[2];
			int n = 0;
			for (int i = 0; i < e.getPointerCount() && n < 2; i++)
				if (i != skip)
					p[n++] = i;
			int second = n > 1 ? p[1] : p[0];
			return new PointInfo(n, e.getX(p[0]), e.getY(p[0]), e.getX(second), e.getY(second));
		}

		float span() {
			return (float) Math.hypot(x2 - x, y2 - y);
		}

		/** The direction from the first finger to the second, in degrees. */
		float angle() {
			return (float) Math.toDegrees(Math.atan2(y2 - y, x2 - x));
		}
	}

	private final ADTouchView view;

	/**
	 * The distance in pixels a finger may wander from the down point and still count as a tap.
	 */
	private final int slop;

	/** The image held, and the touch and its state when the current gesture (re)started. */
	private ADTouchView.Img img;

	private PointInfo down, start;

	private float startX, startY, startScale, startAngle;

	private boolean moved;

	ADTouchController(ADTouchView view) {
		this.view = view;
		slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// img may be null. start is still set, so later moves are measured but change nothing.
			down = PointInfo.of(e, -1);
			img = view.imageAt(down.x, down.y);
			moved = false;
			begin(down);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Two fingers are never a tap.
			moved = true;
			begin(PointInfo.of(e, -1));
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting pointer is still in this event, so it is left out, and the reference
			// restarts from the fingers that stay down.
			begin(PointInfo.of(e, e.getActionIndex()));
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down before it, or one after an up or a cancel, is ignored.
			if (start == null)
				break;
			PointInfo p = PointInfo.of(e, -1);
			// Measured from the first down point, not from start. Once set, moved stays true until
			// the next down.
			if (Math.hypot(p.x - down.x, p.y - down.y) > slop)
				moved = true;
			if (moved && img != null)
				apply(p);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && img != null)
				ADPhotoEditor.toast(img, down);
			img = null;
			start = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			img = null;
			start = null;
			break;
		}
		return true;
	}

	/** Starts measuring from p, with the held image as it is now. */
	private void begin(PointInfo p) {
		start = p;
		if (img != null) {
			startX = img.x;
			startY = img.y;
			startScale = img.scale;
			startAngle = img.angle;
		}
	}

	private void apply(PointInfo p) {
		// A drag applies unless both the reference and the current touch have two fingers. This
		// lets a single finger left after a pinch drag on.
		if (p.count > 1 && start.count > 1) {
			// Guards the division when the two fingers start at the same point; the scale then
			// keeps its last value.
			if (start.span() > 0)
				img.scale = startScale * p.span() / start.span();
			img.angle = startAngle + p.angle() - start.angle();
		} else {
			// Example: a down at cx+10 and a move to cx+60 give x = startX + 50.
			img.x = startX + p.x - start.x;
			img.y = startY + p.y - start.y;
		}
		view.invalidate();
	}
}
