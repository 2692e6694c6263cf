/*
 * Walks the sign-in flow of NMobileGameActivity. login asks AuthManager to log in and returns the
 * activity that SdkState starts for it; the tests drive its web view with sign-in, deep links and
 * page errors. A successful sign-in stores an access token and loads the profile page with
 * authorisation and SDK headers. A getProfile link with afterSetProfile then hands the profile
 * back and finishes the activity. Further cases are cancelled or failed sign-in results, an
 * activity with no listener, the back-button confirmation, the nickname dialog for a member with
 * no profile, and other link hosts.
 */
package com.nhn.mgc.sdk.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import com.nhn.mgc.sdk.auth.listener.NMobileGameActivityEventListenerBridge;
import com.nhn.mgc.sdk.common.exception.auth.AuthException;
import com.nhn.mgc.sdk.common.webview.WebPageDefine;
import com.nhn.mgc.sdk.key.SdkState;
import host.Backend;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final SdkState.Rec r = new SdkState.Rec();

	/**
	 * Each call starts a new login activity that reports to the shared recorder r.
	 */
	NMobileGameActivity login() {
		AuthManager.getInstance().login(r);
		return SdkState.start();
	}

	@Test
	public void loginSavesTokensLoadsProfilePageAndHandsProfileBack() throws Exception {
		SdkState.set(true, false);
		NMobileGameActivity a = login();
		assertEquals("LOGIN", a.getIntent().getStringExtra(NMobileGameActivity.VIEW_TYPE_KEY));
		SdkState.signIn(a);
		String token = AuthSharedPreferences.getAccessToken(ctx);
		// Once a token exists, the profile page loads with the oauth flag.
		assertEquals(WebPageDefine.PROFILE_URL + "?oauth=Y", shadowOf(SdkState.web(a)).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(SdkState.web(a)).getLastAdditionalHttpHeaders();
		// The Authorization header must carry the token just stored.
		assertTrue(headers.get("Authorization").contains("oauth_token=\"" + token + "\""));
		assertTrue(headers.get("sdkInfo").contains("package=\"com.elnera.CH.en.androidgp\""));
		assertTrue(SdkState.link(a, "nmobilegame://getProfile?action=afterSetProfile"));
		assertEquals("success", r.await());
		JSONObject profile = new JSONObject(r.bundle.getString("result"));
		// The backend's default nickname is "member" followed by the member number.
		assertEquals("member" + profile.getInt("memberNo"), profile.getString("nickname"));
		assertTrue(a.isFinishing());
	}

	/**
	 * Starts a login, takes the sign-in activity it launched for a result and returns the given
	 * result code and data to it.
	 */
	void answer(int resultCode, Intent data) {
		NMobileGameActivity a = login();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
	}

	@Test
	public void signInCancelFailureAndBackButton() throws Exception {
		SdkState.set(true, false);
		// A cancel without data is reported as cancel; an error code or an unexpected result code
		// is reported as 9203.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("cancel", r.await());
		answer(Activity.RESULT_CANCELED, new Intent().putExtra("oauth_error_code", "access_denied"));
		assertEquals("error 9203", r.await());
		answer(Activity.RESULT_FIRST_USER, new Intent());
		assertEquals("error 9203", r.await());
		Intent orphan = new Intent(ctx, NMobileGameActivity.class).putExtra(NMobileGameActivity.VIEW_TYPE_KEY, "LOGIN")
				.putExtra("EVENT_LISTENER_BRIDGE", new NMobileGameActivityEventListenerBridge(null));
		assertTrue(Robolectric.buildActivity(NMobileGameActivity.class, orphan).create().get().isFinishing()); // no listener to tell
		NMobileGameActivity a = login();
		// Back asks for confirmation; accepting reports cancel and finishes the activity.
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("cancel", r.await());
		assertTrue(a.isFinishing());
	}

	/**
	 * Signs in, follows a getProfile link and waits for the dialog that appears asynchronously,
	 * then returns the latest dialog.
	 */
	AlertDialog nicknameDialog() throws Exception {
		NMobileGameActivity a = login();
		SdkState.signIn(a);
		SdkState.link(a, "nmobilegame://getProfile");
		SdkState.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void noProfileAsksToStartWithDefaultNickname() throws Exception {
		SdkState.set(true, false);
		// With this profile setup the member has no profile, so each sign-in below asks about a
		// default nickname.
		Backend.setProfiles(1, "N");
		nicknameDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("success", r.await());
		// Declining reports cancel and also removes the stored token, so getAccessToken then
		// throws.
		nicknameDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("cancel", r.await());
		assertThrows(AuthException.class, () -> AuthSharedPreferences.getAccessToken(ctx));
	}

	@Test
	public void otherLinksAndPageErrors() throws Exception {
		SdkState.set(true, true);
		// CPA result links report success for code 0000 and otherwise report the code itself as an
		// error.
		SdkState.link(login(), "nmobilegame://CPARequestForLogin?resultCode=0000&message=gems");
		assertEquals("success", r.await());
		SdkState.link(login(), "nmobilegame://giveCPARequestForGoal?resultCode=8002");
		assertEquals("error 8002", r.await());
		NMobileGameActivity a = login();
		// The invite code from the link is expected on the clipboard.
		SdkState.link(a, "nmobilegame://inviteCodeCopy?inviteCode=INV42");
		assertEquals("INV42", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		// An nmgcpa link is handled by loading the CPA login page.
		assertTrue(SdkState.link(a, "nmgcpa://profileSaveFinish"));
		assertEquals("http://game-api.example/cpa/login", shadowOf(SdkState.web(a)).getLastLoadedUrl());
		// An unknown host is not handled, and the pending login ends with 9203.
		assertFalse(SdkState.link(a, "nmobilegame://noSuchHost"));
		assertEquals("error 9203", r.await());
		a = login(); // a profile page that fails: skipped to the profile
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, reported against the profile page URL.
		shadowOf(SdkState.web(a)).getWebViewClient().onReceivedError(SdkState.web(a), -2, "host lookup", WebPageDefine.PROFILE_URL);
		assertEquals("success", r.await());
	}
}
