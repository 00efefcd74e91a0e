package com.valdavia.haafez;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import ir.valdavia.saadi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the current time into the clock view, then starts a fresh task until the activity is
 * destroyed.
 */
public class ClockTask extends AsyncTask<String, Void, String> {
	Activity activity;

	public ClockTask(Activity activity) {
		this.activity = activity;
	}

	public void setTime(String time) {

		TextView tv = activity.findViewById(R.id.clock);
		tv.setText(Tools.fa_num(time));
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onPreExecute() {

		// hh is the 12-hour field with no AM/PM marker, so 14:05 shows as 02:05.
		SimpleDateFormat dt = new SimpleDateFormat("hh:mm");
		String formattedDate = dt.format(new Date());
		setTime(formattedDate);
		super.onPreExecute();
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected String doInBackground(String... params) {

		SimpleDateFormat dt = new SimpleDateFormat("hh:mm");
		// The time is read before the one-second sleep, so the value shown is up to a second old.
		String formattedDate = dt.format(new Date());

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	@Override
	protected void onPostExecute(String result) {
		setTime(result);
		// Schedule the next clock tick while the screen lives
		if (!activity.isDestroyed())
			new ClockTask(activity).execute();
		super.onPostExecute(result);
	}

}
