/*
 * Checks CPAManager's goal-benefit flow, where provide asks for the benefit and returns the
 * activity that SdkState starts for it. With a signed-in session the goal page loads at once with
 * the token in its Authorization header. A giveCPARequestForGoal link then reports success with
 * the message as cpaResult. Without a session a login activity opens too, and the goal page loads
 * only after sign-in and a getProfile link. Pressing back on either screen asks for confirmation,
 * and accepting reports cancel.
 */
package com.nhn.mgc.sdk.cpa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import com.nhn.mgc.sdk.auth.NMobileGameActivity;
import com.nhn.mgc.sdk.key.SdkState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CPAManagerTest {
	static final String GOAL_PAGE = "http://game-api.example/cpa/goal?oauth=Y";
	final SdkState.Rec r = new SdkState.Rec();

	NMobileGameActivity provide() {
		CPAManager.getInstance().provideCPAGoalBenefit(RuntimeEnvironment.getApplication(), r);
		return SdkState.start();
	}

	@Test
	public void signedInGoalPageGivesBenefit() throws Exception {
		// set returns the token it stores, which the header check below uses.
		String token = SdkState.set(true, true);
		NMobileGameActivity a = provide();
		assertEquals(GOAL_PAGE, shadowOf(SdkState.web(a)).getLastLoadedUrl());
		assertTrue(shadowOf(SdkState.web(a)).getLastAdditionalHttpHeaders().get("Authorization").contains("oauth_token=\"" + token + "\""));
		assertTrue(SdkState.link(a, "nmobilegame://giveCPARequestForGoal?resultCode=0000&message=gems"));
		assertEquals("success", r.await());
		// The link's message parameter comes back as cpaResult.
		assertEquals("gems", r.bundle.getString("cpaResult"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void signInFirstThenResultsAndBackAlert() throws Exception {
		SdkState.set(true, false);
		// Without a session, provide starts the goal activity and then a login activity, taken
		// here in that order.
		NMobileGameActivity goal = provide(), login = SdkState.start();
		assertEquals("LOGIN", login.getIntent().getStringExtra(NMobileGameActivity.VIEW_TYPE_KEY));
		// The goal page has not loaded while sign-in is pending.
		assertNull(shadowOf(SdkState.web(goal)).getLastLoadedUrl());
		SdkState.signIn(login);
		SdkState.link(login, "nmobilegame://getProfile");
		// The goal page loads asynchronously after the profile step, so the test waits for it.
		SdkState.until(() -> GOAL_PAGE.equals(shadowOf(SdkState.web(goal)).getLastLoadedUrl()));
		SdkState.link(goal, "nmobilegame://giveCPARequestForGoal?resultCode=8002");
		// A non-zero result code in the goal link is reported as that error code.
		assertEquals("error 8002", r.await());
		provide().onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("cancel", r.await());
		// The session is reset to signed-out, so the next provide opens a login activity again.
		SdkState.set(true, false);
		provide();
		SdkState.start().onBackPressed(); // the sign-in is given up
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("cancel", r.await());
	}
}
