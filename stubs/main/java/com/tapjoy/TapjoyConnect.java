/* Stand-in for the Tapjoy connect SDK: connect makes the instance; each call is logged and kept in CALLS; nothing is shown. */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TapjoyConnect {
	/** Each call as "name(arg)", oldest first; a test reads and clears it. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
	private static TapjoyConnect sInstance = null;

	private static void call(String what) {
		Log.d("TapjoyConnect", what);
		CALLS.add(what);
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		call("requestTapjoyConnect(" + appId + "," + secretKey + ")");
		sInstance = new TapjoyConnect();
	}

	/** Null until requestTapjoyConnect, as with the SDK. */
	public static TapjoyConnect getTapjoyConnectInstance() { return sInstance; }

	public void setUserID(String userId) { call("setUserID(" + userId + ")"); }
	public void actionComplete(String actionId) { call("actionComplete(" + actionId + ")"); }
	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) { call("showOffersWithCurrencyID(" + currencyId + "," + enableCurrencySelector + ")"); }
	public void setCurrencyMultiplier(float multiplier) { call("setCurrencyMultiplier(" + multiplier + ")"); }
}
