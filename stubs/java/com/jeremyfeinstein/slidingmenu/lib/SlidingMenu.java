/*
 * Stand-in for the SlidingMenu library's menu view (the library is not served by Maven Central).
 * It holds the menu layout beside the activity's content; closed, it is laid out but not shown.
 * The shadow, offset and fade settings are only kept: no shadow or fade is drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 0;
	public static final int TOUCHMODE_MARGIN = 1;

	int mode, touchModeAbove, shadowWidth, shadowDrawable, behindOffset;
	float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(INVISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindWidth(int width) {
		getLayoutParams().width = width;
		requestLayout();
	}

	/**
	 * Only flips visibility at once, unlike the library's toggle, which slides the content aside
	 * to open or close the menu.
	 */
	public void toggle() {
		setVisibility(getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
	}
}
