/* Stand-in for the LG U+ in-app billing activity: answers on the main looper; unpaid (purchase cancel, item auth error 1/9) unless a test calls setPaid(true) */
package com.feelingk.lguiab;

import android.app.Activity;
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

	/** Test switch: true makes the user pay for, and own, every item. */
	public static synchronized void setPaid(boolean paid) {
		s_paid = paid;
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
		final boolean owned = s_paid;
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
