/*
 * Shows a full-screen list of eleven fixed titled rows beside a left sliding menu, and opens a
 * category list screen for the tapped row. onCreate sets up the window, sizes the menu from a
 * width saved in the USERSETS preferences, fills a SampleAdapter with SampleItem rows and wires
 * clicks. It also registers a battery receiver and starts the clock, then reads the premium flag
 * to hide the ad frame. The menu opens only through toggle(), called from the top-left button or
 * the menu key.
 */
package com.valdavia.haafez;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valdavia.haafez.UI.PersianTextView;

import ir.adad.Adad;
import ir.valdavia.saadi.R;

public class BoostanPoemsListActivity extends SlidingFragmentActivity implements OnClickListener, OnItemClickListener {

	private static final String TAG = "NIMA";
	/**
	 * Registered for battery-change broadcasts in onCreate and unregistered in onDestroy; the two
	 * calls must stay paired, since unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	private final BatteryStatusReceiver mBatInfoReceiver = new BatteryStatusReceiver(
			this);
	/**
	 * False until loadData reads the saved isPremium preference; onCreate checks it only after
	 * that call.
	 */
	boolean isPremium = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_poems_list);

		setBehindContentView(R.layout.menu_activity_divaan);

		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE, swipes on the content do not open the menu, so toggle() from
		// onClick and onKeyDown is the only way in.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		SharedPreferences settings = getSharedPreferences("USERSETS",
				Context.MODE_PRIVATE);
		// 110 is used only until a first layout pass has stored the measured width under
		// MenuWidth; later launches start from that stored value.
		int width = settings.getInt("MenuWidth", 110);
		menu.setBehindWidth(width);

		final ImageButton ib = this
				.findViewById(R.id.backButtonDivaan);
		ViewTreeObserver vto = ib.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			// Per-listener flag so the global layout callback, which fires on every layout pass,
			// resizes and saves only on its first call.
			boolean measured = false;

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {

				// Size the menu to the back button's height once and remember it
				if (!measured) {
					SlidingMenu menu = BoostanPoemsListActivity.this
							.getSlidingMenu();
					ImageButton ib = BoostanPoemsListActivity.this
							.findViewById(R.id.backButtonDivaan);
					// The menu's behind width is set to the button's height in pixels, the same
					// value then written to MenuWidth.
					menu.setBehindWidth(ib.getHeight());
					measured = true;
					SharedPreferences settings = BoostanPoemsListActivity.this
							.getSharedPreferences("USERSETS", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("MenuWidth", ib.getHeight());
					editor.commit();

				}

			}

		});

		// Each row passes noIcon and noNumber as true, so getView never sets the icon and hides
		// the number frame; 172 is stored but not shown.
		SampleAdapter adapter = new SampleAdapter(this);
		adapter.add(new SampleItem("در نیایش خداوند", R.drawable.menu_favourite,
				172, true, true));
		adapter.add(new SampleItem("باب اول در عدل و تدبیر و رای",
				R.drawable.menu_favourite, 172, true, true));
		adapter.add(new SampleItem("باب دوم در احسان", R.drawable.menu_favourite,
				172, true, true));
		adapter.add(new SampleItem("باب سوم در عشق و مستی و شور",
				R.drawable.menu_favourite, 172, true, true));
		adapter.add(new SampleItem("باب چهارم در تواضع", R.drawable.menu_favourite,
				172, true, true));
		adapter.add(new SampleItem("باب پنجم در رضا", R.drawable.menu_favourite,
				172, true, true));
		adapter.add(new SampleItem("باب ششم در قناعت", R.drawable.menu_favourite,
				172, true, true));
		adapter.add(new SampleItem("باب هفتم در عالم تربیت",
				R.drawable.menu_favourite, 172, true, true));
		adapter.add(new SampleItem("باب هشتم در شکر بر عافیت",
				R.drawable.menu_favourite, 172, true, true));
		adapter.add(new SampleItem("باب نهم در توبه و راه صواب",
				R.drawable.menu_favourite, 172, true, true));
		adapter.add(new SampleItem("باب دهم در مناجات و ختم کتاب",
				R.drawable.menu_favourite, 172, true, true));
		ListView lv = findViewById(R.id.poemTypes);
		lv.setBackgroundColor(Color.TRANSPARENT);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		View v = findViewById(R.id.backButtonDivaan);
		v.setOnClickListener(this);

		v = findViewById(R.id.top_left_option);
		v.setOnClickListener(this);
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// ClockTask re-executes itself after each tick until this activity is destroyed, keeping
		// the clock view current.
		ClockTask ct = new ClockTask(this);
		ct.execute();
		// Must run before the isPremium check below; the field is still false until here.
		loadData();
		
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backButtonDivaan)
			finish();
		else if (v.getId() == R.id.top_left_option) {
			toggle();
		}

	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, so a number frame hidden for one item is never made
			// visible again by this method.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.poem_list_row,
						null);

			}

			if (!getItem(position).noIcon) {
				ImageView icon = convertView
						.findViewById(R.id.row_icon);
				icon.setImageResource(getItem(position).iconRes);
			}
			if (!getItem(position).noNumber) {
				PersianTextView tv = convertView
						.findViewById(R.id.row_iconNum);
				tv.setText(getItem(position).numRes + "");
			} else {
				convertView.findViewById(R.id.num_frame).setVisibility(
						View.GONE);
			}
			PersianTextView title = convertView
					.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBatInfoReceiver);

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Log.d(TAG, "Position Pressed: " + position);
		switch (position) {

		default:
			// The adapter holds eleven rows, positions 0 to 10, so this guard passes every row;
			// tapping the first row sends CatID 1 and the last sends CatID 11.
			if (position < 11) {
				Intent intent = new Intent(this,
						MasnaviManaviPoemCatListActivity.class);
				intent.putExtra("CatID", position + 1);
				// All rows open the same database name, told apart only by CatID.
				intent.putExtra("dbName", "bt1");
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware menu key to open or close the sliding menu; other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Plain row record; the flags are negative, so true means the icon or number is skipped or
	 * hidden.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;
		public boolean noIcon, noNumber;
		public int numRes;

		public SampleItem(String tag, int iconRes, int numRes, boolean noIcon,
				boolean noNumber) {
			this.tag = tag;
			this.iconRes = iconRes;
			this.numRes = numRes;
			this.noIcon = noIcon;
			this.noNumber = noNumber;
		}

	}
}
