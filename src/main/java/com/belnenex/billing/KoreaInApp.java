/*
 * Holds shared static state for the three billing activities and routes each purchase request to
 * one of them. initialize stores the activity and PMID and returns the SDK version string. It must
 * be called before any Purchase method, or those pass a null activity. setKoreaInAppChargeResult
 * must be called before any purchase, because the activities call the stored callback directly.
 */
package com.belnenex.billing;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.belnenex.LogUtil;

public class KoreaInApp{
		
	private static String TAG = "PICTO KoreaInApp";
	private static TelephonyManager telephony = null;    
    public static Activity m_Activity = null;
    private static String  m_PMID = null;
    private static String  VER = "2.0.4.2";
    
	/**
	 * The billing activities use these states: 1 for a completed purchase, 2 for an item already
	 * owned or restored, and 0 or -1 for other outcomes.
	 */
	public interface KoreaInAppChargeResult{    
	    void KTInAppChargeResult(int state, String code,String message);
	    void LGInAppChargeResult(int state, String code, String ukey, String txid);
	    void SKInAppChargeResult(int state, String code, String message);
	};
	public static KoreaInAppChargeResult m_koreaInAppChargeResult = null;	
	public static void setKoreaInAppChargeResult(KoreaInAppChargeResult chargeResult){
		m_koreaInAppChargeResult = chargeResult;
	}
	
	static void DEBUG_LOG(String msg) {
		LogUtil.d(TAG, msg);
	}
								                
    /**
     * Returns the same string as GetSDKVer.
     */
    public static String initialize(Activity activity, String pmid)
    {    	
    	m_Activity = activity;
        telephony = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
        m_PMID = pmid;                
        
        LogUtil.d(TAG,"KoreanInApp ver = "+GetSDKVer());                
        
    	return VER;
    }    
        
    public static String GetSDKVer() {
        return VER;
    }
    
	/**
	 * The PMID stored by initialize is passed only to the SK path.
	 */
	public static void PurchaseForSK(String AppID, String purchaseID, boolean checkItemOwned, boolean is_sandbox){
		SKinApp.SK_Purchase(m_Activity, m_PMID, AppID, purchaseID, checkItemOwned,is_sandbox);
	}
        
    public static void PurchaseForKT(String AppID, String purchaseID, boolean checkItemOwned){
    	KTinApp.KT_Purchase(m_Activity,AppID, purchaseID, checkItemOwned);
    }
        
    public static void PurchaseForLG(String AppID, String purchaseID, boolean checkItemOwned){
    	LGinApp.LG_Purchase(m_Activity,AppID,purchaseID, checkItemOwned);
	}    
}
