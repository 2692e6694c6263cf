/* Stand-in for the Naver app store's billing service (what NIAPHelper binds to): in-process; answers unpaid unless a test calls setPaid(true), then keeps and signs purchases with the store's own key. */
package com.naver.android.appstore.iap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Keeps purchases in a process-wide static map keyed by paymentSeq, each owned by
 * "package/memberNo", and lost when the process ends. Signs with one 2048-bit RSA key made on
 * first use, so NIAPHelper must be given getBase64PublicKey for verification to pass. When unpaid,
 * a buy answers response code 1 (USER_CANCELED); when paid, the purchase is stored at once and the
 * PendingIntent carries the signed answer. Consume removes the entry matching token and owner,
 * else returns 2 (PURCHASE_NOT_FOUND).
 */
public class NIAPStoreService {
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static boolean sPaid = false;
	private static KeyPair sKeyPair;
	private static int sPaymentSeq = 0;
	// paymentSeq -> { owner, productCode, purchaseToken, purchase JSON, signature }
	private static final Map<String, String[]> PURCHASES = new LinkedHashMap<String, String[]>();
	private final Context mContext;

	NIAPStoreService(Context context) {
		mContext = context;
	}

	/** Test switch: true makes a buy succeed. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** The store console's public key for the app (what NIAPHelper takes as base64PublicKey). */
	public static synchronized String getBase64PublicKey() {
		return Base64.getEncoder().encodeToString(keyPair().getPublic().getEncoded());
	}

	private static synchronized KeyPair keyPair() {
		if (sKeyPair == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				sKeyPair = generator.generateKeyPair();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return sKeyPair;
	}

	private static Bundle response(NIAPHelperErrorType error) {
		Bundle bundle = new Bundle();
		bundle.putInt(RESPONSE_CODE, error == null ? 0 : error.getResponseCode());
		return bundle;
	}

	public Bundle getBuyIntent(String packageName, String productCode, String developerPayload) throws RemoteException {
		return getBuyIntentWithMemberNo(packageName, productCode, developerPayload, 0);
	}

	public synchronized Bundle getBuyIntentWithMemberNo(String packageName, String productCode, String developerPayload, int memberNo) throws RemoteException {
		if (!sPaid) return response(NIAPHelperErrorType.USER_CANCELED);
		try {
			String paymentSeq = String.valueOf(++sPaymentSeq), purchaseToken = UUID.randomUUID().toString();
			String json = new JSONObject().put("paymentSeq", paymentSeq).put("purchaseToken", purchaseToken)
					.put("productCode", productCode).put("developerPayload", developerPayload == null ? "" : developerPayload)
					.put("purchaseTime", System.currentTimeMillis()).toString();
			Signature signer = Signature.getInstance(AppstoreSecurity.ALGORITHM);
			signer.initSign(keyPair().getPrivate());
			signer.update(json.getBytes(StandardCharsets.UTF_8));
			String signature = Base64.getEncoder().encodeToString(signer.sign());
			PURCHASES.put(paymentSeq, new String[] { packageName + "/" + memberNo, productCode, purchaseToken, json, signature });
			// The payment window's answer, handed back through NIAPHelper.handleActivityResult.
			Intent answer = new Intent("com.naver.android.appstore.iap.PAYMENT").putExtra(RESPONSE_CODE, 0)
					.putExtra("PURCHASE_DATA", json).putExtra("SIGNATURE", signature);
			Bundle bundle = response(null);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, sPaymentSeq, answer, PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		} catch (Exception e) {
			throw (RemoteException) new RemoteException("store failure").initCause(e);
		}
	}

	public synchronized Bundle getSinglePurchaseWithMemberNo(String packageName, String paymentSeq, int memberNo) throws RemoteException {
		String[] purchase = PURCHASES.get(paymentSeq);
		if (purchase == null || !purchase[0].equals(packageName + "/" + memberNo)) return response(NIAPHelperErrorType.PURCHASE_NOT_FOUND);
		Bundle bundle = response(null);
		bundle.putString("PURCHASE_DATA", purchase[3]);
		bundle.putString("SIGNATURE", purchase[4]);
		return bundle;
	}

	public synchronized Bundle getPurchasesWithMemberNo(String packageName, int memberNo) throws RemoteException {
		ArrayList<String> codes = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (String[] purchase : PURCHASES.values()) {
			if (!purchase[0].equals(packageName + "/" + memberNo)) continue;
			codes.add(purchase[1]);
			data.add(purchase[3]);
			signatures.add(purchase[4]);
		}
		Bundle bundle = response(null);
		bundle.putStringArrayList("PURCHASE_PRODUCT_CODE_LIST", codes);
		bundle.putStringArrayList("PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("SIGNATURE_LIST", signatures);
		return bundle;
	}

	public synchronized int consumePurchaseWithMemberNo(String packageName, String purchaseToken, int memberNo) throws RemoteException {
		for (Map.Entry<String, String[]> entry : PURCHASES.entrySet()) {
			String[] purchase = entry.getValue();
			if (purchase[2].equals(purchaseToken) && purchase[0].equals(packageName + "/" + memberNo)) {
				PURCHASES.remove(entry.getKey());
				return 0;
			}
		}
		return NIAPHelperErrorType.PURCHASE_NOT_FOUND.getResponseCode();
	}
}
