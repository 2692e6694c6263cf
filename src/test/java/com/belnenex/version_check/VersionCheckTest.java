/*
 * Drives the version check against a scripted backend and asserts the handler message codes, the
 * dialogs shown and the store page opened in each case. Every test goes through check, which
 * reuses one launched activity and re-initialises the session with a game id and client version.
 * It then clears the recorded messages, runs DoVerCheck and settles pending work, so the
 * assertions see only that run's messages. The game id and version pick the backend's answer: with
 * "1001", version 3 is up to date, 2 gets an optional update and 1 a forced one, while "9999" gets
 * a bad answer.
 */
package com.belnenex.version_check;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import com.belnenex.Utils;
import host.Backend;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * OK and FAILED are the numeric what-codes of the success and failure messages, which are
	 * compared against whats().
	 */
	static final int OK = Utils.HANDLER_MSG.ON_VERSION_CHECK_SUCCESSED.get(), FAILED = Utils.HANDLER_MSG.ON_VERSION_CHECK_FAILED.get();
	Activity a;

	private void check(String gameId, int version) throws Exception {
		// The activity is launched once and then reused, so a second check in the same test shows
		// its dialogs on the same activity.
		if (a == null) a = launch();
		init(a, gameId, version, false, 0);
		// Clearing here keeps whats() and MSGS.get(0) limited to the run that follows.
		MSGS.clear();
		VersionCheck.DoVerCheck();
		settle();
	}

	/**
	 * Pops the next activity start recorded by the application shadow and returns its data URI;
	 * each call consumes one start.
	 */
	private String nextView() {
		return shadowOf(a.getApplication()).getNextStartedActivity().getDataString();
	}

	@Test
	public void upToDateSucceeds() throws Exception {
		check("1001", 3);
		assertTrue(Backend.requests().stream().anyMatch(r -> r.startsWith("POST https://update.example/APP_DBIN/IN_VERSION_CHK.php ")));
		assertEquals(List.of(OK), whats());
		assertNull(alert());
	}

	@Test
	public void optionalUpdateAsks() throws Exception {
		check("1001", 2);
		assertEquals(a.getString(a.getResources().getIdentifier("picto_version_check_title", "string", a.getPackageName())), title(alert()));
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.elnera.CH.en.androidgp", nextView());
		assertEquals(List.of(OK), whats());
		// A second run with the same version shows the optional dialog again; declining it still
		// reports success and starts nothing.
		check("1001", 2);
		click(alert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of(OK), whats());
		assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateOpensThePageAndFinishes() throws Exception {
		check("1001", 1);
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.elnera.CH.en.androidgp", nextView());
		// A forced update reports failure even after the user accepts, and the activity is
		// finishing.
		assertEquals(List.of(FAILED), whats());
		assertTrue(a.isFinishing());
	}

	@Test
	public void badOrResultlessAnswerFailsWithTheNetworkAlert() throws Exception {
		check("9999", 3); // the server answers "99"
		assertEquals(List.of(FAILED), whats());
		assertEquals("NETWORK ERROR", MSGS.get(0).obj);
		String networkTitle = a.getString(a.getResources().getIdentifier("picto_network_err_title", "string", a.getPackageName()));
		AlertDialog first = alert();
		assertEquals(networkTitle, title(first));
		// The next check goes to a server whose JSON has no result field; that failure must show a
		// new network alert rather than reuse the first one.
		proxy(answering("{\"update_url\":\"market://x\"}"), () -> check("1001", 3));
		assertEquals(List.of(FAILED), whats());
		assertNotSame(first, alert());
		assertEquals(networkTitle, title(alert()));
	}
}
