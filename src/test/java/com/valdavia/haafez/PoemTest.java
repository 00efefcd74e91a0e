/*
 * Opens Boostan's first chapter, taps a poem row and checks the poem screen: its verse rows, the
 * favourite star, sharing, font size buttons and swipes to neighbouring poems. The static list
 * field keeps the list the last poem came from, so a test can bring that list back and check its
 * heart.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ir.valdavia.saadi.R;

/** Reading a poem: its star, sharing, font size and swiping. */
public class PoemTest extends AppTestBase {

	static Activity list;

	/** Poem row i of Boostan's first chapter, opened from the list. */
	static Activity poem(int i) throws Exception {
		list = chapter(R.id.boostanButton, 0);
		PoemListTest.tapRow(list, i);
		return next(list);
	}

	static int star(Activity poem) {
		return shadowOf(((ImageView) poem.findViewById(R.id.imageView5)).getDrawable()).getCreatedFromResId();
	}

	static void swipe(Activity poem, float from, float to) {
		// A down, move and up at y 300 within 40 ms; from 400 to 100 is a leftward swipe, from 100
		// to 400 a rightward one.
		long t = SystemClock.uptimeMillis();
		poem.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		poem.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		poem.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void versesShowHalfBesideHalfThenABlankRow() throws Exception {
		Activity poem = poem(0);
		// Each row shows both halves of one verse side by side; row 3 shows nothing in either
		// half.
		assertEquals(4, count(poem));
		assertEquals("مصراع اول بیت ۲ از حکایت ۱، سخن از باغ", title(poem, 1, R.id.row_title1));
		assertEquals("مصراع دوم بیت ۲ با دل آگاه", title(poem, 1, R.id.row_title2));
		assertEquals("", title(poem, 3, R.id.row_title1));
		assertEquals("", title(poem, 3, R.id.row_title2));
	}

	@Test
	public void starFlipsTheFavouriteAndTheListFollows() throws Exception {
		Activity poem = poem(0);
		assertEquals(R.drawable.fav_off, star(poem));
		poem.findViewById(R.id.imageButton55).performClick();
		assertEquals(R.drawable.fav_on, star(poem));
		assertEquals("به منتخبها افزوده شد!", ShadowToast.getTextOfLatestToast());
		// Bringing the list back reloads its hearts, so row 0 shows the favourite set from the
		// poem.
		comeBack(list);
		assertEquals(R.drawable.like, PoemListTest.heart(list, 0));
		poem.findViewById(R.id.imageButton55).performClick();
		assertEquals(R.drawable.fav_off, star(poem));
		assertEquals("از منتخبها حذف شد!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheVersesAsPlainText() throws Exception {
		Activity poem = poem(0);
		poem.findViewById(R.id.share_poem).performClick();
		Intent chooser = shadowOf(poem).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(poem.getString(R.string.poem_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Each verse's halves go on their own lines, with a blank line after the verse.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"مصراع اول بیت ۱ از حکایت ۱، سخن از باغ\nمصراع دوم بیت ۱ با دل آگاه\n\n"));
	}

	@Test
	public void fontSizeIsSavedAndAppliedToTheVerses() throws Exception {
		Activity poem = poem(0);
		poem.findViewById(R.id.changeFontLarger).performClick();
		poem.findViewById(R.id.changeFontLarger).performClick();
		// Two taps from the default 14 reach 16, one sp per tap, and the value is saved at once.
		assertEquals(16, poem.getSharedPreferences("USERSETS", Context.MODE_PRIVATE).getInt("FontSize", 0));
		float density = poem.getResources().getDisplayMetrics().scaledDensity;
		TextView verse = (TextView) row(poem, 0).findViewById(R.id.row_title2);
		// getTextSize is in pixels, so 16 sp equals 16 × scaledDensity.
		assertEquals(16 * density, verse.getTextSize(), 0.01);
		poem.findViewById(R.id.changeFontSmaller).performClick();
		assertEquals(15, poem.getSharedPreferences("USERSETS", Context.MODE_PRIVATE).getInt("FontSize", 0));
		assertEquals(15 * density, ((TextView) row(poem, 0).findViewById(R.id.row_title1)).getTextSize(), 0.01);
	}

	@Test
	public void swipingPagesThroughTheFreePoemsOfTheList() throws Exception {
		Activity first = poem(0);
		// A leftward swipe closes this poem and opens the list's next id in the same database; a
		// rightward one on poem 2 goes back to id 1.
		swipe(first, 400, 100);
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(2, next.getIntExtra("PoemID", 0));
		assertEquals("bt1", next.getStringExtra("dbName"));
		Activity second = start(next);
		assertEquals("مصراع اول بیت ۱ از حکایت ۲، سخن از باغ", title(second, 0, R.id.row_title1));
		swipe(second, 100, 400);
		assertEquals(1, shadowOf(second).getNextStartedActivity().getIntExtra("PoemID", 0));

		Activity third = poem(2);
		swipe(third, 400, 100);
		// Row 3 is paid, so swiping on from row 2 starts nothing and keeps the screen open.
		assertNull(shadowOf(third).getNextStartedActivity());
		assertFalse(third.isFinishing());
	}
}
