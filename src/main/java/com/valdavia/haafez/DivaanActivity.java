/*
 * Shows a full-screen biography text beside a left sliding menu, joining the lines of the
 * biography string array and passing them through Tools.fa. Setup mirrors the chapter list screen:
 * the menu width comes from the MenuWidth preference and is re-measured from the back button on
 * first layout. A battery receiver stays registered until onDestroy, and a ClockTask keeps the
 * clock updated. copyDatabase rewrites hafez.db from the app's assets and restarts this activity.
 */
package com.valdavia.haafez;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valdavia.haafez.UI.PersianTextView;

import ir.adad.Adad;
import ir.valdavia.saadi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DivaanActivity extends SlidingFragmentActivity implements
		OnClickListener {

	private final BatteryStatusReceiver mBatInfoReceiver = new BatteryStatusReceiver(
			this);
	boolean isPremium = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so isPremium is set before the ad check at the end of onCreate.
		loadData();

		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_divaan);

		setBehindContentView(R.layout.menu_activity_divaan);

		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		SharedPreferences settings = getSharedPreferences("USERSETS",
				Context.MODE_PRIVATE);
		// Until a layout pass has saved a measured width, the menu starts 110 pixels wide.
		int width = settings.getInt("MenuWidth", 110);
		menu.setBehindWidth(width);

		final ImageButton ib = this
				.findViewById(R.id.backButtonDivaan);
		ViewTreeObserver vto = ib.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			// Limits the per-layout callback to one resize and one save per activity instance.
			boolean measured = false;

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {

				// Size the menu to the back button's height once and remember it
				if (!measured) {
					SlidingMenu menu = DivaanActivity.this.getSlidingMenu();
					ImageButton ib = DivaanActivity.this
							.findViewById(R.id.backButtonDivaan);
					menu.setBehindWidth(ib.getHeight());
					measured = true;
					SharedPreferences settings = DivaanActivity.this
							.getSharedPreferences("USERSETS", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("MenuWidth", ib.getHeight());
					editor.commit();

				}

			}

		});
		PersianTextView ptv = findViewById(R.id.texttest1);
		String[] bio = getResources().getStringArray(R.array.biography);
		// Starts with a newline and puts a blank line after each entry; entries "a" and "b" give
		// "\na\n\nb\n\n".
		String text = "\n";
		for (String string : bio) {
			text += string + "\n\n";
		}

		Tools tools = new Tools();

		// Reuses the settings object read for the menu width; with the preference off,
		// tools.enable is cleared before fa is called.
		Boolean enable = settings.getBoolean("fix_persian_enable", true);
		if (!enable) {
			tools.enable = false;
		}

		ptv.setText(tools.fa(text));
		View v = findViewById(R.id.backButtonDivaan);
		v.setOnClickListener(this);

		v = findViewById(R.id.top_left_option);
		v.setOnClickListener(this);

		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		ClockTask ct = new ClockTask(this);
		ct.execute();

		if (isPremium) {
			Adad.setDisabled(true);
			findViewById(R.id.adFrame).setVisibility(View.GONE);
		}

	}

	private void loadData() {
		SharedPreferences settings = getSharedPreferences("USERSETS",
				MODE_PRIVATE);
		isPremium = settings.getBoolean("isPremium", false);
		Log.d("NIMA", "Saved data: NOADS = " + isPremium);

	}

	/**
	 * Shows a notice, overwrites the database file at the app's database path with the bundled
	 * hafez.db asset, then restarts this screen.
	 */
	public void copyDatabase() {
		try {
			Toast.makeText(getApplicationContext(), "دیتابیس دچار مشکل شده است",
					Toast.LENGTH_LONG).show();
			File dbPath = getApplicationContext().getDatabasePath("hafez.db");
			InputStream in = getAssets().open("hafez.db");
			OutputStream out = new FileOutputStream(dbPath.getAbsolutePath());
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, ending the loop; each pass writes only the length
			// bytes actually read, so the last partial 1024-byte chunk is copied exactly.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("TAG", "ioexeption");
			e.printStackTrace();
		}

		// Runs after the try block whether or not the copy hit an IOException: finish ends this
		// instance and the new intent starts a fresh one.
		Intent intent = new Intent(this, DivaanActivity.class);
		finish();
		startActivity(intent);

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButtonDivaan)
			finish();
		else if (v.getId() == R.id.top_left_option) {
			toggle();
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBatInfoReceiver);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens or closes the sliding menu and is consumed; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
