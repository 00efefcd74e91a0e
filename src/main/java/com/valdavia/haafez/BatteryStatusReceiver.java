/*
 * Turns each battery broadcast it receives into a percentage shown in the given activity's battery
 * view.
 */
package com.valdavia.haafez;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import ir.valdavia.saadi.R;

/**
 * Writes the battery level, in percent and Persian digits, into the activity's battery view.
 */
public class BatteryStatusReceiver extends BroadcastReceiver {
	Activity activity;

	public BatteryStatusReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		TextView tv = activity.findViewById(R.id.battery);
		// Integer percentage: level 42 on scale 100 gives "42%", then "۴۲%"; level 3 on scale 4
		// gives 75. A missing scale counts as 100 and a missing level as 0.
		tv.setText(Tools.fa_num(level * 100 / scale + "%"));
	}
}
