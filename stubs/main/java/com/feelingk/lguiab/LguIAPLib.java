/* Stand-in for the LG U+ in-app billing activity: answers on the main looper; unpaid (purchase cancel) unless a test calls setPaid(true); item auth from the products bought in it (else error 1/9) */
package com.feelingk.lguiab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;

import java.util.UUID;

public class LguIAPLib extends Activity {
	public interface OnClientListener {
		void lguIABonItemPurchaseComplete(String UKEY, String TXID);
		void lguIABonError(int resultCode, int status);
		void lguIABonDlgClick();
		void lguIABonDlgPurchaseCancel();
		void lguIABonItemAuthInfo(ProductItemInfo productItem);
	}

	private static boolean s_paid = false;
	private static int s_transactions = 0;
	private IAPLibSetting m_setting;

	/** Test switch: true makes a purchase go through. */
	public static synchronized void setPaid(boolean paid) {
		s_paid = paid;
	}

	/** The products bought in this store. */
	private static SharedPreferences owned(Context context) {
		return context.getApplicationContext().getSharedPreferences("lgu_stand_in_owned", Context.MODE_PRIVATE);
	}

	public void LguIAPLibInit(IAPLibSetting setting) {
		m_setting = setting;
	}

	public void lguIABpopPurchaseDlg(Activity activity, String appId, String productId, String bpUri, String bpData, IAPLibSetting setting) {
		final OnClientListener listener = setting.listener;
		final boolean paid;
		final String ukey, txid;
		synchronized (LguIAPLib.class) {
			paid = s_paid;
			int transaction = ++s_transactions;
			ukey = UUID.nameUUIDFromBytes((activity.getPackageName() + ":" + productId + ":" + transaction).getBytes()).toString();
			txid = appId + productId + System.currentTimeMillis() + transaction;
		}
		if (paid)
			owned(activity).edit().putBoolean(productId, true).commit();
		answer(() -> {
			if (paid) {
				listener.lguIABonItemPurchaseComplete(ukey, txid);
				listener.lguIABonDlgClick(); // the user confirms the result dialog
			} else
				listener.lguIABonDlgPurchaseCancel();
		});
	}

	public void lguIABsendItemAuth(final String productId) {
		if (m_setting == null)
			throw new IllegalStateException("LguIAPLibInit was not called");
		final OnClientListener listener = m_setting.listener;
		final boolean owned = owned(this).getBoolean(productId, false);
		answer(() -> {
			if (owned)
				listener.lguIABonItemAuthInfo(new ProductItemInfo(productId));
			else
				listener.lguIABonError(1, 9); // no purchase of this item
		});
	}

	private static void answer(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
