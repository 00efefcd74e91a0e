package com.valdavia.haafez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;
import ir.adad.Adad;
import ir.valdavia.saadi.R;

/** The store and premium. */
public class StoreTest extends AppTestBase {

	/**
	 * BillingService and Adad keep their flags in static fields that outlive a test, so they are
	 * reset here; otherwise a paid run would unlock poems in the next test.
	 */
	@After
	public void unpaid() {
		BillingService.setPaid(false);
		Adad.setDisabled(false);
	}

	/** Poem 4 of Boostan's first chapter asks for payment, and "yes" opens the store. */
	static Activity store() throws Exception {
		Activity list = chapter(R.id.boostanButton, 0);
		// Row indexes count from zero, so row 3 is poem 4.
		PoemListTest.tapRow(list, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.okPaymentButton).performClick();
		return next(list);
	}

	/**
	 * A fresh install has no isPremium entry yet, so the default false means not premium.
	 */
	static boolean premium(Activity activity) {
		return activity.getSharedPreferences("USERSETS", Context.MODE_PRIVATE).getBoolean("isPremium", false);
	}

	@Test
	public void unpaidPurchaseLeavesEverythingLocked() throws Exception {
		Activity store = store();
		store.findViewById(R.id.buyButton).performClick();
		assertEquals("خرید انجام نشد.", ShadowToast.getTextOfLatestToast());
		assertFalse(premium(store));
		assertFalse(store.isFinishing());

		Activity list = chapter(R.id.boostanButton, 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.adFrame).getVisibility());
		// A locked poem starts no activity; the payment dialog shows again instead.
		PoemListTest.tapRow(list, 3);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paidPurchaseUnlocksEveryPoemAndTurnsAdsOff() throws Exception {
		Activity store = store();
		BillingService.setPaid(true);
		store.findViewById(R.id.buyButton).performClick();
		assertTrue(premium(store));
		assertTrue(store.isFinishing());

		Activity list = chapter(R.id.boostanButton, 0);
		assertEquals(View.GONE, list.findViewById(R.id.adFrame).getVisibility());
		assertTrue(Adad.isDisabled());
		PoemListTest.tapRow(list, 3);
		Activity poem = next(list);
		// Row index 3 carries PoemID 4 to the poem screen.
		assertEquals(4, poem.getIntent().getIntExtra("PoemID", 0));
		assertEquals(View.GONE, poem.findViewById(R.id.adFrame).getVisibility());
	}
}
