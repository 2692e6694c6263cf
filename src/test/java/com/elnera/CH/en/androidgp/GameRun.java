package com.elnera.CH.en.androidgp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.belnenex.Main;
import com.google.android.gcm.GCMBaseIntentService;

import host.Backend;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: plays the native game's part as host.GameHost does, and the device's for started services. */
public class GameRun {
	/** Copies of what the SDK posted to its handler. */
	public static final List<Message> MSGS = Collections.synchronizedList(new ArrayList<Message>());
	/** How many started service intents until() has run. */
	public static int services;

	/** Launches the game, inits IAPPicto for game 1001 and waits for AuthSuccessed. */
	public static IAPPicto start() throws Exception {
		Backend.start();
		Backend.reset();
		IAPWrapper.RESULTS.clear();
		MSGS.clear();
		services = 0;
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
		Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup();
		IAPPicto picto = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		Hashtable<String, String> info = new Hashtable<>();
		info.put("picto_game_id", "1001");
		info.put("picto_app_type", "1");
		info.put("picto_gcm_code", "captain_heroes");
		info.put("picto_app_version", "3");
		info.put("picto_iap_server", "http://agent.example/APP_DBIN/android_purchase.php");
		picto.configDeveloperInfo(info);
		shadowOf(Looper.getMainLooper()).idle();
		final Handler sdk = Main.MAIN_HANDLER;
		Main.MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				MSGS.add(Message.obtain(msg));
				sdk.handleMessage(msg);
			}
		};
		until(() -> result("AuthSuccessed") != null);
		return picto;
	}

	/** Runs the main looper and the app's started services until cond holds. */
	public static void until(BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				@SuppressWarnings("unchecked")
				Class<GCMBaseIntentService> service = (Class<GCMBaseIntentService>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(service, intent).create().get().onHandleIntent(intent);
				services++;
			}
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cond.getAsBoolean());
	}

	/** The newest message to the game with this CallFunction, or null. */
	public static JSONObject result(String callFunction) {
		synchronized (IAPWrapper.RESULTS) {
			for (int i = IAPWrapper.RESULTS.size() - 1; i >= 0; i--) {
				String msg = IAPWrapper.RESULTS.get(i).msg();
				try {
					if (msg.contains("\"CallFunction\":\"" + callFunction + "\"")) return new JSONObject(msg);
				} catch (JSONException e) {
					throw new AssertionError(e);
				}
			}
		}
		return null;
	}

	/** The newest SDK handler message of this kind, or null. */
	public static Message msg(int what) {
		synchronized (MSGS) {
			for (int i = MSGS.size() - 1; i >= 0; i--) if (MSGS.get(i).what == what) return MSGS.get(i);
		}
		return null;
	}

	/** Query parameters of each backend request to a URL containing path, oldest first. */
	public static List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<>();
		for (String request : Backend.requests()) {
			String url = request.split(" ")[1];
			if (!url.contains(path)) continue;
			Map<String, String> query = new HashMap<>();
			for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
				query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), java.nio.charset.StandardCharsets.UTF_8));
			}
			found.add(query);
		}
		return found;
	}
}
