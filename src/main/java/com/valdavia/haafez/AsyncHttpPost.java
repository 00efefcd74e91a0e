/*
 * Runs one form POST off the main thread: doInBackground url-encodes the map into a body and sends
 * it to the URL passed to execute, then onPostExecute turns the outcome into a toast on the
 * activity.
 */
package com.valdavia.haafez;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the contact form as application/x-www-form-urlencoded UTF-8 and tells the activity
 * whether it was sent (HTTP 200).
 */
public class AsyncHttpPost extends AsyncTask<String, Void, Boolean> {
	ContactActivity activity;
	HashMap<String, String> data;

	public AsyncHttpPost(ContactActivity activity, HashMap<String, String> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined with '&' only between entries, so {a=1, b=2} gives "a=1&b=2" in the
			// map's iteration order; an empty map sends an empty body.
			for (Map.Entry<String, String> entry : data.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			// execute must be given the target URL as its first argument.
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0])
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Only 200 counts as sent; any other status, such as 201 or 500, reports failure.
			boolean sent = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			connection.disconnect();
			return sent;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		activity.showToast(sent ? "پیام شما ارسال شد." : "پیام ارسال نشد.");
	}
}
