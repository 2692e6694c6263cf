package com.belnenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.belnenex.event.coupon.Coupon;
import com.belnenex.exitapp.ExitApp;
import java.util.function.BooleanSupplier;
import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screen tests' start (SdkSession's) and what they share: the game's calls and what it was sent, the device's next activity. */
public abstract class Screens {
	/**
	 * The launched game activity, set by init() or join().
	 */
	protected Activity m_main;
	protected IAPPicto m_picto;

	/** A game that joins the SDK itself: Main.Init with its own handler (SdkSession.MSGS). */
	protected void init() throws Exception {
		m_main = SdkSession.launch();
		SdkSession.init(m_main, "1001", 3, false, 0);
	}

	/** The cocos2d-x game: IAPPicto joins it, as host.GameHost does. */
	protected void join() throws Exception {
		m_main = SdkSession.launch();
		Coupon.setRunning(false); // a new process: no coupon or exit window left running by an earlier test
		ExitApp.is_runing = false;
		m_picto = SdkSession.picto("1001", "3");
		// Cleared after the plugin has joined, so sent() and last() only count what comes
		// afterwards.
		IAPWrapper.RESULTS.clear();
	}

	/** The game's call through the bridge. */
	protected void call(String function) {
		m_picto.MessageReceiveProcess("{\"CallFunction\":\"" + function + "\"}");
		// Idles the main looper, so the call's main-thread work has run by the time this returns.
		idle();
	}

	/** How many messages with this CallFunction the game was sent. */
	protected static int sent(String function) {
		synchronized (IAPWrapper.RESULTS) {
			// Counts by substring, so a message only has to contain the CallFunction pair.
			return (int) IAPWrapper.RESULTS.stream().filter(r -> r.msg().contains("\"CallFunction\":\"" + function + "\"")).count();
		}
	}

	protected static String last() {
		// Throws when the game has been sent nothing.
		return IAPWrapper.RESULTS.get(IAPWrapper.RESULTS.size() - 1).msg();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while worker threads answer, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws Exception {
		// At most 500 rounds with a 20 ms sleep each, about 10 s plus idling time.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertTrue(condition.getAsBoolean());
	}

	/** The device runs the next activity the app started, which must be of this class. */
	protected static <T extends Activity> ActivityController<T> next(Class<T> type) {
		// Takes the app-wide next started activity, so each call consumes one intent, in order.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
