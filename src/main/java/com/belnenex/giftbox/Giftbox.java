/*
 * Gift box client: the three public calls share ask. ask builds a GIFTBOX.php request from the
 * game id, PMID, mode and optional idx, fetches it on a new thread and posts the parsed answer to
 * Main.MAIN_HANDLER. "new" posts ON_EXIST_NEW_GIFT with the count in arg1. "take" posts the raw
 * gifts array as ON_TAKE_GIFT_RESULT. "list" posts ON_REFRESH_GIFTBOX with a map from each gift's
 * idx to a GiftboxDesc.
 */
package com.belnenex.giftbox;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// GIFTBOX.php answers: list and take {"gifts":[{"idx","sku","quantity","desc"}]}, new {"count":n}
public class Giftbox {
	private static final String TAG = "PICTO_GIFTBOX";

	public static boolean RefreshGiftBox() { return ask("list", null); }

	public static boolean ExistNewGift() { return ask("new", null); }

	/** idx null takes every gift. */
	public static boolean Take(String idx) { return ask("take", idx); }

	/** False when it cannot ask (SDK not initialised, no network); else the answer is posted to Main.MAIN_HANDLER. */
	private static boolean ask(final String mode, String idx) {
		final Handler handler = Main.MAIN_HANDLER;
		Activity activity = Main.GetMainActivity();
		if (handler == null || activity == null || Main.GAME_ID == null || !Utils.isNetworkAvailable()) {
			LogUtil.d(TAG, mode + ": cannot ask");
			return false;
		}
		final String url = "http://auth-server.example/APP_DBIN/GIFTBOX.php?gameid=" + Main.GAME_ID + "&pmid=" + Utils.CreatePMID(activity)
				+ "&mode=" + mode + (idx == null ? "" : "&idx=" + Utils.UrlEncode(idx, "UTF-8"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = Utils.openHttpUrl(url, "UTF-8");
				LogUtil.d(TAG, mode + " result = " + result);
				try {
					// A null or unparseable answer throws JSONException, which is only logged, so
					// the handler gets no message for that call.
					JSONObject jResult = new JSONObject(result == null ? "" : result);
					if (mode.equals("new")) {
						handler.sendMessage(Message.obtain(handler, Utils.HANDLER_MSG.ON_EXIST_NEW_GIFT.get(), jResult.getInt("count"), 0));
						return;
					}
					JSONArray gifts = jResult.getJSONArray("gifts");
					if (mode.equals("take")) {
						handler.sendMessage(Message.obtain(handler, Utils.HANDLER_MSG.ON_TAKE_GIFT_RESULT.get(), gifts));
						return;
					}
					HashMap<String, GiftboxDesc> descs = new HashMap<String, GiftboxDesc>();
					for (int i = 0; i < gifts.length(); i++) {
						// When two gifts share an idx, the map keeps the later one.
						descs.put(gifts.getJSONObject(i).getString("idx"), new GiftboxDesc(gifts.getJSONObject(i)));
					}
					handler.sendMessage(Message.obtain(handler, Utils.HANDLER_MSG.ON_REFRESH_GIFTBOX.get(), descs));
				} catch (JSONException e) {
					LogUtil.e(TAG, mode + ": bad answer", e);
				}
			}
		}).start();
		return true;
	}
}
