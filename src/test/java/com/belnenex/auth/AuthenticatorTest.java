/*
 * Checks Authenticator's outcomes as the game sees them. A wrong game id and an unreachable server
 * both send AuthFailed with error code 60007, a PictoCode telling which case occurred, and an
 * alert of their own. A good auth delivers one ON_AUTH_SUCCESSED message and fills Main and the
 * charge list from the server's reply.
 */
package com.belnenex.auth;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import com.belnenex.Main;
import com.belnenex.Utils;
import host.Backend;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {
	@Test
	public void wrongGameIdGetsTheCheckoutAlertWhoseOkReleases() throws Exception {
		Activity a = launch();
		picto("9999", "3");
		JSONObject failed = message("AuthFailed");
		assertEquals(60007, failed.getInt("errorCode"));
		// PictoCode "99" marks the refused game id, while the no-server test gets NETWORK_ERROR
		// under the same error code.
		assertEquals("99", failed.getJSONObject("data").getString("PictoCode"));
		AlertDialog alert = alert();
		assertEquals(a.getString(a.getResources().getIdentifier("picto_checkout_title", "string", a.getPackageName())), title(alert));
		click(alert, AlertDialog.BUTTON_POSITIVE);
		assertNull(Main.GAME_ID);
		assertTrue(a.isFinishing());
	}

	@Test
	public void noServerGetsAuthFailedAndTheNetworkAlert() throws Exception {
		Activity a = launch();
		proxy(closedPort(), () -> picto("1001", "3"));
		JSONObject failed = message("AuthFailed");
		assertEquals(60007, failed.getInt("errorCode"));
		assertEquals(Authenticator.NETWORK_ERROR, failed.getJSONObject("data").getString("PictoCode"));
		assertEquals(a.getString(a.getResources().getIdentifier("picto_network_err_title", "string", a.getPackageName())), title(alert()));
	}

	@Test
	public void flagsAreParsedAndAClientSideAppAuthedBeforeGetsNoAlert() throws Exception {
		Activity a = launch();
		init(a, "1001", 3, true, 0);
		Authenticator.DoAuth(null, true, true, true);
		settle();
		// Exactly one handler message reaches the game, and its UserInfo keeps the seq from its
		// own JSON description.
		assertEquals(List.of(Utils.HANDLER_MSG.ON_AUTH_SUCCESSED.get()), whats());
		UserInfo user = (UserInfo) MSGS.get(0).obj;
		assertEquals(user.m_seq, user.m_desc.getInt("seq"));
		assertEquals("ARM1001", Main.ARM_CODE);
		assertEquals("A1001M336384", Main.MARKET_APP_CODE);
		// Entries 0 and 2 of the charge build list. The first is a consumable 10-gem item priced
		// 1100, and the third is not consumable.
		ChargeBuildInfo first = Authenticator.GetChargeBuildInfo().get(0), last = Authenticator.GetChargeBuildInfo().get(2);
		assertEquals("ch_gem_10 10 1100 true 10 gems", first.m_code + " " + first.m_quantity + " " + first.m_price + " " + first.m_is_consumable + " " + first.m_desc);
		assertFalse(last.m_is_consumable);
		Backend.setInspection(true);
		Authenticator.DoAuth(null, false, false, false);
		settle();
		// With the backend in inspection, the second auth sends "99" as the message object, and no
		// alert is shown.
		assertEquals("99", MSGS.get(1).obj);
		assertNull(alert());
	}
}
