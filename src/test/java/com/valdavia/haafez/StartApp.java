/*
 * Launches the app's first screen under Robolectric and prints its window's views depth-first, one
 * line per text leaf, so the screen can be read from the console.
 */
package com.valdavia.haafez;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what its first screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		print(launch().getWindow().getDecorView());
	}

	/**
	 * EditText and Button both extend TextView, so they are tested before TextView; otherwise
	 * fields would print as plain text. Views that are neither groups nor text views, such as
	 * images, print nothing.
	 */
	static void print(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof EditText) {
			System.out.println("[ " + ((EditText) view).getHint() + " ... ]");
		} else if (view instanceof Button) {
			System.out.println("( " + ((Button) view).getText() + " )");
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
	}
}
