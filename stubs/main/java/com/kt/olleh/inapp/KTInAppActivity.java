/* Stand-in for the KT olleh in-app activity: answers on the main looper; unpaid (I001) unless a test calls setPaid(true); item status from the items bought in it (else A016) */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.inapp.net.ResDIStatus;

public class KTInAppActivity extends Activity {
	private static boolean s_paid = false;
	private static int s_transactions = 0;
	private OnInAppListener m_listener;

	/** Test switch: true makes a purchase go through. */
	public static synchronized void setPaid(boolean paid) {
		s_paid = paid;
	}

	/** The items bought in this store, by "appId|diId". */
	private SharedPreferences owned() {
		return getApplicationContext().getSharedPreferences("olleh_stand_in_owned", Context.MODE_PRIVATE);
	}

	public String getVersionInfo() {
		return "KTInApp stand-in 1.0";
	}

	public void init(OnInAppListener listener) {
		m_listener = listener;
	}

	public void purchase(final String appId, final String diId) {
		final boolean paid;
		final String trId;
		synchronized (KTInAppActivity.class) {
			paid = s_paid;
			trId = appId + "_" + diId + "_" + System.currentTimeMillis() + "_" + (++s_transactions);
		}
		if (paid)
			owned().edit().putBoolean(appId + "|" + diId, true).commit();
		answer(() -> {
			if (paid)
				m_listener.OnResultPurchase(trId, appId, diId);
			else
				m_listener.OnError("I001", "Purchase of " + diId + " canceled by the user");
		});
	}

	public void getItemStatus(final String appId, final String diId) {
		final boolean owned = owned().getBoolean(appId + "|" + diId, false);
		answer(() -> {
			if (owned)
				m_listener.OnResultAPI("getItemStatus", new ResDIStatus("1", "1"));
			else
				m_listener.OnError("A016", "No purchase history of " + diId + " in " + appId);
		});
	}

	private void answer(Runnable answer) {
		if (m_listener == null)
			throw new IllegalStateException("KTInAppActivity.init was not called");
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
