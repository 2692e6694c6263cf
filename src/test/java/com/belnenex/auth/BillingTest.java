/*
 * Runs purchases end to end through the cocos2dx IAPPicto plugin. JSON BuyItem calls go in through
 * MessageReceiveProcess, and the market clients answer according to static paid flags. Outcomes
 * come back as JSON in IAPWrapper.RESULTS and as receipts and requests recorded by Backend. Each
 * test authenticates against an agent first, then checks error codes, receipt layout and owned
 * checks. await and owned poll because the work finishes on the main looper, on other threads, and
 * in market activities the test must build itself.
 */
package com.belnenex.auth;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.billing.IabHelper;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.naver.android.appstore.iap.NIAPStoreService;
import com.skplanet.dodo.IapPlugin;

import host.Backend;

import java.time.Duration;
import java.util.ArrayList;

import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private IAPPicto m_picto;

	@Before
	public void start() throws Exception {
		launch();
		m_picto = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		configure(AGENT);
	}

	@After
	public void unpaid() {
		// The paid flags are set through static methods, so they are cleared after each test to
		// keep a paid store from leaking into the next test.
		IabHelper.setPaid(false);
		paid(false);
	}

	private static void paid(boolean paid) {
		PurchasingService.setPaid(paid);
		KTInAppActivity.setPaid(paid);
		LguIAPLib.setPaid(paid);
		IapPlugin.setPaid(paid);
		NIAPStoreService.setPaid(paid);
	}

	private void configure(String agent) throws Exception {
		config(m_picto, "1001", "3", agent);
		await("AuthSuccessed");
		record(); // ON_CHECK_ITEM_OWNED has no IAPPicto message
	}

	private void buy(String item, boolean owned_check) {
		// With is_owned_check true, the answer is an ON_CHECK_ITEM_OWNED handler message rather
		// than a BuyItem result (see owned). AppExtraParam lvl=3 later shows up in the agent POST.
		m_picto.MessageReceiveProcess("{\"CallFunction\":\"BuyItem\",\"Param\":{\"ItemID\":\"" + item
				+ "\",\"AppExtraParam\":\"lvl=3\",\"is_owned_check\":" + owned_check + "}}");
	}

	/** Runs the main looper and the device (market activities, the Naver payment window) until the game hears call. */
	@SuppressWarnings("unchecked")
	private JSONObject await(String call) throws Exception {
		Activity main = Captain_heroes_MainActivity.mThis;
		// Polls up to 300 rounds. Each round advances the main looper by 50 ms of simulated time
		// and sleeps 20 ms of real time so worker threads can progress.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Scans a copy so the list can be cleared on a match. Clearing also drops earlier
			// unmatched results, so the next await sees only newer ones.
			for (IAPWrapper.Result result : new ArrayList<>(IAPWrapper.RESULTS)) {
				JSONObject json = new JSONObject(result.msg());
				if (call.equals(json.optString("CallFunction"))) {
					IAPWrapper.RESULTS.clear();
					return json;
				}
			}
			// Robolectric only records market activities as started, so each started intent is
			// drained here and played out.
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (intent.hasExtra("PURCHASE_DATA")) { // the Naver payment window's answer, handed on by the game's onActivityResult
					// Hands the result to the game's own onActivityResult with RESULT_OK and the
					// request code of the last IntentSender launch.
					ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, shadowOf(main).getLastIntentSenderRequest().requestCode),
							ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, intent));
				} else if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.belnenex.billing")) {
					// Any activity under com.belnenex.billing is built with its intent so that its
					// lifecycle runs and it can answer the purchase.
					Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the game never heard " + call);
	}

	private int owned(String item) throws Exception {
		// Clearing first keeps a stale answer from an earlier check from being taken for this one.
		// The answer is matched by message type and by the item in obj, and arg1 is 1 when owned
		// and 0 when not.
		MSGS.clear();
		buy(item, true);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (android.os.Message msg : MSGS) {
				if (msg.what == Utils.HANDLER_MSG.ON_CHECK_ITEM_OWNED.get() && item.equals(msg.obj)) return msg.arg1;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no owned answer for " + item);
	}

	@Test
	public void buyItemUnpaidThenPaid() throws Exception {
		buy("ch_gem_10", false);
		JSONObject failed = await("ErrorMessageBox");
		// An unpaid purchase through the default market gives errorCode -10, with the store's own
		// code as the message.
		assertEquals(-10, failed.getInt("errorCode"));
		assertEquals("1", failed.getString("errorMSG"));
		IabHelper.setPaid(true);
		buy("ch_gem_10", false);
		assertEquals("ch_gem_10", await("BuyItemSuccess").getJSONObject("data").getString("code"));
		String receipt = Backend.receipts().get(0);
		// Receipt fields are separated by '|': market type, PMID, a null field, the item, OK, the
		// purchase JSON, and a non-empty tail.
		assertTrue(receipt, receipt.matches(Main.APP_MARKET_TYPE_2 + "\\|" + Utils.PMID + "\\|null\\|ch_gem_10\\|OK\\|\\{.*\"productId\":\"ch_gem_10\".*\\}\\|.+"));
		assertTrue(Backend.requests().stream().anyMatch(r -> r.startsWith("POST http://agent.example/") && r.contains("&lvl=3&isSandbox=0")));
	}

	@Test
	public void unknownItemServerRefusalAndOwnedCheck() throws Exception {
		buy("ch_gem_999", false);
		JSONObject failed = await("ErrorMessageBox");
		// An item missing from the charge list fails with -1 and its id as the message. Later, a
		// server refusal in inspection fails with -2 and "99".
		assertEquals(-1, failed.getInt("errorCode"));
		assertEquals("ch_gem_999", failed.getString("errorMSG"));
		assertEquals(0, owned("ch_no_ads"));
		IabHelper.setPaid(true);
		buy("ch_no_ads", false); // not consumable: stays owned
		await("BuyItemSuccess");
		assertEquals(1, owned("ch_no_ads"));
		Backend.setInspection(true);
		buy("ch_gem_50", false);
		failed = await("ErrorMessageBox");
		assertEquals(-2, failed.getInt("errorCode"));
		assertEquals("99", failed.getString("errorMSG"));
	}

	@Test
	public void tcpAgentIsClientSide() throws Exception {
		configure("tcp://agent.example:7000");
		IabHelper.setPaid(true);
		buy("ch_gem_10", false);
		assertEquals("ch_gem_10", await("BuyItemSuccess").getJSONObject("data").getString("code"));
		assertFalse(Backend.requests().stream().anyMatch(r -> r.contains("agent.example")));
	}

	@Test
	public void otherMarketsReachTheirClientAndComplete() throws Exception {
		// Each row holds the market type, the message an unpaid purchase reports, and a pattern
		// for the receipt tail after OK; null means the receipt ends at OK.
		Object[][] markets = {
				{Utils.APP_MARKET_TYPE.TSTORE, "9100", "TX\\d+_\\d+\\|2"},
				{Utils.APP_MARKET_TYPE.OLLEH, "I001", null},
				{Utils.APP_MARKET_TYPE.OZSTORE, "0", "[0-9a-f-]{36}\\|A1001M598528ch_gem_10\\d+\\|2"},
				{Utils.APP_MARKET_TYPE.AMAZON, "onPurchaseResponse: FAILED or NOT_SUPPORTED", "ch_gem_10-[0-9a-f-]{36}\\|[0-9a-f-]{36}"},
				{Utils.APP_MARKET_TYPE.NAVER, "RES005", "\\{.*\"productCode\":\"ch_gem_10\".*\\}\\|[A-Za-z0-9+/=]+\\|3"}};
		for (Object[] market : markets) {
			Utils.APP_MARKET_TYPE type = (Utils.APP_MARKET_TYPE) market[0];
			// Re-initialising Main with the same activity and handler switches the market before
			// re-authenticating.
			Main.Init(Main.GetMainActivity(), Main.MAIN_HANDLER, "1001", 3, type, 1, "captain_heroes", "", false, false, false, null, 0);
			Authenticator.DoAuth(null, false, false, false); // the market's build: its own market_app_code
			await("AuthSuccessed");
			buy("ch_gem_10", false);
			JSONObject failed = await("ErrorMessageBox");
			assertEquals(type + " unpaid", -10, failed.getInt("errorCode"));
			assertEquals(market[1], failed.getString("errorMSG"));
			paid(true);
			buy("ch_gem_10", false);
			assertEquals("ch_gem_10", await("BuyItemSuccess").getJSONObject("data").getString("code"));
			String receipt = Backend.receipts().get(Backend.receipts().size() - 1);
			String head = type.get() + "\\|" + Utils.PMID + "\\|null\\|ch_gem_10\\|OK";
			assertTrue(receipt, receipt.matches(market[2] == null ? head : head + "\\|" + market[2]));
			if (type == Utils.APP_MARKET_TYPE.NAVER) assertEquals(1, owned("ch_gem_10")); // the store's purchase list
			// Resetting the flags makes the next market's first purchase unpaid again.
			paid(false);
		}
	}
}
