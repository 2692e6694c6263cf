/*
 * Checks AuthManager's key initialisation and token calls against SdkState and the scripted
 * backend, with each result arriving in the recorder r. A key that is well-formed but unsigned
 * must be refused with code 9101. Every later call then answers error 9103 and leaves the stored
 * token in place. With a session, the token check, unregister and logout succeed, and logout
 * removes the stored token. Other cases cover an invalid token, a repeated unregister answering
 * 9202 and a server in inspection answering 9301.
 */
package com.nhn.mgc.sdk.auth;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.key.SdkState;
import com.nhn.mgc.sdk.profile.ProfileManager;
import host.Backend;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final SdkState.Rec r = new SdkState.Rec();
	final AuthManager m = AuthManager.getInstance();

	@Test
	public void keyCheckRefusesEveryKeyThenNothingRuns() throws Exception {
		SdkState.set(false, true);
		// well-formed, but no platform signature: the licence check refuses it
		String payload = new JSONObject().put("packageName", ctx.getPackageName()).put("storeType", "NAVER").put("appNo", "1001")
				.put("consumerKey", "k").put("consumerSecret", "s").put("osType", "android").toString();
		// The key is the URL-safe Base64 of the JSON payload, followed by a dot and an unsigned
		// tail.
		String key = Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".unsigned";
		RuntimeException e = assertThrows(RuntimeException.class, () -> AuthManager.initialize(key, ctx));
		assertTrue(e.getMessage().startsWith("Fail to initialize"));
		// The cause carries the refusal code, 9101.
		assertEquals("9101", ((ChannelingException) e.getCause()).toErrorResult().getCode());
		m.login(r);
		m.logout(r);
		m.unregisterAccount(r);
		m.isValidToken(r);
		ProfileManager.getInstance().getMyProfile(r);
		// The five calls made after the refused key each answer 9103, listed in call order.
		assertEquals("error 9103,error 9103,error 9103,error 9103,error 9103", r.await());
		// The refused initialisation does not remove the stored access token.
		assertNotNull(AuthSharedPreferences.getAccessToken(ctx));
	}

	@Test
	public void tokenCheckUnregisterAndLogout() throws Exception {
		SdkState.set(true, true);
		m.isValidToken(r);
		assertEquals("valid", r.await());
		m.unregisterAccount(r);
		assertEquals("success", r.await());
		m.logout(r);
		assertEquals("success", r.await());
		// After logout the stored token is gone, and reading it throws.
		assertThrows(AuthException.class, () -> AuthSharedPreferences.getAccessToken(ctx));
	}

	@Test
	public void tokenCheckInvalidAndErrors() throws Exception {
		// With the second flag false the token check answers invalid.
		SdkState.set(true, false);
		m.isValidToken(r);
		assertEquals("invalid", r.await());
		SdkState.set(true, true);
		m.unregisterAccount(r);
		assertEquals("success", r.await());
		m.isValidToken(r); // the server refuses the signature of an unregistered member's token
		assertEquals("invalid", r.await());
		m.unregisterAccount(r);
		// Unregistering again fails with 9202 once the member is gone.
		assertEquals("error 9202", r.await());
		SdkState.set(true, true);
		Backend.setInspection(true);
		m.isValidToken(r);
		// With the backend in inspection, the token check answers 9301.
		assertEquals("error 9301", r.await());
		Backend.setInspection(false);
	}
}
