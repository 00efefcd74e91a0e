/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (the library is not served by
 * Maven Central): an Activity whose menu sits in the window beside the content, so findViewById
 * finds the views of both.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends Activity {

	private SlidingMenu menu;

	public void setBehindContentView(int layoutResID) {
		menu = new SlidingMenu(this);
		getLayoutInflater().inflate(layoutResID, menu);
		// Adds the menu on top of the content in this window, whereas the library keeps it behind
		// the content until it is opened.
		addContentView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	public void toggle() {
		menu.toggle();
	}
}
