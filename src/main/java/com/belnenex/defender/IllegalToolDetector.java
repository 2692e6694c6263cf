/*
 * Keeps a server-supplied list of package names, one per line, in app-private storage and checks
 * the device against it. The constructor starts a background download into a temporary file. That
 * file replaces the list only when the download ends without interruption, and then
 * ON_ILLEGALTOOL_LIST_UPDATED is posted. m_updater is static so that Defender.Release can
 * interrupt it. getRunningTool reads the stored list and compares it with running process and
 * package names, plus every installed package when the level is 2 or more.
 */
package com.belnenex.defender;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 서버의 불법 툴 목록(한 줄에 패키지 하나)을 받아 두고, 실행 중(level 1) 또는 설치된(level 2 이상)
 * 툴을 찾습니다.
 */
public class IllegalToolDetector {

	static String TAG = "Studio DEFENDER";
	private static final String LIST_FILE = "picto_illegal_tool_list.txt";

	/**
	 * volatile because the constructor writes it and Defender.Release reads it from another
	 * thread; each new detector replaces it with its own updater.
	 */
	static volatile Thread m_updater = null;

	private final Context m_context;
	private final int m_level;

	public IllegalToolDetector(Context context, int level) {
		// Uses the application context, so the background thread holds no activity.
		m_context = context.getApplicationContext();
		m_level = level;
		final String http_url = "http://auth-server.example/APP_DBIN/ILLEGAL_TOOL_LIST.php?gameid=" + Main.GAME_ID;
		m_updater = new Thread(new Runnable() {
			public void run() {
				updateList(http_url);
			}
		});
		m_updater.start();
	}

	private void updateList(String http_url) {
		String temp_file = LIST_FILE + ".tmp";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(http_url).openConnection();
			conn.setConnectTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				OutputStream out = m_context.openFileOutput(temp_file, Context.MODE_PRIVATE);
				try {
					byte[] buffer = new byte[4096];
					int n = in.read(buffer);
					// Checking the interrupt flag between reads lets Defender.Release stop the
					// copy early; the partial temp file is then deleted below.
					while (n != -1 && !Thread.currentThread().isInterrupted()) {
						out.write(buffer, 0, n);
						n = in.read(buffer);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// Defender.Release 로 중단되었으면 저장하지 않습니다.
			if (Thread.currentThread().isInterrupted()
					|| !m_context.getFileStreamPath(temp_file).renameTo(m_context.getFileStreamPath(LIST_FILE))) {
				// A failed rename also lands here, leaving the previous list in place.
				m_context.deleteFile(temp_file);
				return;
			}
			LogUtil.d(TAG, "illegal tool list updated");
			Handler handler = Main.MAIN_HANDLER;
			if (handler != null) {
				handler.sendEmptyMessage(Utils.HANDLER_MSG.ON_ILLEGALTOOL_LIST_UPDATED.get());
			}
		} catch (IOException e) {
			LogUtil.d(TAG, "illegal tool list download failed: " + e);
			// Any download error discards the temp file and keeps the previous list.
			m_context.deleteFile(temp_file);
		}
	}

	/** 목록에서 처음 발견된 툴, 없으면 null. 받은 목록이 없으면 FileNotFoundException. */
	public String getRunningTool() throws FileNotFoundException {
		// Lines are trimmed and blank ones skipped; a read error part-way only logs, and the check
		// goes on with the lines read so far.
		ArrayList<String> tools = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(m_context.openFileInput(LIST_FILE), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					tools.add(line.trim());
				}
			}
		} catch (IOException e) {
			LogUtil.d(TAG, "illegal tool list read failed: " + e);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				LogUtil.d(TAG, "illegal tool list close failed: " + e);
			}
		}

		HashSet<String> found = new HashSet<String>();
		ActivityManager am = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				found.add(process.processName);
				if (process.pkgList != null) {
					Collections.addAll(found, process.pkgList);
				}
			}
		}
		if (m_level >= 2) {
			for (PackageInfo info : m_context.getPackageManager().getInstalledPackages(0)) {
				found.add(info.packageName);
			}
		}
		// List order decides the answer when several tools match: with the list [a, b] and both
		// present, a is returned.
		for (String tool : tools) {
			if (found.contains(tool)) {
				return tool;
			}
		}
		return null;
	}
}
