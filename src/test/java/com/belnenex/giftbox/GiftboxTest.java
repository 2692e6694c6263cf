/*
 * Tests the gift box commands sent to IAPPicto. ExistNewGift counts gifts, RefreshGiftBox lists
 * them, and TakeGiftBox takes one by index or all with "null", each answered through its own named
 * wrapper result. Offline, and after Main.Release, the commands answer with ErrorMessageBox codes
 * instead, and no request reaches GIFTBOX.php.
 */
package com.belnenex.giftbox;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belnenex.Main;
import com.belnenex.Utils;

import host.Backend;

import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftboxTest {
	/**
	 * Collects each entry's sku, whether the entry is a bare string or an object with an sku
	 * field, so tests compare sets regardless of order and entry shape.
	 */
	private static HashSet<Object> skus(JSONArray array) throws Exception {
		HashSet<Object> set = new HashSet<>();
		for (int i = 0; i < array.length(); i++) set.add(array.get(i) instanceof String ? array.get(i) : array.getJSONObject(i).getString("sku"));
		return set;
	}

	/**
	 * Each helper clears the wrapper results first, so the result it waits for comes from this
	 * call alone.
	 */
	private static JSONArray refresh(IAPPicto picto) throws Exception {
		IAPWrapper.RESULTS.clear();
		picto.MessageReceiveProcess("{\"CallFunction\":\"RefreshGiftBox\"}");
		until(() -> message("RefreshGiftBoxResult") != null);
		return message("RefreshGiftBoxResult").getJSONArray("data");
	}

	private static JSONArray take(IAPPicto picto, String idx) throws Exception {
		IAPWrapper.RESULTS.clear();
		picto.MessageReceiveProcess("{\"CallFunction\":\"TakeGiftBox\",\"Param\":{\"GIFT\":\"" + idx + "\"}}");
		until(() -> message("TakeGiftResult") != null);
		// The taken gifts sit in data.data of the TakeGiftResult.
		return message("TakeGiftResult").getJSONObject("data").getJSONArray("data");
	}

	private static int newGifts(IAPPicto picto) throws Exception {
		IAPWrapper.RESULTS.clear();
		picto.MessageReceiveProcess("{\"CallFunction\":\"ExistNewGift\"}");
		until(() -> message("NewGiftResult") != null);
		return message("NewGiftResult").getJSONObject("data").getInt("Messeage");
	}

	@Test
	public void giftsAreCountedListedAndTaken() throws Exception {
		IAPPicto picto = start();
		assertEquals(0, newGifts(picto));
		// Taking an unknown index returns an empty list, not an error.
		assertEquals(0, take(picto, "404").length());
		String pmid = Utils.CreatePMID(Main.GetMainActivity());
		// addGift returns the new gift's index, which is used below to take exactly that gift.
		String gem = Backend.addGift(pmid, "ch_gem_10", 10, "Welcome");
		Backend.addGift(pmid, "ch_no_ads", 1, "Sorry");
		assertEquals(2, newGifts(picto));
		assertEquals(new HashSet<>(Arrays.asList("ch_gem_10", "ch_no_ads")), skus(refresh(picto)));
		assertEquals(new HashSet<>(Arrays.asList("ch_gem_10")), skus(take(picto, gem)));
		assertEquals(new HashSet<>(Arrays.asList("ch_no_ads")), skus(refresh(picto)));
		// Taking "null" takes every remaining gift, here the single ch_no_ads, which leaves the
		// box empty.
		assertEquals(new HashSet<>(Arrays.asList("ch_no_ads")), skus(take(picto, "null")));
		assertEquals(0, refresh(picto).length());
	}

	@Test
	public void cannotAskOfflineOrBeforeInit() throws Exception {
		IAPPicto picto = start();
		ConnectivityManager cm = (ConnectivityManager) Main.GetMainActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both wifi and mobile info are removed, so no network is available.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		IAPWrapper.RESULTS.clear();
		picto.MessageReceiveProcess("{\"CallFunction\":\"RefreshGiftBox\"}");
		until(() -> message("ErrorMessageBox") != null);
		assertEquals(65534, message("ErrorMessageBox").getInt("errorCode"));
		assertEquals("Don't Refresh Gift Box", message("ErrorMessageBox").getJSONObject("data").getString("Messeage"));
		Main.Release();
		int[] codes = new int[3];
		// Each entry completes the JSON built in the loop; the take entry also closes its Param
		// object.
		String[] calls = {"RefreshGiftBox\"", "ExistNewGift\"", "TakeGiftBox\",\"Param\":{\"GIFT\":\"1\"}"};
		for (int i = 0; i < 3; i++) {
			IAPWrapper.RESULTS.clear();
			picto.MessageReceiveProcess("{\"CallFunction\":\"" + calls[i] + "}");
			until(() -> message("ErrorMessageBox") != null);
			codes[i] = message("ErrorMessageBox").getInt("errorCode");
			// For each error, the errorMSG field must equal the data message.
			assertEquals(message("ErrorMessageBox").getString("errorMSG"), message("ErrorMessageBox").getJSONObject("data").getString("Messeage"));
		}
		// Refresh, new-gift check and take get codes 65534, 65533 and 65532 in that order.
		assertArrayEquals(new int[] {65534, 65533, 65532}, codes);
		// No request reached GIFTBOX.php during this test.
		assertTrue(requests("GIFTBOX.php").isEmpty());
	}
}
