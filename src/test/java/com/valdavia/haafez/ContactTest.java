/*
 * Sends the contact form to a local mail server that writes into a temp file, with the JVM's HTTP
 * proxy properties pointing the app's request at it, then checks the mailbox text and both toasts.
 */
package com.valdavia.haafez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import ir.valdavia.saadi.R;
import mail.MailServer;

/** The contact form, sent through the mail stand-in. */
public class ContactTest extends AppTestBase {

	/**
	 * Clears the proxy so later tests' HTTP calls are not routed to a stopped server.
	 */
	@After
	public void noProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void messageReachesTheMailboxAndFailureIsTold() throws Exception {
		Path mailbox = Files.createTempFile("mailbox", ".txt");
		// Port 0 lets the server pick a free port, which is read back for the proxy.
		HttpServer server = MailServer.start(0, mailbox);
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());

		Activity form = tap(launch(), R.id.contactButton);
		((Spinner) form.findViewById(R.id.spinner_contact)).setSelection(2);
		// Lets the spinner deliver its new selection before sending.
		idle();
		((EditText) form.findViewById(R.id.contactMail)).setText("reader@example.com");
		((EditText) form.findViewById(R.id.contactText)).setText("سلام\nخط دوم");
		form.findViewById(R.id.sendMailButton).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("پیام شما ارسال شد.", ShadowToast.getTextOfLatestToast());
		// The subject is "Molana-" plus the third contact_stats entry, matching selection 2; the
		// body keeps its line break and ends with a lone ".".
		assertEquals("From: Molana User <reader@example.com>\nSubject: Molana-"
				+ form.getResources().getStringArray(R.array.contact_stats)[2] + "\n\nسلام\nخط دوم\n.\n",
				new String(Files.readAllBytes(mailbox), "UTF-8"));

		server.stop(0);
		// Without the reset, idleUntil would see the earlier success toast at once.
		ShadowToast.reset();
		form.findViewById(R.id.sendMailButton).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("پیام ارسال نشد.", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.ibBack).performClick();
		assertTrue(form.isFinishing());
	}
}
