/*
 * Collects a topic, reply address and message from the user and sends them as a form map through
 * AsyncHttpPost. onCreate fills the spinner with topic labels passed through Tools.fa, with its
 * enable flag cleared when the fix_persian_enable preference is false. onItemSelected records the
 * chosen index, and onClick reads it when the send button is pressed.
 */
package com.valdavia.haafez;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import ir.valdavia.saadi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactActivity extends Activity implements OnClickListener,
		OnItemSelectedListener {
	/**
	 * Index of the selected topic; 0 matches the spinner's initial selection before any callback
	 * arrives.
	 */
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		Tools tools = new Tools();

		SharedPreferences settings = getSharedPreferences("USERSETS",
				Context.MODE_PRIVATE);
		Boolean enable = settings.getBoolean("fix_persian_enable", true);
		if (!enable) {
			tools.enable = false;
		}

		Spinner spinner = findViewById(R.id.spinner_contact);
		// Spinner Drop down elements
		String[] topics = getResources().getStringArray(R.array.contact_stats);
		List<String> SpinnerArray = new ArrayList<String>();

		// Spinner labels keep the same order as contact_stats, so the index recorded in position
		// also indexes the raw array in onClick.
		for (int i = 0; i < topics.length; i++)
			SpinnerArray.add(tools.fa(topics[i]));

		// Creating adapter for spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, SpinnerArray);

		// Drop down layout style - list view with radio button
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		ImageButton sendButton = findViewById(R.id.sendMailButton);
		sendButton.setOnClickListener(this);

		ImageView backButton = findViewById(R.id.ibBack);
		backButton.setOnClickListener(this);

	}

	public void showToast(String msg) {
		Toast.makeText(ContactActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendMailButton) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("username", "Molana User");
			final String[] stats = getResources().getStringArray(
					R.array.contact_stats);
			// The subject uses the unconverted array entry, not the label shown in the spinner;
			// choosing the second topic gives "Molana-" followed by contact_stats[1].
			data.put("subject", "Molana-" + stats[position]);

			data.put("address",
					((EditText) findViewById(R.id.contactMail)).getText()
							.toString());
			data.put("text",
					((EditText) findViewById(R.id.contactText)).getText()
							.toString());
			// Sending runs asynchronously; onClick returns right after execute, without waiting
			// for a result.
			AsyncHttpPost asyncHttpPost = new AsyncHttpPost(this, data);
			asyncHttpPost.execute("http://contact.example/android/mail.php");
		} else if (v.getId() == R.id.ibBack) {
			finish();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// On selecting a spinner item
		position = pos;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
