/*
 * Store page whose one button asks BillingService for the "premium" product and, only on success,
 * records isPremium = true in the USERSETS preferences and closes.
 */
package ir.valdavia.saadi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import billing.BillingService;

/**
 * Store page: buying premium through the billing service sets isPremium in USERSETS.
 */
public class StoreActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		findViewById(R.id.buyButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A failed purchase leaves the preferences untouched and the page open for another try.
		if (!BillingService.purchase("premium")) {
			Toast.makeText(this, "خرید انجام نشد.", Toast.LENGTH_LONG).show();
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences("USERSETS", MODE_PRIVATE).edit();
		editor.putBoolean("isPremium", true);
		// commit writes synchronously, so the flag is stored before the toast shows and the page
		// finishes.
		editor.commit();
		Toast.makeText(this, "نسخه کامل فعال شد.", Toast.LENGTH_LONG).show();
		finish();
	}
}
