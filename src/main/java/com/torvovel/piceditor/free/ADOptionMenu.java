/*
 * A focusable popup that holds the inflated my_option row. ADOptionItems are added to the row, and
 * it is shown below the anchor view.
 */
package com.torvovel.piceditor.free;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup by its anchor view holding a row of ADOptionItems. The items' listeners dismiss it.
 */
public class ADOptionMenu {

	private View anchor;

	private LinearLayout tracks;

	private PopupWindow window;

	public ADOptionMenu(View anchor) {
		this.anchor = anchor;

		// The row is inflated with no parent, so it takes its size from the popup's WRAP_CONTENT.
		tracks = (LinearLayout) LayoutInflater.from(anchor.getContext())
				.inflate(R.layout.my_option, null);

		window = new PopupWindow(tracks, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	/**
	 * Items appear in the order they are added. Adding them before show sizes the popup to fit
	 * them.
	 */
	public void addActionItem(ADOptionItem item) {
		tracks.addView(item.getView(anchor.getContext()));
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
