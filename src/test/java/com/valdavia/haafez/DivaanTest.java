/*
 * Checks the biography screen: its text shaped by Tools.fa unless fix_persian_enable is false, its
 * clock and battery views, and that the clock stops writing once the screen is destroyed.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import ir.valdavia.saadi.R;

/** The biography, the clock and battery, and the Persian text fix setting. */
public class DivaanTest extends AppTestBase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void biographyIsShapedUnlessTheSettingIsOff() throws Exception {
		String bio = text(tap(launch(), R.id.biographyButton), R.id.texttest1);
		assertTrue(bio.startsWith("\n"));
		assertTrue(bio.contains("\uFEB3\uFECC\uFEAA\uFBFC")); // سعدی, joined
		// Shaping replaces the plain letters, so the unshaped word must be gone.
		assertFalse(bio.contains("سعدی"));

		// A fresh launch after the preference is saved must show the plain text.
		RuntimeEnvironment.getApplication().getSharedPreferences("USERSETS", Context.MODE_PRIVATE).edit()
				.putBoolean("fix_persian_enable", false).commit();
		bio = text(tap(launch(), R.id.biographyButton), R.id.texttest1);
		assertTrue(bio.contains("سعدی در شیراز درگذشت"));
	}

	@Test
	public void clockTicksUntilItsScreenClosesAndBatteryShowsItsLevel() throws Exception {
		Activity bio = tap(launch(), R.id.biographyButton);
		SimpleDateFormat format = new SimpleDateFormat("hh:mm");
		String before = Tools.fa_num(format.format(new Date(System.currentTimeMillis() - 60000)));
		String now = Tools.fa_num(format.format(new Date()));
		String shown = text(bio, R.id.clock);
		// Either the current or the previous minute is accepted, since the minute may turn between
		// the screen's write and this check.
		assertTrue(shown, shown.equals(now) || shown.equals(before));
		((TextView) bio.findViewById(R.id.clock)).setText("");
		// The view is cleared so only a new tick can fill it with two Persian digits, a colon and
		// two more.
		idleUntil(() -> text(bio, R.id.clock).matches("[۰-۹]{2}:[۰-۹]{2}"));

		bio.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
		idle();
		// Level 42 on scale 100 reaches the receiver and shows as "۴۲%".
		assertEquals("۴۲%", text(bio, R.id.battery));

		bio.findViewById(R.id.backButtonDivaan).performClick();
		controllers.get(bio).pause().stop().destroy();
		// Clearing only after this pause keeps a write already under way from counting; the view
		// must then stay empty through the next 1.5 s.
		Thread.sleep(1200); // the tick under way when the screen closed
		idle();
		((TextView) bio.findViewById(R.id.clock)).setText("");
		Thread.sleep(1500);
		idle();
		assertEquals("the clock ticks on after its screen closed", "", text(bio, R.id.clock));
	}
}
