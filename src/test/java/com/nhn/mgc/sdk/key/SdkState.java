/*
 * Puts the SDK's static AuthManager and SDKInfo fields into a chosen state by reflection, saves or
 * clears the stored access token, and starts Backend as the process's HTTP and HTTPS proxy with
 * inspection off and one profile listed. After set, a test can start NMobileGameActivity from the
 * intent the application recorded. It can then answer the sign-in screen, follow links through the
 * web view's client, and run the main looper with until or Rec.await until callbacks arrive. Rec
 * turns every listener callback into a short string, so one object serves each SDK, CPA and store
 * interface and a test compares whole outcomes as text.
 */
package com.nhn.mgc.sdk.key;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.nhn.android.login.stub.SignInActivity;
import com.nhn.mgc.cpa.CPACommonEventListener;
import com.nhn.mgc.cpa.common.result.CPAErrorResult;
import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.auth.AuthSharedPreferences;
import com.nhn.mgc.sdk.auth.NMobileGameActivity;
import com.nhn.mgc.sdk.auth.listener.*;
import com.nhn.mgc.sdk.common.info.SDKInfo;
import com.nhn.mgc.sdk.common.result.ErrorResult;
import com.nhn.mgc.sdk.profile.listener.GetMyProfileEventListener;
import host.Backend;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** AuthManager's state as a passed key check would leave it (the check refuses every key, so tests set it), and a listener that records. */
public class SdkState {
	/** initialized: context, consumer and key token set (else null); signedIn: a fresh access token saved, returned. */
	public static String set(boolean initialized, boolean signedIn) throws Exception {
		// Each target is static, so the value stays in place for later tests in the same JVM until
		// the next set call overwrites it.
		field(AuthManager.class, "mContext", initialized ? RuntimeEnvironment.getApplication() : null);
		field(AuthManager.class, "mOAuthConsumer", initialized ? new CommonsHttpOAuthConsumer("ckey", "csecret") : null);
		// The consumer and the key token carry the same "ckey"/"csecret" pair, and the payload's
		// package and id match Backend's game 1001, which Backend looks up by id or package.
		field(AuthManager.class, "mKeyToken", initialized ? new KeyToken(new KeyToken.Payload("com.elnera.CH.en.androidgp", "NAVER", "1001"), new KeyToken.SecurityValue("ckey", "csecret"), "android") : null);
		field(SDKInfo.class, "sdkInfoHeader", null);
		// A new random token on each call gives a new key in Backend's member map, so the first
		// token seen becomes member 20000001, the next 20000002, and so on.
		String token = UUID.randomUUID().toString();
		// The secret is the token plus "s"; the token is returned even when signedIn is false and
		// nothing was saved.
		if (signedIn) AuthSharedPreferences.setAccessInfos(RuntimeEnvironment.getApplication(), token, token + "s");
		else AuthSharedPreferences.clearAccessInfos(RuntimeEnvironment.getApplication());
		// Backend.start only starts the proxy the first time and returns the same port afterwards,
		// so calling set in every test is harmless.
		Backend.start();
		Backend.setInspection(false);
		// One profile with "Y" is the case ProfileManagerTest treats as success; tests that need
		// another count change it after set.
		Backend.setProfiles(1, "Y");
		return token;
	}

	/**
	 * Passing null as the instance only works for static fields; getDeclaredField sees only fields
	 * declared on c itself and throws NoSuchFieldException if the name is absent.
	 */
	static void field(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Builds the NMobileGameActivity the app context was last asked to start. */
	public static NMobileGameActivity start() {
		// getNextStartedActivity consumes the recorded intent, so a second call without a new
		// start gets a different or no intent; setup runs the activity through create, start and
		// resume.
		return Robolectric.buildActivity(NMobileGameActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	/** Plays the sign-in stand-in the activity asked for, handing its answer back. */
	public static void signIn(Activity a) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Only create runs, so the result a receives is whatever the sign-in activity has set by
		// the end of onCreate.
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class, r.intent).create().get();
		shadowOf(a).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	public static WebView web(Activity a) {
		// Assumes the activity's content view has a WebView as its first child; any other child
		// makes the cast throw.
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page's part: it follows a link. */
	public static boolean link(Activity a, String url) {
		// Calls the client directly, as WebView would for a navigation; true means the client took
		// the URL itself instead of loading it.
		return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before any idling, so it returns at once if already true; the 20
		// ms sleep lets Backend's daemon threads answer between idles.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("not in 5 s", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Java picks the overload by parameter type, so onSuccess(Bundle), onSuccess(),
	 * onSuccess(Purchase) and onSuccess(List) each log their own form.
	 */
	public static class Rec implements LoginEventListener, LogoutEventListener, UnregisterAccountEventListener, TokenCheckEventListener, GetMyProfileEventListener,
			CPACommonEventListener, NIAPHelper.InitializeListener, NIAPHelper.RequestPaymentListener, NIAPHelper.GetSinglePurchaseListener, NIAPHelper.GetPurchasesListener, NIAPHelper.ConsumeListener {
		/**
		 * Guarded by its own monitor because callbacks may be added from another thread while
		 * await reads and clears the list.
		 */
		final List<String> events = new ArrayList<>();
		public Bundle bundle;

		void add(String e) { synchronized (events) { events.add(e); } }
		/**
		 * bundle keeps the last Bundle received; await clears the events but not this field.
		 */
		public void onSuccess(Bundle b) { bundle = b; add("success"); }
		public void onSuccess() { add("success"); }
		/**
		 * The code becomes part of the event text, for example "error 9301".
		 */
		public void onError(ErrorResult e) { add("error " + e.getCode()); }
		public void onError(CPAErrorResult e) { add("error " + e.getCode()); }
		public void onCancel() { add("cancel"); }
		public void onValid() { add("valid"); }
		public void onInvalid() { add("invalid"); }
		public void onSuccess(Purchase p) { add("purchase " + p.getProductCode()); }
		public void onSuccess(List<Purchase> l) { add("purchases " + l.size()); }
		public void onFail(NIAPHelperErrorType t) { add("fail " + t); }

		/** Runs the main looper until something came; returns and forgets what came. */
		public String await() throws InterruptedException {
			until(() -> { synchronized (events) { return !events.isEmpty(); } });
			// Everything received since the last await comes back comma-joined, for example
			// "success" or "success,error 9301", and clearing makes the next await wait for new
			// events.
			synchronized (events) { String s = String.join(",", events); events.clear(); return s; }
		}
	}
}
