package com.belnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;
import host.Backend;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.*;
import org.cocos2dx.plugin.*;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the game's start of the SDK against the backend stand-in, and waiting for the answers. */
public final class SdkSession {
	/** What the SDK sent to the handler init() gave Main.Init. */
	public static final List<Message> MSGS = Collections.synchronizedList(new ArrayList<Message>());

	public interface Job { void run() throws Exception; }

	public static Activity launch() throws Exception {
		Backend.start();
		Backend.reset();
		IAPWrapper.RESULTS.clear();
		MSGS.clear();
		Utils.PMID = null;
		Activity a = Robolectric.buildActivity(Captain_heroes_MainActivity.class).setup().get();
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
		return a;
	}

	/** As the game does: IAPPicto by name, then configDeveloperInfo (a null version is left out). */
	public static IAPPicto picto(String gameId, String version) throws Exception {
		IAPPicto picto = (IAPPicto) PluginWrapper.initPlugin("org.cocos2dx.plugin.IAPPicto");
		Hashtable<String, String> info = new Hashtable<>();
		info.put("picto_game_id", gameId);
		info.put("picto_app_type", "1");
		info.put("picto_gcm_code", "captain_heroes");
		info.put("picto_iap_server", "http://agent.example/APP_DBIN/android_purchase.php");
		if (version != null) info.put("picto_app_version", version);
		picto.configDeveloperInfo(info);
		settle();
		return picto;
	}

	public static void init(Activity a, String gameId, int version, boolean clientSide, int illegalToolLevel) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message msg) { MSGS.add(Message.obtain(msg)); }
		};
		Main.Init(a, handler, gameId, version, Utils.APP_MARKET_TYPE.GOOGLE_PLAY, 1, "captain_heroes", "", false, clientSide, false, null, illegalToolLevel);
	}

	public static List<Integer> whats() {
		List<Integer> whats = new ArrayList<>();
		synchronized (MSGS) { for (Message m : MSGS) whats.add(m.what); }
		return whats;
	}

	/** Lets worker threads, then the main looper, run until nothing new has come for half a second. */
	public static void settle() throws InterruptedException {
		for (int quiet = 0; quiet < 5; ) {
			int before = state();
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			quiet = before == state() ? quiet + 1 : 0;
		}
	}

	private static int state() {
		return IAPWrapper.RESULTS.size() + MSGS.size() + Backend.requests().size() + ShadowDialog.getShownDialogs().size();
	}

	/** The last engine message with this CallFunction, or null. */
	public static JSONObject message(String callFunction) throws Exception {
		JSONObject found = null;
		synchronized (IAPWrapper.RESULTS) {
			for (IAPWrapper.Result r : IAPWrapper.RESULTS) {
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
		settle();
	}

	/** Runs the job with the JVM's proxy at this port, then at the backend again. */
	public static void proxy(int port, Job job) throws Exception {
		try {
			for (String s : new String[] {"http", "https"}) System.setProperty(s + ".proxyPort", Integer.toString(port));
			job.run();
		} finally {
			for (String s : new String[] {"http", "https"}) System.setProperty(s + ".proxyPort", Integer.toString(Backend.start()));
		}
	}

	/** A port nothing listens on: no server. */
	public static int closedPort() throws Exception {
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
				in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0);
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body).getBytes());
			} catch (Exception e) { return; }
		});
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}
}
