/* Stand-in for the native game (the cocos2d-x C++ side) and the device: the README's start. Under Robolectric it starts the backend stand-in, launches Captain_heroes_MainActivity and plays the engine's part through IAPPicto. */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;

import java.time.Duration;
import java.util.Hashtable;

import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private int m_printed = 0, m_started = 0;

	@Test
	public void play() throws Exception {
		Backend.start();
		// the device's own id (Robolectric's device has none)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
		Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup();
		System.out.println("[device] launched Captain_heroes_MainActivity");
		IAPPicto picto = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		Hashtable<String, String> info = new Hashtable<>();
		info.put("picto_game_id", "1001");
		info.put("picto_app_type", "1");
		info.put("picto_gcm_code", "captain_heroes");
		info.put("picto_app_version", "3");
		info.put("picto_iap_server", "http://agent.example/APP_DBIN/android_purchase.php");
		picto.configDeveloperInfo(info);
		settle();
		// the engine's own view: the PMID and the catalog it was told
		String pmid = message("SetPMID").getJSONObject("data").getString("PMID");
		String item = message("getChargeBuildInfo").getJSONObject("data").getJSONObject("data1").getString("itemCode");
		Backend.addGift(pmid, item, 1, "Welcome gift");
		for (String call : new String[] {"{\"CallFunction\":\"PMID\"}", "{\"CallFunction\":\"PictoNotice\"}",
				"{\"CallFunction\":\"BuyItem\",\"Param\":{\"ItemID\":\"" + item + "\",\"AppExtraParam\":\"null\",\"is_owned_check\":false}}",
				"{\"CallFunction\":\"ExistNewGift\"}", "{\"CallFunction\":\"ShowRanking\"}"}) {
			System.out.println("[engine] MessageReceiveProcess " + call);
			picto.MessageReceiveProcess(call);
			settle();
		}
		System.out.println("[host] done: " + m_printed + " engine messages, " + m_started + " started components, " + Backend.requests().size() + " backend requests");
	}

	/** Lets worker threads and the main looper run until nothing new happens for a while; prints what came back. */
	private void settle() throws Exception {
		for (int quiet = 0; quiet < 8; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			int before = m_printed + m_started + Backend.requests().size();
			while (m_printed < IAPWrapper.RESULTS.size()) {
				IAPWrapper.Result result = IAPWrapper.RESULTS.get(m_printed++);
				System.out.println("[engine] IAPWrapper " + result.code() + " " + result.msg());
			}
			device();
			Thread.sleep(100);
			quiet = before == m_printed + m_started + Backend.requests().size() ? quiet + 1 : 0;
		}
	}

	/** The device's part: runs the activities and services the app started in its own package. */
	@SuppressWarnings("unchecked")
	private void device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; m_started++) {
			System.out.println("[device] started activity " + intent + " " + intent.getExtras());
			if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
				Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			}
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; m_started++) {
			System.out.println("[device] started service " + intent);
			if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
				Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
			}
		}
	}

	private static JSONObject message(String callFunction) throws Exception {
		synchronized (IAPWrapper.RESULTS) {
			for (IAPWrapper.Result result : IAPWrapper.RESULTS) {
				if (!result.msg().startsWith("{")) continue;
				JSONObject json = new JSONObject(result.msg());
				if (callFunction.equals(json.optString("CallFunction"))) return json;
			}
		}
		throw new IllegalStateException("the game was never sent " + callFunction);
	}
}
