/*
 * Checks the parts of the main screen that reach the network: the publisher button, the promo
 * popup decided by the publisher server's reply, and the ad banner. The promo test serves a
 * temporary folder through a PublisherServer set up as proxy. For each check it launches the
 * activity again, waits for the activity's ConnectionThread, then counts the dialogs shown.
 */
package com.velmevel.autostopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdView;
import com.velmevel.autostopwatch.stubs.PublisherServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PublisherTest {

	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	@Test
	public void publisherButtonOpensItsPage() {
		MainActivity activity = new Field().activity;
		activity.velmeVel().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://app-publisher.example/", intent.getDataString());
	}

	@Test
	public void promoPopupOpensOnShowAtMostEveryThreeHours() throws Exception {
		PublisherServer server = new PublisherServer(site.getRoot());
		server.useAsProxy();
		try {
			// At first the reply file is missing, and then it says "none"; neither shows a popup.
			File reply = new File(site.newFolder("newapps"), "showgps.html");
			launchAndCheck();
			Files.write(reply.toPath(), "none".getBytes());
			launchAndCheck();
			assertEquals(0, ShadowDialog.getShownDialogs().size());

			Files.write(reply.toPath(), "show".getBytes());
			// A reply of "show" opens a PopupDlg whose web view loads the popup page.
			launchAndCheck();
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			PopupDlg popup = (PopupDlg) ShadowDialog.getLatestDialog();
			assertEquals("http://popup.example/newapps/popupgps.html", shadowOf(popup.webView()).getLastLoadedUrl());

			ShadowSystemClock.advanceBy(Duration.ofHours(2));
			// Two hours later no second popup opens, but at three hours one does.
			launchAndCheck();
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			ShadowSystemClock.advanceBy(Duration.ofHours(1));
			launchAndCheck();
			assertEquals(2, ShadowDialog.getShownDialogs().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void bannerGetsAnAdViewOnlyWithANetwork() {
		// With a network, the banner holder gets an AdView as its first child; with no active
		// network, it stays empty.
		assertTrue(new Field().activity.admobParentView().getChildAt(0) instanceof AdView);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, new Field().activity.admobParentView().getChildCount());
	}

	/**
	 * Each call launches a new activity, which starts its promo check, and waits up to 5 s for
	 * that thread.
	 */
	private static void launchAndCheck() throws InterruptedException {
		new Field();
		Field.awaitPromoCheck();
	}
}
