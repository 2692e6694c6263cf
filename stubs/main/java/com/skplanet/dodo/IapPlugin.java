/* Stand-in for the SK planet T store IAP plugin: answers JSON on the main looper; unpaid (9100) unless a test calls setPaid(true); auth_item answers from the products bought in it (else AI01) */
package com.skplanet.dodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class IapPlugin {
	public interface RequestCallback {
		void onResponse(IapResponse data);
		void onError(String reqid, String errcode, String errmsg);
	}

	private static boolean s_paid = false;
	private static int s_transactions = 0;
	private final Context m_context;
	private final String m_mode;
	private boolean m_exited = false;

	private IapPlugin(Context context, String mode) {
		m_context = context.getApplicationContext();
		m_mode = mode;
	}

	/** The products bought in this store, by "appid|product_id". */
	private SharedPreferences owned() {
		return m_context.getSharedPreferences("tstore_stand_in_owned", Context.MODE_PRIVATE);
	}

	/** Test switch: true makes a purchase go through. */
	public static synchronized void setPaid(boolean paid) {
		s_paid = paid;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(context, mode);
	}

	public Bundle sendPaymentRequest(String param, RequestCallback callback) {
		String reqId = UUID.randomUUID().toString();
		try {
			JSONObject request = new JSONObject(param), result = new JSONObject();
			synchronized (IapPlugin.class) {
				if (s_paid) {
					String txid = "TX" + System.currentTimeMillis() + "_" + (++s_transactions);
					JSONObject sign = new JSONObject().put("appid", request.getString("appid")).put("product_id", request.getString("product_id"))
							.put("tid", request.optString("tid")).put("txid", txid).put("mode", m_mode);
					owned().edit().putBoolean(request.getString("appid") + "|" + request.getString("product_id"), true).commit();
					result.put("code", "0000").put("message", "purchased").put("txid", txid)
							.put("receipt", Base64.getEncoder().encodeToString(sign.toString().getBytes(StandardCharsets.UTF_8)));
				} else
					result.put("code", "9100").put("message", "payment canceled by the user");
			}
			answer(callback, reqId, new JSONObject().put("result", result).toString(), null);
		} catch (JSONException e) {
			answer(callback, reqId, null, e.getMessage());
		}
		return bundle(reqId);
	}

	public Bundle sendCommandRequest(String command, RequestCallback callback) {
		String reqId = UUID.randomUUID().toString();
		try {
			JSONObject request = new JSONObject(command);
			if (!"auth_item".equals(request.getString("method")))
				throw new JSONException("unknown method " + request.getString("method"));
			JSONObject param = request.getJSONObject("param");
			JSONArray ids = param.getJSONArray("product_id"), products = new JSONArray();
			int count = 0;
			for (int i = 0; i < ids.length(); i++) {
				boolean owned = owned().getBoolean(param.getString("appid") + "|" + ids.getString(i), false);
				count += owned ? 1 : 0;
				products.put(new JSONObject().put("id", ids.getString(i)).put("status", new JSONObject().put("code", owned ? "AI00" : "AI01")));
			}
			JSONObject result = new JSONObject().put("code", "0000").put("count", count).put("product", products);
			answer(callback, reqId, new JSONObject().put("result", result).toString(), null);
		} catch (JSONException e) {
			answer(callback, reqId, null, e.getMessage());
		}
		return bundle(reqId);
	}

	public void exit() {
		m_exited = true;
	}

	private void answer(final RequestCallback callback, final String reqId, final String content, final String error) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (m_exited)
				return;
			if (content != null)
				callback.onResponse(new IapResponse(content));
			else
				callback.onError(reqId, "-1", error);
		});
	}

	private static Bundle bundle(String reqId) {
		Bundle bundle = new Bundle();
		bundle.putString("req.id", reqId);
		return bundle;
	}
}
