/*
 * Loads TabJoyWarpper through PluginWrapper, configures it with an app id and secret key, then
 * sends ShowAdList, SetAccountID and SetCurrencyMultiplier messages and an actionComplete.
 * TapjoyConnect.CALLS must then hold the connect call first and each later call in the order sent.
 * The list also shows each value as converted, such as a selector flag to a boolean and a missing
 * multiplier to zero.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;
import com.tapjoy.TapjoyConnect;
import java.util.Arrays;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabJoyWarpperTest {
	@Test
	public void connectThenMessagesReachTapjoy() {
		PluginWrapper.init(Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup().get());
		TabJoyWarpper w = (TabJoyWarpper) PluginWrapper.initPlugin("org.cocos2dx.plugin.TabJoyWarpper");
		// Cleared after initPlugin so the comparison starts with configuration.
		TapjoyConnect.CALLS.clear();
		Hashtable<String, String> info = new Hashtable<>();
		info.put("app_id", "tj1");
		info.put("secretKey", "sk1");
		w.configDeveloperInfo(info);
		// Idling here makes the connect call land before any message is handled.
		shadowOf(Looper.getMainLooper()).idle();
		// enableCurrencySelector 1 gives true and 2 gives false, and the last
		// SetCurrencyMultiplier has no Param, which arrives as 0.0.
		for (String m : new String[] {"ShowAdList\",\"Param\":{\"currencyID\":\"gold\",\"enableCurrencySelector\":1}",
				"ShowAdList\",\"Param\":{\"currencyID\":\"gem\",\"enableCurrencySelector\":2}", "SetAccountID\",\"Param\":{\"AccountID\":\"u42\"}",
				"SetCurrencyMultiplier\",\"Param\":{\"Mult\":1.5}", "SetCurrencyMultiplier\""})
			w.MessageReceiveProcess("{\"CallFunction\":\"" + m + "}");
		w.actionComplete("act1");
		// Idled again before the check so that work still queued on the main looper is recorded
		// too.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("requestTapjoyConnect(tj1,sk1)", "showOffersWithCurrencyID(gold,true)", "showOffersWithCurrencyID(gem,false)",
				"setUserID(u42)", "setCurrencyMultiplier(1.5)", "setCurrencyMultiplier(0.0)", "actionComplete(act1)"), TapjoyConnect.CALLS);
	}
}
