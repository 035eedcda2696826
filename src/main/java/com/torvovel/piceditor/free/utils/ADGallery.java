/*
 * Gallery that tells single taps from double taps on an item. Each item click is recorded into
 * shared fields and queues a delayed SINGLE_TAP message on a Handler. A second click on the same
 * position before the double-tap timeout cancels it and posts DOUBLE_TAP instead. The handler then
 * calls the registered OnItemDoubleTapListener with the fields from the last click, so taps are
 * reported only after setOnItemDoubleClickListener has been called.
 */
package com.torvovel.piceditor.free.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Gallery;

public class ADGallery extends Gallery {

	private static final int SINGLE_TAP = 1;
	private static final int DOUBLE_TAP = 2;
	/**
	 * Window for the second tap, taken from the platform's double-tap timeout; a pending single
	 * tap fires only after it ends.
	 */
	private static final int DELAY = ViewConfiguration.getDoubleTapTimeout();
	private static String TAG = "DoubleTapListView";

	public ADGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ADGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADGallery(Context context) {
		super(context);
	}

	/**
	 * True while a first click waits for its SINGLE_TAP to fire; mPositionHolder keeps that
	 * click's position so a second click can be matched against it.
	 */
	private boolean mTookFirstEvent = false;
	private int mPositionHolder = -1;
	private int mPosition = -1;

	private OnItemDoubleTapListener mOnDoubleTapListener = null;
	private AdapterView<?> mParent = null;
	private View mView = null;
	private long mId = 0x0000301B;
	private Message mMessage = null;

	/**
	 * Reads the fields last written by onItemClick, so each callback reports the parent, view,
	 * position and id of the most recent click.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SINGLE_TAP:
				// Clearing the flag lets the next click start a new pair.
				mTookFirstEvent = false;
				mOnDoubleTapListener.OnSingleTap(mParent, mView, mPosition, mId);
				break;

			case DOUBLE_TAP:
				mOnDoubleTapListener.OnDoubleTap(mParent, mView, mPosition, mId);
				break;

			default:
				break;
			}
		}
	};

	public void setOnItemDoubleClickListener(
			OnItemDoubleTapListener listener) {
		mOnDoubleTapListener = listener;

		if (mOnDoubleTapListener == null) {
			throw new IllegalArgumentException(
					"OnItemDoubleTapListener cannot be null");
		}

		// Installing this replaces any item click listener set earlier on the gallery.
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mParent = parent;
				mView = view;
				mPosition = position;
				mId = id;

				// Example: clicks on item 3 and then item 3 within DELAY give one OnDoubleTap and
				// no OnSingleTap, while clicks on 3 and then 5 drop the single tap for 3 and
				// report a single tap for 5 after DELAY.
				if (mTookFirstEvent == false) {
					mPositionHolder = position;
					mTookFirstEvent = true;

					mMessage = (mMessage == null) ? new Message()
							: mHandler.obtainMessage();
					// Removing older SINGLE_TAP messages keeps at most one single tap pending.
					mHandler.removeMessages(SINGLE_TAP);

					mMessage.what = SINGLE_TAP;
					mHandler.sendMessageDelayed(mMessage, DELAY);
				} else if (mPositionHolder == position) {
					mHandler.removeMessages(SINGLE_TAP);
					mPosition = position;
					mMessage = mHandler.obtainMessage();
					mMessage.what = DOUBLE_TAP;

					// Posting at the front delivers the double tap ahead of other queued messages,
					// and clearing the flag makes a third click start a new pair.
					mHandler.sendMessageAtFrontOfQueue(mMessage);
					mTookFirstEvent = false;
				} else {
					mMessage = mHandler.obtainMessage();
					mHandler.removeMessages(SINGLE_TAP);
					mTookFirstEvent = true;
					mMessage.what = SINGLE_TAP;
					mPositionHolder = position;
					mHandler.sendMessageDelayed(mMessage, DELAY);
				}
			}
		});

	}

	public interface OnItemDoubleTapListener {

		public void OnDoubleTap(AdapterView<?> parent, View view, int position,
				long id);

		public void OnSingleTap(AdapterView<?> parent, View view, int position,
				long id);
	}

}
