/*
 * Tests push registration and sending. After start, the device's registration id goes to gcm.php
 * with client id, token, app name and channel, and a second initializeGCM sends the same id again.
 * SendGCM and the SendGCMTest message post to gcm_message.php. Once the backend is in inspection
 * mode, a send produces ON_UNDER_INSPECTION_SERVER.
 */
package com.belnenex.gcm;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;

import com.belnenex.Main;
import com.belnenex.Utils;
import com.google.android.gcm.GCMRegistrar;

import host.Backend;

import java.util.Map;

import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCMTest {
	@Test
	public void registersAfterAuthThenReusesTheKeptId() throws Exception {
		start();
		until(() -> msg(Utils.HANDLER_MSG.ON_REGISTER_GCM.get()) != null);
		// arg1 of 1 is the value the registration message is expected to carry.
		assertEquals(1, msg(Utils.HANDLER_MSG.ON_REGISTER_GCM.get()).arg1);
		Map<String, String> reg = requests("gcm/gcm.php").get(0);
		String token = GCMRegistrar.getRegistrationId(Main.GetMainActivity());
		assertTrue(token.startsWith("APA91"));
		assertEquals(Utils.CreatePMID(Main.GetMainActivity()), reg.get("clientid"));
		assertEquals(token, reg.get("devicetoken"));
		assertEquals("captain_heroes", reg.get("appname"));
		assertEquals("4", reg.get("channel"));
		MSGS.clear();
		IAPPicto.initializeGCM(); // a second start: the kept id goes straight to the server
		until(() -> msg(Utils.HANDLER_MSG.ON_REGISTER_GCM.get()) != null);
		assertEquals(2, requests("gcm/gcm.php").size());
		assertEquals(token, requests("gcm/gcm.php").get(1).get("devicetoken"));
		assertEquals(1, services);
		GCM.ReleaseGCM(Main.GetMainActivity());
	}

	@Test
	public void sendCarriesTheEncodedFieldsAndReportsInspection() throws Exception {
		IAPPicto picto = start();
		String pmid = Utils.CreatePMID(Main.GetMainActivity());
		GCM.SendGCM("friend 1", "Hi & bye", "Gift?", "50% off");
		until(() -> requests("gcm_message.php").size() == 1);
		Map<String, String> sent = requests("gcm_message.php").get(0);
		assertEquals("friend 1", sent.get("deviceuid"));
		assertEquals("captain_heroes", sent.get("appname"));
		// Joining the three fields checks that &, ? and % survive form encoding and arrive
		// unchanged.
		assertEquals("Hi & bye|Gift?|50% off", sent.get("ticker") + "|" + sent.get("title") + "|" + sent.get("msg"));
		picto.MessageReceiveProcess("{\"CallFunction\":\"SendGCMTest\"}");
		until(() -> requests("gcm_message.php").size() == 2);
		assertEquals(pmid, requests("gcm_message.php").get(1).get("deviceuid"));
		// The last wrapper result after SendGCMTest must have code 60000.
		assertEquals(60000, IAPWrapper.RESULTS.get(IAPWrapper.RESULTS.size() - 1).code());
		// No such message exists before inspection mode, so the later wait shows that this send
		// caused it.
		assertNull(msg(Utils.HANDLER_MSG.ON_UNDER_INSPECTION_SERVER.get()));
		Backend.setInspection(true);
		GCM.SendGCM(pmid, "t", "t", "m");
		until(() -> msg(Utils.HANDLER_MSG.ON_UNDER_INSPECTION_SERVER.get()) != null);
	}
}
