/* Stand-in for cocos2d-x plugin-x PluginWrapper: keeps the host context, runs work on the main thread, loads plugins by name. */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PluginWrapper {
	private static final String TAG = "PluginWrapper";
	private static Context sContext = null;
	private static Handler sMainThreadHandler = null;

	public static void init(Context context) {
		sContext = context;
		sMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static void runOnMainThread(Runnable r) {
		if (sMainThreadHandler == null) sMainThreadHandler = new Handler(Looper.getMainLooper());
		sMainThreadHandler.post(r);
	}

	/** The engine names a plugin class (dots or slashes); it is built with its (Context) constructor. */
	public static Object initPlugin(String classFullName) {
		try {
			return Class.forName(classFullName.replace('/', '.')).getConstructor(Context.class).newInstance(sContext);
		} catch (Exception e) {
			Log.e(TAG, "initPlugin failed: " + classFullName, e);
			return null;
		}
	}
}
