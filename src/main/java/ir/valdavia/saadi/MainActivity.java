/*
 * Home screen: one click listener serves all six buttons, and onClick maps the tapped button to
 * the screen it starts, passing the favourites flag or the search text as extras.
 */
package ir.valdavia.saadi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.valdavia.haafez.BoostanPoemsListActivity;
import com.valdavia.haafez.ContactActivity;
import com.valdavia.haafez.DivaanActivity;
import com.valdavia.haafez.MasnaviManaviPoemCatListActivity;
import com.valdavia.haafez.MavaezPoemsListActivity;

/**
 * Home screen: opens each section, the favourites and a search of all poems.
 */
public class MainActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] buttons = { R.id.boostanButton, R.id.mavaezButton, R.id.biographyButton,
				R.id.favouritesButton, R.id.contactButton, R.id.searchButton };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The category list is the default target, so favourites only add "fav" = true to it, and
		// any view outside the four named ids, searchButton included, falls through to the search
		// branch.
		Intent intent = new Intent(this, MasnaviManaviPoemCatListActivity.class);
		if (v.getId() == R.id.boostanButton)
			intent = new Intent(this, BoostanPoemsListActivity.class);
		else if (v.getId() == R.id.mavaezButton)
			intent = new Intent(this, MavaezPoemsListActivity.class);
		else if (v.getId() == R.id.biographyButton)
			intent = new Intent(this, DivaanActivity.class);
		else if (v.getId() == R.id.contactButton)
			intent = new Intent(this, ContactActivity.class);
		else if (v.getId() == R.id.favouritesButton)
			intent.putExtra("fav", true);
		else
			// An empty text is passed on as it is: the list shows its own message for it.
			intent.putExtra("SearchPattern",
					((EditText) findViewById(R.id.searchText)).getText().toString());
		// Exactly one activity starts per click, whichever branch ran.
		startActivity(intent);
	}
}
