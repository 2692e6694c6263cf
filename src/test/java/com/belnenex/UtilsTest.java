/*
 * Exercises the static helpers in Utils against the test backend and a Robolectric activity: HTTP
 * GET and POST, Base64 and URL coding, reading a raw resource, share intents, alerts and finishing
 * an activity. SdkSession supplies the session setup and the proxy that makes the server
 * unreachable.
 */
package com.belnenex;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import host.Backend;
import java.nio.file.Files;
import java.nio.file.Path;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	static final String LIST = "http://auth-server.example/APP_DBIN/ILLEGAL_TOOL_LIST.php?gameid=1001";
	static final String VERSION = "https://update.example/APP_DBIN/IN_VERSION_CHK.php";

	@Test
	public void httpGetAndPostOn200Non200AndNoServer() throws Exception {
		launch();
		// A 200 answer returns the body and an unknown path gives an empty string. Inside proxy
		// with a closed port both calls return null instead, so a caller can tell no server from a
		// refused request.
		assertEquals("com.example.memoryhackercom.example.speedcheat", Utils.openHttpUrl(LIST, "UTF-8"));
		assertEquals("", Utils.openHttpUrl("http://auth-server.example/none", "UTF-8"));
		assertEquals(2, new JSONObject(Utils.openHttpPostUrl(VERSION, "gameid=1001&version=2", "UTF-8")).getInt("result"));
		assertTrue(Backend.requests().contains("POST " + VERSION + " gameid=1001&version=2"));
		assertEquals("", Utils.openHttpPostUrl("http://update.example/none", "a=1", "UTF-8"));
		proxy(closedPort(), () -> {
			assertNull(Utils.openHttpUrl(LIST, "UTF-8"));
			assertNull(Utils.openHttpPostUrl(VERSION, "gameid=1001&version=2", "UTF-8"));
		});
	}

	@Test
	public void base64UrlCodingAndRawText() throws Exception {
		Activity a = launch();
		// This is the standard Base64 alphabet, so '/' is kept. UrlEncode writes a space as %20,
		// escapes '*' and the UTF-8 bytes of Hangul, and leaves '~'. UrlDecode also turns '+' into
		// a space.
		assertEquals("aGk/", Utils.Base64Encode("hi?".getBytes("UTF-8")));
		assertEquals("한글", Utils.Base64Decode("7ZWc6riA".getBytes("UTF-8")));
		assertEquals("a%20b%2Ac~d%ED%95%9C", Utils.UrlEncode("a b*c~d한", "UTF-8"));
		assertEquals("a b c한", Utils.UrlDecode("a%20b+c%ED%95%9C"));
		int raw = a.getResources().getIdentifier("picto_mintshop_default_en", "raw", a.getPackageName());
		assertEquals(Files.readString(Path.of("res/raw/picto_mintshop_default_en.html")), Utils.readTextFromResource(a, raw));
	}

	@Test
	public void sharingIntentsAlertsAndKillMe() throws Exception {
		Activity a = launch();
		init(a, "1001", 3, false, 0);
		Utils.openLine("hi there");
		Utils.openTwitter("a&b");
		// The two intents are read back in the reverse of their start order, Twitter's first.
		// Twitter's text escapes '&' as %26, and Line's uses '+' for the space.
		assertEquals("http://twitter.com/intent/tweet?text=a%26b", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
		assertEquals("http://line.me/R/msg/text/?hi+there", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
		// With false, OK closes the alert but leaves the activity running and GAME_ID set. With
		// true, even a back-key dismissal clears GAME_ID and finishes the activity.
		Utils.AlertShow(a, "T", "M", false, a);
		assertEquals("M", shadowOf(alert()).getMessage().toString());
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.isFinishing());
		assertEquals("1001", Main.GAME_ID);
		Utils.AlertShow(a, "T", "M", true, a);
		alert().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(alert().isShowing());
		assertNull(Main.GAME_ID);
		assertTrue(a.isFinishing());
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.KillMe(other);
		assertTrue(other.isFinishing());
	}
}
