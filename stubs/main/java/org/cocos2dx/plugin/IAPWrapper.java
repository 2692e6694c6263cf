/* Stand-in for cocos2d-x plugin-x IAPWrapper: the engine's native result callback, logged and kept in RESULTS. */
package org.cocos2dx.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAPWrapper {
	public record Result(InterfaceIAP plugin, int code, String msg) {}

	/** Every message the plugins sent to the engine, oldest first; a host or test reads and clears it. */
	public static final List<Result> RESULTS = Collections.synchronizedList(new ArrayList<Result>());

	public static void onMessageResult(InterfaceIAP obj, int ret, String msg) {
		Log.d("IAPWrapper", "onMessageResult " + ret + " " + msg);
		RESULTS.add(new Result(obj, ret, msg));
	}
}
