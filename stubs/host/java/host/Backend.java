/* Stand-in for the game's servers (auth, agent, update, notice, events, reward, crossbanner, push, game-api): an in-process HTTP/HTTPS proxy that answers each request from what it carries. */
package host;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import com.belnenex.Utils;
import com.naver.android.appstore.iap.NIAPStoreService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Backend {
	/** The key MintShopActivity and RewardMissionProgressor share with the reward server. */
	static final String SHARED_KEY = "YOUR_CRYPTO_KEY_";
	static final char[] PASS = "backend".toCharArray();
	static final String SEPARATOR = "<!--PICTO SEPERATOR-->";

	/** items: code, quantity, price, 2 = consumable (else 1), desc. */
	record Game(String id, String pkg, String name, String arm, String gcm, int latest, int minimum, String[][] items) {}

	static final List<Game> GAMES = List.of(
			new Game("1001", "com.elnera.CH.en.androidgp", "Game One", "ARM1001", "captain_heroes", 3, 2, new String[][] {
					{"ch_gem_10", "10", "1100", "2", "10 gems"}, {"ch_gem_50", "50", "4900", "2", "50 gems"}, {"ch_no_ads", "1", "2900", "1", "No ads"}}),
			new Game("1002", "com.elnera.DD.en.androidgp", "Game Two", "ARM1002", "dungeon_dash", 7, 5, new String[][] {
					{"dd_coin_100", "100", "1100", "2", "100 coins"}, {"dd_hero_pack", "1", "3300", "1", "Hero pack"}}),
			new Game("1003", "com.elnera.SR.en.androidgp", "Game Three", "ARM1003", "sky_racer", 2, 1, new String[][] {{"sr_fuel_5", "5", "1100", "2", "5 fuel"}}));

	private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> RECEIPTS = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Integer> USERS = new HashMap<>(); // gameid|pmid -> seq
	private static final Map<String, String> KEYS = new HashMap<>(); // issued cipher key -> gameid|pmid|seq
	private static final Map<String, List<JSONObject>> GIFTS = new HashMap<>(); // pmid -> gifts
	private static final Set<String> SEEN_GIFTS = new HashSet<>();
	private static final Map<String, Boolean> INSTALLS = new LinkedHashMap<>(); // pmid|package -> rewarded
	private static final Map<String, String> TOKENS = new HashMap<>(); // gcm code|pmid -> push token
	private static final Map<String, Integer> MEMBERS = new HashMap<>(); // oauth token -> member number
	private static final Set<String> UNREGISTERED = new HashSet<>();
	private static final List<String> DEFAULT_TOOLS = List.of("com.example.memoryhacker", "com.example.speedcheat");
	private static boolean inspection;
	private static boolean dailyNotices;
	private static int profileCount = 1; // a member's game profiles as /profile/me lists them
	private static String hasProfileYN = "Y";
	private static List<String> illegalTools = DEFAULT_TOOLS;
	private static int port, giftCount;

	interface Job { void run() throws Exception; }

	/** Starts once (later calls return the same port) and makes it the JVM's http and https proxy. */
	public static synchronized int start() throws Exception {
		if (port != 0) return port;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = keyStore()) { keys.load(in, PASS); }
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("backend", keys.getCertificate("backend"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", Integer.toString(port));
		}
		daemon(() -> { while (true) { Socket socket = server.accept(); daemon(() -> serve(socket, ssl)); } });
		System.out.println("[backend] proxy on 127.0.0.1:" + port);
		return port;
	}

	/** The build makes backend.p12 (pom, generate-test-resources); a plain javac run makes it here the same way. */
	private static InputStream keyStore() throws Exception {
		InputStream in = Backend.class.getResourceAsStream("/backend.p12");
		if (in != null) return in;
		File file = new File(System.getProperty("java.io.tmpdir"), "backend-" + ProcessHandle.current().pid() + ".p12");
		file.delete();
		file.deleteOnExit();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=backend", "-ext", "SAN=dns:notice.example,dns:game-api.example,dns:events.example,dns:update.example,dns:crossbanner.example,dns:reward-server.example",
				"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "backend", "-keypass", "backend").inheritIO().start().waitFor();
		return new FileInputStream(file);
	}

	private static void daemon(Job job) {
		Thread thread = new Thread(() -> { try { job.run(); } catch (Exception e) { System.out.println("[backend] " + e); } });
		thread.setDaemon(true);
		thread.start();
	}

	// ---- test state

	/** Every request seen, oldest first: "METHOD url[ body]". */
	public static List<String> requests() { synchronized (REQUESTS) { return new ArrayList<>(REQUESTS); } }

	/** Every receipt the agent server accepted, decrypted: market|pmid|mdn|code|OK[|market's receipt data]. */
	public static List<String> receipts() { synchronized (RECEIPTS) { return new ArrayList<>(RECEIPTS); } }

	/** Under inspection every server answers "99". */
	public static synchronized void setInspection(boolean on) { inspection = on; }

	/** Every notice asks for the once-a-day box (else only the first). */
	public static synchronized void setDailyNotices(boolean on) { dailyNotices = on; }

	/** How many profiles /profile/me lists for a member, and their hasProfileYN (null: not sent). */
	public static synchronized void setProfiles(int count, String profileYN) { profileCount = count; hasProfileYN = profileYN; }

	public static synchronized void setIllegalTools(String... packages) { illegalTools = List.of(packages); }

	/** Puts a gift in the PMID's box; returns its idx. */
	public static synchronized String addGift(String pmid, String sku, int quantity, String desc) {
		String idx = Integer.toString(++giftCount);
		GIFTS.computeIfAbsent(pmid, k -> new ArrayList<>()).add(new JSONObject(Map.of("idx", idx, "sku", sku, "quantity", quantity, "desc", desc)));
		return idx;
	}

	/** Forgets requests, users, keys, gifts, installs, push tokens and members; inspection and daily notices off, default tool list. */
	public static synchronized void reset() {
		REQUESTS.clear(); RECEIPTS.clear(); USERS.clear(); KEYS.clear(); GIFTS.clear(); SEEN_GIFTS.clear(); INSTALLS.clear(); TOKENS.clear(); MEMBERS.clear(); UNREGISTERED.clear();
		inspection = false;
		dailyNotices = false;
		profileCount = 1;
		hasProfileYN = "Y";
		illegalTools = DEFAULT_TOOLS;
	}

	// ---- HTTP

	private static void serve(Socket socket, SSLContext ssl) throws Exception {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) return;
			if (!line.startsWith("CONNECT ")) { exchange(line, in, s.getOutputStream(), ""); return; }
			headers(in);
			s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			String target = line.split(" ")[1];
			String host = target.substring(0, target.lastIndexOf(':'));
			try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
				tls.setUseClientMode(false);
				InputStream tin = new BufferedInputStream(tls.getInputStream());
				String inner = readLine(tin);
				if (inner != null && !inner.isEmpty()) exchange(inner, tin, tls.getOutputStream(), "https://" + host);
			}
		}
	}

	private static void exchange(String line, InputStream in, OutputStream out, String base) throws Exception {
		String[] request = line.split(" ");
		Map<String, String> headers = headers(in);
		String body = new String(in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0").trim())), StandardCharsets.UTF_8);
		String url = request[1].startsWith("/") ? base + request[1] : request[1];
		int query = url.indexOf('?');
		String where = url.substring(url.indexOf("://") + 3, query < 0 ? url.length() : query);
		Map<String, String> params = params(query < 0 ? "" : url.substring(query + 1));
		if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) params.putAll(params(body));
		String record = request[0] + " " + url + (body.isEmpty() ? "" : " " + body);
		REQUESTS.add(record);
		System.out.println("[backend] " + record);
		String answer;
		try {
			answer = answer(where, params, headers);
		} catch (Exception e) {
			System.out.println("[backend] bad request: " + e);
			answer = null;
		}
		byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
		out.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> headers(InputStream in) throws Exception {
		Map<String, String> headers = new HashMap<>();
		for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
			int colon = line.indexOf(':');
			if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return headers;
	}

	static Map<String, String> params(String text) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
		return params;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	// ---- what CryptoManager encrypted: AES/ECB/PKCS5Padding, hex

	static String decrypt(String hex, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static byte[] md5(String text) throws Exception {
		return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	/** "a=1&b=2&OK" encrypted with MD5(key), or null. */
	private static Map<String, String> decryptParams(String hex, String key) throws Exception {
		String plain = decrypt(hex, md5(key));
		return plain == null || !plain.endsWith("&OK") ? null : params(plain);
	}

	// ---- the servers

	private static Game game(String id) {
		for (Game game : GAMES) if (game.id.equals(id) || game.pkg.equals(id) || game.gcm.equals(id)) return game;
		return null;
	}

	private static String[] item(Game game, String code) {
		for (String[] item : game.items) if (item[0].equals(code)) return item;
		return null;
	}

	private static synchronized String answer(String where, Map<String, String> p, Map<String, String> headers) throws Exception {
		if (inspection) return "99";
		String pmid = p.getOrDefault("pmid", "");
		if (where.startsWith("game-api.example/")) return api(where.substring("game-api.example".length()), headers.getOrDefault("authorization", ""));
		Game game = game(p.get(where.endsWith("banner_v2.php") ? "appname" : where.startsWith("reward-server") ? "pname" : where.startsWith("push") ? "appname" : "gameid"));
		switch (where) {
		case "auth-server.example/APP_DBIN/IN_ANDROID_REGIST.php": {
			Map<String, String> a = decryptParams(p.get("encoded"), pmid);
			if (a == null) return "";
			if ((game = game(a.get("gameid"))) == null) return "99";
			int seq = USERS.computeIfAbsent(game.id + "|" + pmid, k -> 1000001 + USERS.size());
			StringBuilder sb = new StringBuilder();
			if ("1".equals(a.get("usr_desc"))) {
				sb.append(URLEncoder.encode(new JSONObject().put("pmid", pmid).put("seq", seq).put("nickname", "Player" + seq).toString(), StandardCharsets.UTF_8)).append(',');
			}
			if ("1".equals(a.get("arm"))) sb.append(game.arm).append(',');
			// market_app_code: a Naver build's is the Naver store's public key for the app
			String type = a.get("type");
			sb.append(type.equals(Integer.toString(Utils.APP_MARKET_TYPE.NAVER.get())) ? NIAPStoreService.getBase64PublicKey() : "A" + game.id + "M" + type).append(',').append(seq);
			for (String[] item : game.items) {
				sb.append(',').append(String.join(",", Arrays.copyOf(item, "1".equals(a.get("desc")) ? 5 : 4)));
			}
			return sb.toString();
		}
		case "auth-server.example/APP_DBIN/CHARGE_KEY.php": {
			Map<String, String> a = decryptParams(p.get("encoded"), pmid);
			if (a == null) return "";
			if ((game = game(a.get("gameid"))) == null) return "99";
			Integer seq = USERS.get(game.id + "|" + pmid);
			if (seq == null || !seq.toString().equals(a.get("uid"))) return "";
			byte[] random = new byte[8];
			new SecureRandom().nextBytes(random);
			String key = HexFormat.of().formatHex(random);
			KEYS.put(key, game.id + "|" + pmid + "|" + seq);
			return key;
		}
		case "agent.example/APP_DBIN/android_purchase.php":
			if (game == null) return "99";
			for (Iterator<Map.Entry<String, String>> it = KEYS.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, String> key = it.next();
				String[] owner = key.getValue().split("\\|");
				String plain = decrypt(p.get("receipt"), md5(key.getKey()));
				// market|pmid|mdn|code|OK[|market's receipt data]
				String[] r = plain == null ? new String[0] : plain.split("\\|");
				if (!owner[0].equals(game.id) || !owner[2].equals(p.get("uid")) || r.length < 5 || !r[1].equals(owner[1]) || !r[4].equals("OK")) continue;
				String[] item = item(game, r[3]);
				if (item == null) return "98";
				it.remove();
				RECEIPTS.add(plain);
				return "OK|" + item[0] + "|" + item[1];
			}
			return "98";
		case "auth-server.example/APP_DBIN/GIFTBOX.php": {
			if (game == null) return "99";
			List<JSONObject> box = GIFTS.computeIfAbsent(pmid, k -> new ArrayList<>());
			String mode = p.getOrDefault("mode", "");
			if (mode.equals("new")) {
				int count = 0;
				for (JSONObject gift : box) if (!SEEN_GIFTS.contains(gift.getString("idx"))) count++;
				return new JSONObject().put("count", count).toString();
			}
			if (!mode.equals("list") && !mode.equals("take")) return "";
			JSONArray gifts = new JSONArray();
			for (Iterator<JSONObject> it = box.iterator(); it.hasNext(); ) {
				JSONObject gift = it.next();
				if (mode.equals("take")) {
					if (p.containsKey("idx") && !p.get("idx").equals(gift.getString("idx"))) continue;
					it.remove();
				}
				SEEN_GIFTS.add(gift.getString("idx"));
				gifts.put(gift);
			}
			return new JSONObject().put("gifts", gifts).toString();
		}
		case "auth-server.example/APP_DBIN/ILLEGAL_TOOL_LIST.php":
			return game == null ? "99" : String.join("\n", illegalTools) + "\n";
		case "update.example/APP_DBIN/IN_VERSION_CHK.php": {
			if (game == null) return "99";
			int version = Integer.parseInt(p.get("version"));
			return new JSONObject().put("result", version >= game.latest ? 1 : version >= game.minimum ? 2 : 3)
					.put("update_url", "market://details?id=" + game.pkg).toString();
		}
		case "notice.example/frontpop/banner_v2.php":
		case "events.example/frontpop/banner_v2.php": {
			if (game == null) return "99";
			JSONArray banner = new JSONArray();
			if ("1".equals(p.get("bannertype"))) {
				StringBuilder shop = new StringBuilder("<h3>" + game.name + " shop</h3><ul>");
				for (String[] item : game.items) shop.append("<li>").append(item[4]).append(": ").append(item[2]).append("</li>");
				String[] htmls = {shop + "</ul>", "<h3>" + game.name + " " + game.latest + "</h3><p>Version " + game.latest + " is on the store.</p>"};
				for (int i = 0; i < htmls.length; i++) {
					banner.put(new JSONObject().put("idx", i + 1).put("hash", HexFormat.of().formatHex(md5(htmls[i])))
							.put("html", htmls[i]).put("disptoday", i == 0 || dailyNotices ? "Y" : "N"));
				}
			} else {
				for (Game other : GAMES) {
					if (other != game) banner.put(new JSONObject().put("link_url", "market://details?id=" + other.pkg)
							.put("img_url", "http://events.example/frontpop/img/" + other.id + ".png"));
				}
			}
			return new JSONObject().put("banner", banner).toString();
		}
		case "crossbanner.example/cross/banner.php": {
			if (game == null) return "99";
			StringBuilder html = new StringBuilder("<html><body>");
			for (Game other : GAMES) if (other != game) html.append("<a href=\"market://details?id=").append(other.pkg).append("\">").append(other.name).append("</a>");
			return new JSONObject().put("src", Base64.getEncoder().encodeToString((html + "</body></html>").getBytes(StandardCharsets.UTF_8)))
					.put("dwidth", Integer.parseInt(p.get("dwidth"))).put("dheight", Integer.parseInt(p.get("dheight"))).toString();
		}
		case "reward-server.example/mintshop/index.php": {
			if (game == null) return "99";
			// one row per offer: install another game, get one of this game's first item; "false": no reward when installed before
			StringBuilder html = new StringBuilder("<html><body><h3>MintShop</h3>");
			for (Game other : GAMES) {
				if (other != game) html.append(SEPARATOR).append("<div class=\"list_box_a\"><a href=\"picto_mintshop//").append(other.pkg).append("\">")
						.append(other.name).append("</a> 1 x ").append(game.items[0][4]).append(" <!-- ").append(other.pkg).append(" preinstalled=false --></div>");
			}
			return html.append(SEPARATOR).append("</body></html>").toString();
		}
		case "reward-server.example/mintshop/checkStep.mint": {
			String plain = decrypt(p.get("enData"), SHARED_KEY.getBytes(StandardCharsets.UTF_8));
			// pmid|package|market|action|value|OK
			String[] step = plain == null ? new String[0] : plain.split("\\|");
			if (step.length != 6 || !step[5].equals("OK")) return "";
			if (game(step[1]) == null) return "99";
			INSTALLS.putIfAbsent(step[0] + "|" + step[1], false);
			return "OK";
		}
		case "reward-server.example/mintshop/chkMyReward.php":
		case "reward-server.example/mintshop/chkMyReward.mint": {
			if (game == null) return "99";
			String only = p.get("ad_pname");
			StringBuilder sb = new StringBuilder("OK");
			for (Map.Entry<String, Boolean> install : INSTALLS.entrySet()) {
				String[] k = install.getKey().split("\\|");
				if (!install.getValue() && k[0].equals(pmid) && !k[1].equals(game.pkg) && (only == null || only.equals(k[1]))) {
					install.setValue(true);
					sb.append(',').append(game.items[0][0]).append("|1");
				}
			}
			return only != null && sb.length() == 2 ? "NO" : sb.toString();
		}
		case "push.vendor.example/gcm/gcm.php":
			if (game == null) return "99";
			TOKENS.put(game.gcm + "|" + p.get("clientid"), p.get("devicetoken"));
			return "OK";
		case "push.vendor.example/gcm/gcm_message.php":
			if (game == null) return "99";
			return TOKENS.containsKey(game.gcm + "|" + p.get("deviceuid")) ? "OK" : "NO_DEVICE";
		}
		return null;
	}

	/** The channeling API: OAuth-signed calls; the member is known by its access token. */
	private static String api(String path, String authorization) throws Exception {
		Matcher m = Pattern.compile("oauth_token=\"([^\"]+)\"").matcher(authorization);
		JSONObject answer = new JSONObject().put("code", "0").put("message", "success");
		if (!m.find() || !authorization.contains("oauth_signature=") || UNREGISTERED.contains(m.group(1))) {
			return answer.put("code", "9202").put("message", "invalid oauth token").toString();
		}
		String token = m.group(1);
		int member = MEMBERS.computeIfAbsent(token, k -> 20000001 + MEMBERS.size());
		switch (path) {
		case "/profile/me":
			JSONArray profiles = new JSONArray();
			for (int i = 0; i < profileCount; i++) profiles.put(new JSONObject().put("memberNo", member).put("nickname", "member" + member).putOpt("hasProfileYN", hasProfileYN));
			return answer.put("result", profiles).toString();
		case "/auth/status":
			return answer.put("result", new JSONObject().put("authorization", "OK").put("memberNo", member)).toString();
		case "/account/unregister":
			UNREGISTERED.add(token);
			return answer.put("result", JSONObject.NULL).toString();
		}
		return null;
	}
}
