/* Stand-in for the Naver store IAP helper: binds the in-process store service stand-in, buys, and hands results to listeners on the main thread. */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real helper, which binds to the store app's service, initialize here builds an
 * in-process NIAPStoreService and fails only after terminate. requestPayment needs initialize
 * first: it takes the buy intent bundle, launches its PendingIntent and remembers the request code
 * and listener, which handleActivityResult matches, clears, then checks the response code,
 * signature and JSON. getPurchasesAsync works on a new thread and fails as a whole at the first
 * bad signature. Failures are posted to the main looper, but handleActivityResult calls its
 * listener directly on the caller's thread.
 */
public class NIAPHelper {
	private static final String LOG_TAG = "NIAPHelper";

	public interface OnFailListener { void onFail(NIAPHelperErrorType errorType); }
	public interface InitializeListener extends OnFailListener { void onSuccess(); }
	public interface RequestPaymentListener extends OnFailListener { void onSuccess(Purchase purchase); }
	public interface GetSinglePurchaseListener extends OnFailListener { void onSuccess(Purchase purchase); }
	public interface GetPurchasesListener extends OnFailListener { void onSuccess(List<Purchase> purchases); }
	public interface ConsumeListener extends OnFailListener { void onSuccess(Purchase purchase); }
	protected interface AyncListener { void runAsync(); }

	protected final Context mContext;
	protected final String mBase64PublicKey;
	protected NIAPStoreService mService;
	protected boolean isInitialized = false;
	protected int mPaymentRequestCode = -1;
	protected RequestPaymentListener mPaymentListener;
	private boolean mTerminated = false;

	public NIAPHelper(Context context, String base64PublicKey) {
		mContext = context;
		mBase64PublicKey = base64PublicKey;
	}

	/** Binds the store service; the listener hears on the main thread. */
	public void initialize(InitializeListener listener) {
		Handler handler = new Handler(Looper.getMainLooper());
		if (checkIsTerminated()) {
			postHandlerOnFail(handler, NIAPHelperErrorType.ALREADY_TERMINATED, listener);
			return;
		}
		mService = new NIAPStoreService(mContext);
		isInitialized = true;
		handler.post(listener::onSuccess);
	}

	public void terminate() {
		mTerminated = true;
		isInitialized = false;
		mService = null;
	}

	protected boolean checkIsTerminated() {
		return mTerminated;
	}

	/** Opens the store's payment window; its answer comes back through handleActivityResult. */
	public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode, RequestPaymentListener listener) {
		Handler handler = new Handler(Looper.getMainLooper());
		if (TextUtils.isEmpty(productCode)) {
			postHandlerOnFail(handler, NIAPHelperErrorType.ILLEGAL_ARGUMENT, listener);
		} else if (checkIsTerminated()) {
			postHandlerOnFail(handler, NIAPHelperErrorType.ALREADY_TERMINATED, listener);
		} else if (!isInitialized) {
			postHandlerOnFail(handler, NIAPHelperErrorType.NOT_INITIALIZED, listener);
		} else {
			try {
				Bundle buyIntentBundle = mService.getBuyIntent(mContext.getPackageName(), productCode, developerPayload);
				if (handleResultFromService(buyIntentBundle, listener, handler)) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
					mPaymentRequestCode = requestCode;
					mPaymentListener = listener;
				}
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "service remote exception has occured.", e);
				postHandlerOnFail(handler, NIAPHelperErrorType.REMOTE_EXCEPTION_ERROR, listener);
			} catch (IntentSender.SendIntentException e) {
				Log.e(LOG_TAG, "send intent exception has occured.", e);
				postHandlerOnFail(handler, NIAPHelperErrorType.ACTIVITY_INTENT_ERROR, listener);
			}
		}
	}

	/** The purchases of this app (member 0: no channeling), verified; the listener hears on the main thread. */
	public void getPurchasesAsync(final GetPurchasesListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		if (!isInitialized) {
			postHandlerOnFail(handler, NIAPHelperErrorType.NOT_INITIALIZED, listener);
			return;
		}
		runAsync(() -> {
			try {
				Bundle result = mService.getPurchasesWithMemberNo(mContext.getPackageName(), 0);
				if (!handleResultFromService(result, listener, handler)) return;
				List<String> data = result.getStringArrayList("PURCHASE_DATA_LIST"), signatures = result.getStringArrayList("SIGNATURE_LIST");
				final List<Purchase> purchases = new ArrayList<Purchase>();
				for (int i = 0; i < data.size(); i++) {
					if (!AppstoreSecurity.verify(mBase64PublicKey, data.get(i), signatures.get(i))) {
						postHandlerOnFail(handler, NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR, listener);
						return;
					}
					purchases.add(Purchase.parseFromJson(data.get(i), signatures.get(i)));
				}
				handler.post(() -> listener.onSuccess(purchases));
			} catch (RemoteException e) {
				postHandlerOnFail(handler, NIAPHelperErrorType.REMOTE_EXCEPTION_ERROR, listener);
			} catch (NIAPHelperException e) {
				postHandlerOnFail(handler, NIAPHelperErrorType.RESPONSE_DATA_PARSING_ERROR, listener);
			}
		});
	}

	/** To be called from the activity's onActivityResult; true when the result was the payment's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mPaymentRequestCode || mPaymentListener == null) return false;
		RequestPaymentListener listener = mPaymentListener;
		mPaymentListener = null;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onFail(NIAPHelperErrorType.USER_CANCELED);
			return true;
		}
		int responseCode = data.getIntExtra(NIAPStoreService.RESPONSE_CODE, -1);
		String json = data.getStringExtra("PURCHASE_DATA"), signature = data.getStringExtra("SIGNATURE");
		if (responseCode != 0) {
			listener.onFail(NIAPHelperErrorType.fromResponseCode(responseCode));
		} else if (!AppstoreSecurity.verify(mBase64PublicKey, json, signature)) {
			listener.onFail(NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR);
		} else {
			try {
				listener.onSuccess(Purchase.parseFromJson(json, signature));
			} catch (NIAPHelperException e) {
				listener.onFail(NIAPHelperErrorType.RESPONSE_DATA_PARSING_ERROR);
			}
		}
		return true;
	}

	protected boolean handleResultFromService(Bundle result, OnFailListener listener) {
		return handleResultFromService(result, listener, new Handler(Looper.getMainLooper()));
	}

	protected boolean handleResultFromService(Bundle result, OnFailListener listener, Handler handler) {
		return handleResultFromService(result == null ? -1 : result.getInt(NIAPStoreService.RESPONSE_CODE, -1), listener, handler);
	}

	/** Response code 0 is success; any other is reported to the listener through the handler. */
	protected boolean handleResultFromService(int responseCode, OnFailListener listener, Handler handler) {
		if (responseCode == 0) return true;
		postHandlerOnFail(handler, NIAPHelperErrorType.fromResponseCode(responseCode), listener);
		return false;
	}

	protected void postHandlerOnFail(Handler handler, final NIAPHelperErrorType errorType, final OnFailListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFail(errorType);
			}
		});
	}

	protected void runAsync(final AyncListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.runAsync();
			}
		}, "NIAPHelper-async").start();
	}
}
