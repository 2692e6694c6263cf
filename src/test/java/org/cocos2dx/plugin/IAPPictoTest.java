/*
 * Exercises IAPPicto against Backend using the SdkSession helpers launch, picto, message and
 * settle. A configuration with game id 1001 and an app version sets Main's activity, market type
 * and tool-detection flag, and requests the game's illegal tool list. It also sends SetPMID,
 * getChargeBuildInfo and AuthSuccessed messages and starts push registration, while a missing
 * version stops with a log line. Each CallFunction name is checked by what it reaches: the
 * activities started, Backend requests, IAPWrapper results, messages, Main.ACCOUNT_ID or the
 * stored config.
 */
package org.cocos2dx.plugin;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.exitapp.ExitApp;
import host.Backend;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPPictoTest {
	@Test
	public void configDeveloperInfoInitsAuthsAndSendsTheCatalog() throws Exception {
		Activity a = launch();
		picto("1001", "3");
		assertSame(a, Main.GetMainActivity());
		assertEquals(Utils.APP_MARKET_TYPE.GOOGLE_PLAY.get(), Main.APP_MARKET_TYPE_2);
		assertTrue(Main.IS_USE_ILLEGAL_TOOL_DETECTION);
		// Backend records every request URL, so the tool-list call for game 1001 is found by how
		// its URL ends.
		assertTrue(Backend.requests().stream().anyMatch(r -> r.endsWith("/ILLEGAL_TOOL_LIST.php?gameid=1001")));
		assertEquals(Utils.CreatePMID(a), message("SetPMID").getJSONObject("data").getString("PMID"));
		JSONObject data = message("getChargeBuildInfo").getJSONObject("data");
		// The three codes are the ones Backend lists for game 1001, in its order; data2 is the
		// second item, priced 4900.
		assertEquals("ch_gem_10 ch_gem_50 ch_no_ads", data.getJSONObject("data1").getString("itemCode") + " "
				+ data.getJSONObject("data2").getString("itemCode") + " " + data.getJSONObject("data3").getString("itemCode"));
		assertEquals(4900, data.getJSONObject("data2").getInt("price"));
		assertEquals(0, message("AuthSuccessed").getInt("errorCode"));
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(a.getApplication()).getNextStartedService().getAction());
	}

	@Test
	public void missingAppVersionIsCaught() throws Exception {
		launch();
		// With no version nothing goes further: no IAPWrapper result and no Backend request.
		picto("1001", null);
		assertTrue(ShadowLog.getLogsForTag("IAPPicto").stream().anyMatch(l -> l.msg.equals("Developer info is wrong!")));
		assertTrue(IAPWrapper.RESULTS.isEmpty());
		assertTrue(Backend.requests().isEmpty());
	}

	@Test
	public void eachCallFunctionReachesItsTarget() throws Exception {
		Activity a = launch();
		IAPPicto p = picto("1001", "3");
		// Puts ch_gem_50 in this device's gift box, so RefreshGiftBox later lists exactly that
		// sku.
		Backend.addGift(Utils.CreatePMID(a), "ch_gem_50", 1, "gift");
		ExitApp.is_runing = false;
		IAPWrapper.RESULTS.clear();
		for (String call : new String[] {"ShowCouponWindow\"", "PictoEventPopup\"", "SendGCMTest\"", "PictoExit\"", "PictoNotice\"",
				"PictoTermsOfUse\"", "PictoCustomerService\"", "PMID\"", "ExistNewGift\"", "RefreshGiftBox\"",
				"TakeGiftBox\",\"Param\":{\"GIFT\":\"null\"}", "BuyItem\",\"Param\":{\"ItemID\":\"nope\"}",
				"PictoSetAccountID\",\"Param\":{\"AccountID\":\"acc7\"}", "OpenStore\",\"Param\":{\"address\":\"market://details?id=x\"}",
				"PictoDeleteConfigFiles\""}) {
			p.MessageReceiveProcess("{\"CallFunction\":\"" + call + "}");
			settle();
		}
		List<String> started = new ArrayList<>();
		// getNextStartedActivity hands back the most recent intent first, so inserting at index 0
		// rebuilds the order in which activities were started.
		for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedActivity()) != null; ) {
			// An intent with no component, such as the market URI from OpenStore, is shown by its
			// data; otherwise the simple class name plus any terms URL or once-a-day extra.
			started.add(0, i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName().replaceAll(".*\\.", "")
					+ (i.hasExtra("termsofuse_url") ? " " + i.getStringExtra("termsofuse_url") : "")
					+ (i.hasExtra("ignore_check_once_a_day") ? " " + i.getBooleanExtra("ignore_check_once_a_day", false) : ""));
		}
		// Fifteen calls start seven activities; the other calls are checked through requests,
		// results, messages and state below.
		assertEquals(List.of("CouponActivity", "NoticeActivity true", "ExitAppActivity", "NoticeActivity false",
				"GeneralTermsOfUseDialog en.publisher.example/term.php", "GeneralTermsOfUseDialog en.publisher.example/privacy_mobile.php",
				"market://details?id=x"), started);
		assertTrue(Backend.requests().stream().anyMatch(r -> r.contains("/gcm/gcm_message.php")));
		assertEquals(60000, IAPWrapper.RESULTS.get(0).code());
		assertEquals(Utils.CreatePMID(a), message("SetPMID").getJSONObject("data").getString("PMID"));
		assertNotNull(message("NewGiftResult"));
		// Only the sku added above is in the box, so the list has that one entry.
		assertEquals("[\"ch_gem_50\"]", message("RefreshGiftBoxResult").getJSONArray("data").toString());
		assertNotNull(message("TakeGiftResult"));
		assertEquals(-1, message("ErrorMessageBox").getInt("errorCode"));
		assertEquals("acc7", Main.ACCOUNT_ID);
		// PictoDeleteConfigFiles runs last, so the device value reads back null.
		assertNull(Utils.GetConfig(a, Utils.CONFIG_KEY_TYPE.DEVICE_UNIQUE_VAL));
	}

	@Test
	public void unknownCallAnswers60001AndBadJsonIsOnlyPrinted() throws Exception {
		launch();
		// No developer info is configured here; the test needs only the message dispatch.
		IAPPicto p = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		p.MessageReceiveProcess("{\"CallFunction\":\"ShowRanking\"}");
		// Malformed JSON adds no result, so the single result below comes from ShowRanking.
		p.MessageReceiveProcess("{CallFunction");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, IAPWrapper.RESULTS.size());
		assertEquals(60001, IAPWrapper.RESULTS.get(0).code());
		assertEquals("don't find Function", new JSONObject(IAPWrapper.RESULTS.get(0).msg()).getString("errorMSG"));
	}

	@Test
	public void sdkVersionMarksDebug() throws Exception {
		launch();
		IAPPicto p = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		p.setDebugMode(true);
		// Debug mode appends "d" to the version; turning it off removes it again.
		assertEquals("3.0.8.5d", p.getSDKVersion());
		p.setDebugMode(false);
		assertEquals("3.0.8.5", p.getSDKVersion());
	}
}
