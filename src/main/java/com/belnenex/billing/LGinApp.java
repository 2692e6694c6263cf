/*
 * Runs one purchase, or one owned-item check, inside a short-lived activity built on LguIAPLib.
 * LG_Purchase starts it with extras, and onCreate builds an IAPLibSetting around mClientListener,
 * initializes the library, then asks for item auth or opens the purchase dialog. The listener
 * reports outcomes to KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult: 1 with UKEY and
 * TXID on purchase, 2 on restore or one error status, 0 on cancel, and -1 otherwise.
 * m_success_to_buy_item ties the callbacks together so the final dialog click reports failure only
 * when nothing succeeded.
 */
package com.belnenex.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.belnenex.LogUtil;

import java.util.List;

public class LGinApp extends LguIAPLib {
	static String TAG = "PICTO LG PURCHASE";
	
	private String m_AppID = null;
	private String m_PurchaseID = null;
	/**
	 * Set whenever a success or an owned item is reported, so lguIABonDlgClick does not report -1
	 * after it.
	 */
	private boolean m_success_to_buy_item = false;
	
	private IAPLibSetting setting = null;
	
	/**
	 * Both stay null and are passed as they are to the purchase dialog.
	 */
	private String mTestBpUri = null;
	private String mTestBpData = null;
	
	/**
	 * The "ChargePID" key must match the one read in onCreate.
	 */
	public static void LG_Purchase(Activity activity, String AppID, String PurchaseID, boolean checkItemOwned) {
		Intent intent = new Intent(activity, LGinApp.class);	
		intent.putExtra("AppID", AppID);
		intent.putExtra("ChargePID", PurchaseID);
		intent.putExtra("ITEM_OWNED", checkItemOwned);
		activity.startActivity(intent);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(new LinearLayout(this));
		
        Bundle extras = getIntent().getExtras();	 
        if(extras != null)
        {
        	m_AppID = extras.getString("AppID");
        	m_PurchaseID = extras.getString("ChargePID");
        	boolean checkItemowned = extras.getBoolean("ITEM_OWNED");
		        	
			// The same setting initializes the library and is reused by the purchase dialog, so
			// both report to mClientListener.
			setting = new IAPLibSetting(this,m_AppID,null,"0",true,mClientListener);
			LguIAPLibInit(setting);
			
			if(checkItemowned)
				lguIABsendItemAuth(m_PurchaseID);
			else
				lguIABpopPurchaseDlg(this, m_AppID, m_PurchaseID, mTestBpUri, mTestBpData, setting);
        }
        else
        {
        	// Without extras the activity closes without reporting a result.
        	LGinApp.this.finish();
        }		
	}
	
	private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {
	
		// IAB ItemQuery Call Back
		public boolean lguIABonItemQueryComplete() {
			LogUtil.d(TAG,"lguIABonItemQueryComplete()");
			return true;
		}
	
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
			LogUtil.d(TAG,"lguIABonWholeQuery()");
		}
	
		public void lguIABonItemUseQuery(UseItemInfo useItem) {
			LogUtil.d(TAG,"lguIABonItemUseQuery()");
		}
	
		// IAB 구매완료 Call Back
		public void lguIABonItemPurchaseComplete(String UKEY, String TXID) {
			LogUtil.d(TAG,"lguIABonItemPurchaseComplete()");
			// 구매 완료에 대한 처리
			m_success_to_buy_item = true;
			KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(1, "0", UKEY, TXID);
		}
	
		// IAB 구매 완료 Verify Call Back
		public void lguIABonBuyVerifyComplete(String UKEY, String TXID) {
			LogUtil.d(TAG,"lguIABonBuyVerifyComplete()");
		}
	
		// IAB 구매 실패 및 취소에 대한 Call Back
		public void lguIABonError(int resultCode, int status) {
			// 구매 실패 혹은 취소에 대한 처리
			String message = String.format("lguIABonError: ResultCode=%d Status=%d", resultCode, status);
			LogUtil.d(TAG, message);
			
			// Example: resultCode 1 with status 9 closes the activity and reports state 2 with
			// "0". Status 15 closes it and reports -1 with "1", and resultCode 2 reports -1 with
			// "2" without closing.
			if (resultCode == 1) {
				if (status == 5 || status == 15 || 
					status == 9 || status == 9003) {
					LGinApp.this.finish();
				}
				if (status == 9) {
					m_success_to_buy_item = true;
					KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(2, "0", null, null);
				} else {
					KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(-1, String.valueOf(resultCode), null, null);
				}
			} else {
				KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(-1, String.valueOf(resultCode), null, null);
			}
		}
	
		// IAB 결과 창 클릭에 대한 Call Back
		public void lguIABonDlgClick() {
			// 결과 창에서 확인을 눌렀을 경우에 대한 처리
			if(m_success_to_buy_item == false)
				KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(-1, null, null, null);
		        
			LGinApp.this.finish();
			LogUtil.d(TAG,"lguIABonDlgClick()");
		}
	
		// IAB Purchase창 취소에 대한 Call Back
		public void lguIABonDlgPurchaseCancel() {
			LogUtil.d(TAG,"lguIABonDlgPurchaseCancel()");
			// Cancelling the purchase dialog reports state 0 with code "0".
			KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(0, "0", null, null);
			LGinApp.this.finish();
		}
	
		// IAB 결제 성공 후 아이템 복원에 대한 Call Back
		public void lguIABonItemAuthInfo(ProductItemInfo productItem) {
			LogUtil.d(TAG,"lguIABonItemAuthInfo()");
			// 아이템 복원 성공에 대한 처리
			m_success_to_buy_item = true;
			// A restored owned item reports state 2 with code "1".
			KoreaInApp.m_koreaInAppChargeResult.LGInAppChargeResult(2, "1", null, null);
			LGinApp.this.finish();
		}
	};
	
}
