/*
 * Drives the home screen and the two section lists through their taps, reading started intents
 * without opening them, and checks the sliding menu's size, visibility and back button.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import ir.valdavia.saadi.R;

/** The home screen, the Boostan and Mavaez sections, and the sliding menu. */
public class HomeTest extends AppTestBase {

	/**
	 * Reads the intent without starting it, so one home screen can be tapped many times in a row.
	 */
	static Intent tapped(Activity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeButtonsOpenEveryScreen() throws Exception {
		Activity home = launch();
		assertEquals(BoostanPoemsListActivity.class.getName(),
				tapped(home, R.id.boostanButton).getComponent().getClassName());
		assertEquals(MavaezPoemsListActivity.class.getName(),
				tapped(home, R.id.mavaezButton).getComponent().getClassName());
		assertEquals(DivaanActivity.class.getName(),
				tapped(home, R.id.biographyButton).getComponent().getClassName());
		assertEquals(ContactActivity.class.getName(),
				tapped(home, R.id.contactButton).getComponent().getClassName());
		// Favourites open the same category list as search, told apart only by the "fav" extra.
		Intent fav = tapped(home, R.id.favouritesButton);
		assertEquals(MasnaviManaviPoemCatListActivity.class.getName(), fav.getComponent().getClassName());
		assertTrue(fav.getBooleanExtra("fav", false));
		// An empty search box still starts the search, with "" as the pattern.
		assertEquals("", tapped(home, R.id.searchButton).getStringExtra("SearchPattern"));
		((EditText) home.findViewById(R.id.searchText)).setText("دل");
		assertEquals("دل", tapped(home, R.id.searchButton).getStringExtra("SearchPattern"));
	}

	@Test
	public void boostanChapterOpensItsCategory() throws Exception {
		Activity list = tap(launch(), R.id.boostanButton);
		assertEquals(11, count(list));
		Intent chapter = pick(list, 1);
		assertEquals(MasnaviManaviPoemCatListActivity.class.getName(), chapter.getComponent().getClassName());
		// Row 1 opens category 2 of the bt1 database.
		assertEquals(2, chapter.getIntExtra("CatID", 0));
		assertEquals("bt1", chapter.getStringExtra("dbName"));
	}

	@Test
	public void mavaezRowsOpenTheirCategories() throws Exception {
		Activity list = tap(launch(), R.id.mavaezButton);
		assertEquals(8, count(list));
		Intent fifth = pick(list, 4);
		assertEquals(5, fifth.getIntExtra("CatID", 0));
		assertEquals("mv1", fifth.getStringExtra("dbName"));
		// The last of the eight rows opens category 9, so rows do not map to row + 1 throughout,
		// unlike row 4.
		assertEquals(9, pick(list, 7).getIntExtra("CatID", 0));
	}

	@Test
	public void menuOpensClosesAndFollowsTheButtonHeight() throws Exception {
		BoostanPoemsListActivity list = tap(launch(), R.id.boostanButton);
		View menu = list.getSlidingMenu();
		// After setup the layout has run, so the back button has a real height; the saved
		// MenuWidth and the menu's width must both equal it.
		int height = list.findViewById(R.id.backButtonDivaan).getHeight();
		assertTrue(height > 0);
		assertEquals(height, list.getSharedPreferences("USERSETS", Context.MODE_PRIVATE).getInt("MenuWidth", 0));
		assertEquals(height, menu.getWidth());
		assertEquals(View.INVISIBLE, menu.getVisibility());
		list.findViewById(R.id.top_left_option).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The menu key closes the open menu again.
		list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.INVISIBLE, menu.getVisibility());
		list.findViewById(R.id.backButtonDivaan).performClick();
		assertTrue(list.isFinishing());
	}
}
