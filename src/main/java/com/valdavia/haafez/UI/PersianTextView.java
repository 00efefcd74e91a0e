/*
 * Text view whose size follows the saved settings only once setSettings is called; until then it
 * keeps the layout's size.
 */
package com.valdavia.haafez.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text view of the layouts; setSettings applies the saved FontSize (sp, default 14).
 */
public class PersianTextView extends TextView {

	public PersianTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The size is in sp, so 16 becomes 16 × scaledDensity pixels, which is what the poem tests
	 * check.
	 */
	public void setSettings(SharedPreferences settings) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getInt("FontSize", 14));
	}
}
