/*
 * A single option in an ADOptionMenu, built as a centred TextView whose colour, shadow and text
 * size come from ADGlobals. Its optional icon sits above the title.
 */
package com.torvovel.piceditor.free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torvovel.piceditor.free.utils.ADGlobals;

/**
 * One item of an ADOptionMenu: a title, with the icon above it when showIcon is set, whose click
 * runs the listener.
 */
public class ADOptionItem {

	private String title;

	private boolean showIcon;

	private Drawable icon;

	private View.OnClickListener listener;

	public ADOptionItem(String title, boolean showIcon, Drawable icon,
			View.OnClickListener listener) {
		this.title = title;
		this.showIcon = showIcon;
		this.icon = icon;
		this.listener = listener;
	}

	/**
	 * Builds a new view on every call. ADOptionMenu.addActionItem calls it with the anchor's
	 * context.
	 */
	View getView(Context context) {
		TextView item = new TextView(context);
		item.setText(title);
		item.setTextColor(Color.parseColor(ADGlobals.OPTION_BTN_COLOR));
		item.setShadowLayer(1, 1, 1,
				Color.parseColor(ADGlobals.OPTION_BTN_SHADOWCOLOR));
		item.setTextSize(ADGlobals.OPTION_BTN_TEXTSIZE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(4, 4, 4, 4);

		if (showIcon && icon != null) {
			// setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
			// size is set first.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(),
					icon.getIntrinsicHeight());
			item.setCompoundDrawables(null, icon, null, null);
		}

		item.setOnClickListener(listener);
		return item;
	}
}
