/*
 * Opens poem lists through the app's own taps and checks their rows: numbered titles, favourite
 * hearts that persist in the database, free and paid poems, search across both databases and the
 * favourites list. Helpers read a row's heart by the drawable resource it was made from and tap a
 * row's open button.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ir.valdavia.saadi.R;
import ir.valdavia.saadi.StoreActivity;

/** Poem lists, their hearts, opening a poem, search and favourites. */
public class PoemListTest extends AppTestBase {

	/**
	 * The toast and row text a list shows when it has nothing to list.
	 */
	static final String NOTHING_FOUND = "موردی یافت نشد.";

	static int heart(Activity list, int i) {
		return shadowOf(((ImageView) row(list, i).findViewById(R.id.row_icon)).getDrawable())
				.getCreatedFromResId();
	}

	static void tapRow(Activity list, int i) {
		// imageButton15 opens the poem, whereas row_icon_frame toggles the heart.
		row(list, i).findViewById(R.id.imageButton15).performClick();
		idle();
	}

	static Activity search(String text) throws Exception {
		Activity home = launch();
		((EditText) home.findViewById(R.id.searchText)).setText(text);
		return tap(home, R.id.searchButton);
	}

	@Test
	public void chapterListsNumberedTitlesWithEmptyHearts() throws Exception {
		Activity list = chapter(R.id.boostanButton, 0);
		assertEquals(5, count(list));
		for (int i = 0; i < 5; i++) {
			// Rows are numbered from 1 in Western digits and the story number is in Persian
			// digits, so row 0 reads "1- حکایت ۱".
			assertEquals((i + 1) + "- حکایت " + Tools.fa_num("" + (i + 1)), title(list, i, R.id.row_title));
			assertEquals(R.drawable.dislike, heart(list, i));
		}
	}

	@Test
	public void heartStaysFilledAfterReopening() throws Exception {
		Activity list = chapter(R.id.boostanButton, 0);
		row(list, 1).findViewById(R.id.row_icon_frame).performClick();
		assertEquals(R.drawable.like, heart(list, 1));
		// A new screen with the same intent reads the hearts again from the stored database, so
		// only saved favourites show.
		Activity again = start(list.getIntent());
		assertEquals(R.drawable.like, heart(again, 1));
		assertEquals(R.drawable.dislike, heart(again, 0));
	}

	@Test
	public void freePoemOpensAndOthersAskForPayment() throws Exception {
		Activity list = chapter(R.id.boostanButton, 0);
		tapRow(list, 1);
		Intent poem = shadowOf(list).getNextStartedActivity();
		assertEquals(2, poem.getIntExtra("PoemID", 0));
		assertEquals("bt1", poem.getStringExtra("dbName"));
		assertEquals(1, poem.getIntExtra("ListPosition", -1));
		// The poem gets the whole list's ids and its own position, which swiping uses to page.
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5 }, poem.getIntArrayExtra("ListPoemIds"));

		tapRow(list, 3);
		Dialog payment = ShadowDialog.getLatestDialog();
		assertTrue(payment.isShowing());
		// Row 3 is paid: a dialog opens and nothing starts until it is answered.
		assertNull(shadowOf(list).getNextStartedActivity());
		payment.findViewById(R.id.noPaymentButton).performClick();
		assertFalse(payment.isShowing());

		tapRow(list, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.okPaymentButton).performClick();
		assertEquals(StoreActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Accepting sends the user to the store and closes the list.
		assertTrue(list.isFinishing());
	}

	@Test
	public void searchFindsPoemsOfEveryDatabase() throws Exception {
		Activity found = search("دل");
		// 15 Boostan rows come before 8 Mavaez rows, so row 15 is the first from the second
		// database.
		assertEquals(15 + 8, count(found));
		assertEquals("حکایت ۱", title(found, 0, R.id.row_title));
		assertEquals("موعظه ۱", title(found, 15, R.id.row_title));
	}

	@Test
	public void nothingFoundAndNoTextShowTheirRows() throws Exception {
		Activity missed = search("کهکشان");
		assertEquals(NOTHING_FOUND, ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(missed));
		assertEquals(NOTHING_FOUND, title(missed, 0, R.id.row_title));

		// An empty search shows its own message row instead of the not-found text.
		assertEquals("شما در بخش جستجو متنی را وارد نکردید.", title(search(""), 0, R.id.row_title));

		// Reset so the next check sees only a toast raised by the empty category, not the earlier
		// search's.
		ShadowToast.reset();
		Activity empty = start(new Intent(missed, MasnaviManaviPoemCatListActivity.class)
				.putExtra("CatID", 8).putExtra("dbName", "mv1"));
		assertEquals(NOTHING_FOUND, ShadowToast.getTextOfLatestToast());
		assertEquals(NOTHING_FOUND, title(empty, 0, R.id.row_title));
	}

	@Test
	public void favouritesGatherEveryDatabase() throws Exception {
		row(chapter(R.id.boostanButton, 0), 0).findViewById(R.id.row_icon_frame).performClick();
		row(chapter(R.id.mavaezButton, 0), 0).findViewById(R.id.row_icon_frame).performClick();
		Activity favs = tap(launch(), R.id.favouritesButton);
		assertEquals(2, count(favs));
		assertEquals("1- حکایت ۱", title(favs, 0, R.id.row_title));
		assertEquals("2- موعظه ۱", title(favs, 1, R.id.row_title));

		row(favs, 0).findViewById(R.id.row_icon_frame).performClick();
		assertEquals(1, count(favs));
		assertEquals("2- موعظه ۱", title(favs, 0, R.id.row_title));

		tapRow(favs, 0);
		Activity poem = next(favs);
		poem.findViewById(R.id.imageButton55).performClick();
		// Unstarring inside the poem reaches the list only when it resumes, which then falls back
		// to the not-found row.
		comeBack(favs);
		assertEquals(1, count(favs));
		assertEquals(NOTHING_FOUND, title(favs, 0, R.id.row_title));
	}
}
