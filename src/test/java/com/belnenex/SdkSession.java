package com.belnenex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;
import com.google.android.gcm.GCMBaseIntentService;
import host.Backend;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import org.cocos2dx.plugin.*;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the game's start of the SDK against the backend stand-in, and waiting for the answers. */
public final class SdkSession {
	/** What the SDK sent to the handler init() gave Main.Init. */
	public static final List<Message> MSGS = Collections.synchronizedList(new ArrayList<Message>());
	/**
	 * The purchase agent url handed to IAPPicto as picto_iap_server.
	 */
	public static final String AGENT = "http://agent.example/APP_DBIN/android_purchase.php";
	/** How many started service intents until() has run. */
	public static int services;

	public interface Job { void run() throws Exception; }

	public static Activity launch() throws Exception {
		Backend.start();
		// Reset on every launch, so requests() holds only this test's calls.
		Backend.reset();
		IAPWrapper.RESULTS.clear();
		MSGS.clear();
		services = 0;
		// Utils.PMID is static and outlives a test, so it is cleared for each launch.
		Utils.PMID = null;
		Activity a = Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup().get();
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
		return a;
	}

	/** As the game does: IAPPicto by name, then configDeveloperInfo (a null version is left out). */
	public static IAPPicto picto(String gameId, String version) throws Exception {
		IAPPicto picto = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		config(picto, gameId, version, AGENT);
		settle();
		return picto;
	}

	public static void config(IAPPicto picto, String gameId, String version, String agent) {
		Hashtable<String, String> info = new Hashtable<>();
		info.put("picto_game_id", gameId);
		info.put("picto_app_type", "1");
		info.put("picto_gcm_code", "captain_heroes");
		info.put("picto_iap_server", agent);
		if (version != null) info.put("picto_app_version", version);
		picto.configDeveloperInfo(info);
	}

	/** Launches the game, inits IAPPicto for game 1001, records the SDK's messages and waits for AuthSuccessed. */
	public static IAPPicto start() throws Exception {
		launch();
		IAPPicto picto = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		config(picto, "1001", "3", AGENT);
		shadowOf(Looper.getMainLooper()).idle();
		// Wraps the handler Main.MAIN_HANDLER holds at this point. Messages sent before record()
		// never reach MSGS.
		record();
		until(() -> message("AuthSuccessed") != null);
		return picto;
	}

	/** Copies into MSGS what the SDK sends to IAPPicto's handler, then passes it on. */
	public static void record() {
		final Handler sdk = Main.MAIN_HANDLER;
		Main.MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original once it has
				// been handled.
				MSGS.add(Message.obtain(msg));
				sdk.handleMessage(msg);
			}
		};
	}

	/** Runs the main looper and the app's started services until cond holds. */
	public static void until(Callable<Boolean> cond) throws Exception {
		// At most 100 rounds with a 100 ms sleep each, about 10 s.
		for (int i = 0; i < 100 && !cond.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric only records started services, so they are run here inline. Each is cast
			// to a GCMBaseIntentService.
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; services++) {
				@SuppressWarnings("unchecked")
				Class<GCMBaseIntentService> service = (Class<GCMBaseIntentService>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
			}
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Fails the test when cond never held.
		assertTrue(cond.call());
	}

	/** The newest SDK handler message of this kind, or null. */
	public static Message msg(int what) {
		synchronized (MSGS) {
			for (int i = MSGS.size() - 1; i >= 0; i--) if (MSGS.get(i).what == what) return MSGS.get(i);
		}
		return null;
	}

	/** Query parameters of each backend request to a URL containing path, oldest first. */
	public static List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<>();
		for (String request : Backend.requests()) {
			// Each request line reads "METHOD url ...", so the url is the second word.
			String url = request.split(" ")[1];
			if (!url.contains(path)) continue;
			Map<String, String> query = new HashMap<>();
			// A url without '?' is parsed whole as the query. A pair without '=' throws, and a
			// repeated key keeps its last value.
			for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
				query.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), java.nio.charset.StandardCharsets.UTF_8));
			}
			found.add(query);
		}
		return found;
	}

	public static void init(Activity a, String gameId, int version, boolean clientSide, int illegalToolLevel) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			// Copied because the original message is recycled after it is handled.
			@Override public void handleMessage(Message msg) { MSGS.add(Message.obtain(msg)); }
		};
		Main.Init(a, handler, gameId, version, Utils.APP_MARKET_TYPE.GOOGLE_PLAY, 1, "captain_heroes", "", false, clientSide, false, null, illegalToolLevel);
	}

	public static List<Integer> whats() {
		List<Integer> whats = new ArrayList<>();
		// A synchronized list still needs its own lock held while it is iterated.
		synchronized (MSGS) { for (Message m : MSGS) whats.add(m.what); }
		return whats;
	}

	/** Lets worker threads, then the main looper, run until nothing new has come for half a second. */
	public static void settle() throws InterruptedException {
		// Five unchanged rounds in a row end the wait, and any change restarts the count. There is
		// no upper bound.
		for (int quiet = 0; quiet < 5; ) {
			int before = state();
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = before == state() ? quiet + 1 : 0;
		}
	}

	private static int state() {
		// A sum of sizes, so changes that cancel each other out go unnoticed.
		return IAPWrapper.RESULTS.size() + MSGS.size() + Backend.requests().size() + ShadowDialog.getShownDialogs().size();
	}

	/** The last engine message with this CallFunction, or null. */
	public static JSONObject message(String callFunction) throws Exception {
		JSONObject found = null;
		synchronized (IAPWrapper.RESULTS) {
			for (IAPWrapper.Result r : IAPWrapper.RESULTS) {
				// Messages that are not JSON are skipped, and a later match replaces an earlier
				// one.
				JSONObject json = r.msg().startsWith("{") ? new JSONObject(r.msg()) : new JSONObject();
				if (callFunction.equals(json.optString("CallFunction"))) found = json;
			}
		}
		return found;
	}

	public static AlertDialog alert() { return ShadowAlertDialog.getLatestAlertDialog(); }

	public static String title(AlertDialog d) { return shadowOf(d).getTitle().toString(); }

	public static void click(AlertDialog d, int which) throws Exception {
		d.getButton(which).performClick();
		// settle() lets whatever the click started finish before the test looks.
		settle();
	}

	/** Runs the job with the JVM's proxy at this port, then at the backend again. */
	public static void proxy(int port, Job job) throws Exception {
		try {
			for (String s : new String[] {"http", "https"}) System.setProperty(s + ".proxyPort", Integer.toString(port));
			job.run();
		} finally {
			// Restores the proxy port to the one Backend.start() returns, even when the job
			// throws.
			for (String s : new String[] {"http", "https"}) System.setProperty(s + ".proxyPort", Integer.toString(Backend.start()));
		}
	}

	/** A port nothing listens on: no server. */
	public static int closedPort() throws Exception {
		// The port is free once the socket closes, so nothing listens there unless another process
		// takes it.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}

	/** A proxy that answers every request with this body. */
	public static int answering(String body) throws Exception {
		ServerSocket server = new ServerSocket(0);
		Thread t = new Thread(() -> {
			while (true) try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				String head = "";
				while (!head.endsWith("\r\n\r\n")) head += (char) in.read();
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
				// Consumes the body by its Content-Length before answering.
				in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0);
				// Content-Length counts chars here, which equals the byte count only for ASCII
				// bodies.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes());
			} catch (Exception e) { return; }
		});
		// A daemon thread, so the server does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}
}
