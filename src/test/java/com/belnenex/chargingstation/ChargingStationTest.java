/*
 * Robolectric tests of the charging-station offer shop. They register fake launcher apps, open the
 * shop through a ChargingStation, and read the offer page that was loaded into the shop's web
 * view. A tap on an offer is simulated by passing a picto_mintshop URL to the view's
 * WebViewClient. The first test expects an installed game to be left off the list, and its reward
 * to arrive as a handler message with a success dialog. The second expects alternating row styles,
 * a failure dialog for an uninstalled game, a rebuilt list after resume, and
 * RewardMissionProgressor's claim rules.
 */
package com.belnenex.chargingstation;

import static org.junit.Assert.*;
import static com.belnenex.SdkSession.MSGS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import com.belnenex.Main;
import com.belnenex.Screens;
import com.belnenex.Utils;
import com.belnenex.Utils.HANDLER_MSG;
import com.belnenex.control.PictoProgressDialog;
import com.elnera.CH.en.androidgp.R;
import host.Backend;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargingStationTest extends Screens {
	/**
	 * Package names of the two offer games. The first test installs TWO; THREE is never installed.
	 */
	private static final String TWO = "com.elnera.DD.en.androidgp", THREE = "com.elnera.SR.en.androidgp";
	/**
	 * Set by open(). These are the controller and web view of the shop activity that the last
	 * open() started, and list() and click() use them.
	 */
	private ActivityController<MintShopActivity> m_c;
	private WebView m_web;

	/**
	 * Registers pkg with the shadow package manager as a launcher app, so queries for ACTION_MAIN
	 * with CATEGORY_LAUNCHER resolve to it. The activity name is pkg + ".Main".
	 */
	private void install(String pkg) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = pkg;
		app.activityInfo.name = pkg + ".Main";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = pkg;
		shadowOf(m_main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
	}

	/** The offer list page once the shop has it. */
	private String list() throws Exception {
		// The page is loaded into the view only after a server reply, so this waits first. Reading
		// data earlier would dereference null.
		waitFor(() -> shadowOf(m_web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(m_web).getLastLoadDataWithBaseURL().data;
	}

	private ChargingStation open() {
		ChargingStation station = new ChargingStation();
		station.Initialize(Utils.CHARGING_STATION_MARKET_TYPE.GOOGLE_PLAY);
		station.Open(m_main);
		// Open must run first because it starts the MintShopActivity that next picks up. The web
		// view id can only be found once that activity exists.
		m_c = next(MintShopActivity.class);
		m_web = m_c.get().findViewById(R.id.picto_mintshop_web);
		return station;
	}

	private void click(String pkg) {
		// Uses the same picto_mintshop//pkg href form that the list rows carry, as a tap on that
		// row would.
		shadowOf(m_web).getWebViewClient().shouldOverrideUrlLoading(m_web, "https://reward-server.example/mintshop/picto_mintshop//" + pkg);
	}

	@Test
	public void installedOfferRewardedToGameWithSuccessDialog() throws Exception {
		init();
		install(TWO);
		ChargingStation station = open();
		String page = list();
		// The list request is expected to carry an empty installed_pname even though TWO is
		// installed, and market_type 5 for the GOOGLE_PLAY station.
		assertTrue(Backend.requests().contains("POST https://reward-server.example/mintshop/index.php pname=com.elnera.CH.en.androidgp&pmid="
				+ Utils.CreatePMID(m_main) + "&installed_pname=&market_type=5&lang=en"));
		assertFalse(page.contains(TWO));
		assertTrue(page.contains("<div class=\"list_box_a\"><a href=\"picto_mintshop//" + THREE));
		click(TWO);
		waitFor(() -> !MSGS.isEmpty());
		assertEquals(HANDLER_MSG.ON_TAKE_CHARGING_STATION_REWARD.get(), MSGS.get(0).what);
		RewardResult reward = ((List<RewardResult>) MSGS.get(0).obj).get(0);
		// Every request to the reward server, the claim included, must use https.
		assertTrue(Backend.requests().stream().filter(r -> r.contains("reward-server")).allMatch(r -> r.contains(" https://")));
		assertEquals("ch_gem_10", reward.m_code);
		assertEquals(1, reward.m_quantity);
		assertEquals(m_main.getString(R.string.picto_mintshop_get_reward_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		station.Release();
		m_c.destroy();
		// After Release and destroy, no progress dialog may still be showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof PictoProgressDialog && d.isShowing()));
	}

	@Test
	public void rowsAlternateNotInstalledFailsProgressorClaims() throws Exception {
		init();
		open();
		String page = list();
		// (?s) lets .* cross line breaks. The pattern requires TWO's list_box_a row to come before
		// THREE's list_box_b row.
		assertTrue(page.matches("(?s).*list_box_a\"><a href=\"picto_mintshop//" + TWO + ".*list_box_b\"><a href=\"picto_mintshop//" + THREE + ".*"));
		click(THREE);
		idle();
		assertEquals(m_main.getString(R.string.picto_mintshop_get_reward_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		install(TWO);
		// Pausing and resuming is expected to rebuild the list without TWO, so THREE moves into
		// the first, list_box_a row.
		m_c.pause().resume();
		waitFor(() -> !shadowOf(m_web).getLastLoadDataWithBaseURL().data.contains(TWO));
		assertTrue(list().contains("list_box_a\"><a href=\"picto_mintshop//" + THREE));
		// A progressor given null has nothing to claim. One given "5" reports a claim both before
		// and after Progress records THREE as installed.
		assertFalse(new RewardMissionProgressor(Main.MAIN_HANDLER, null).CheckToGetRewards());
		RewardMissionProgressor progressor = new RewardMissionProgressor(Main.MAIN_HANDLER, "5");
		assertTrue(progressor.CheckToGetRewards());
		assertTrue(progressor.Progress(m_main, THREE, Const.ACTION_TYPE.ACTION_TYPE_INSTALLED_APP, 0));
		assertTrue(progressor.CheckToGetRewards());
		idle();
		// The earlier result list is empty and the later one carries ch_gem_10.
		assertEquals(2, MSGS.size());
		assertTrue(((List<RewardResult>) MSGS.get(0).obj).isEmpty());
		assertEquals("ch_gem_10", ((List<RewardResult>) MSGS.get(1).obj).get(0).m_code);
	}
}
