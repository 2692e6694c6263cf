/* Stand-in for the KT olleh in-app activity: answers on the main looper; unpaid (I001, A016) unless a test calls setPaid(true) */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.inapp.net.ResDIStatus;

public class KTInAppActivity extends Activity {
	private static boolean s_paid = false;
	private static int s_transactions = 0;
	private OnInAppListener m_listener;

	/** Test switch: true makes the user pay for, and own, every item. */
	public static synchronized void setPaid(boolean paid) {
		s_paid = paid;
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
		answer(() -> {
			if (paid)
				m_listener.OnResultPurchase(trId, appId, diId);
			else
				m_listener.OnError("I001", "Purchase of " + diId + " canceled by the user");
		});
	}

	public void getItemStatus(final String appId, final String diId) {
		final boolean owned = s_paid;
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
