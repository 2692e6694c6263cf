/*
 * Runs one carrier purchase, or one check of whether an item is owned, inside a short-lived
 * activity built on KTInAppActivity. KT_Purchase starts it with the app id, charge id and a flag,
 * and onCreate reads these, registers m_InAppListener through init, and sends either getItemStatus
 * or purchase. Outcomes are passed as integer states to
 * KoreaInApp.m_koreaInAppChargeResult.KTInAppChargeResult, which must be set before any purchase
 * starts. The error, API-result and purchase callbacks close the activity when they finish.
 */
package com.belnenex.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIList;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.ResDIListRecord;
import com.kt.olleh.inapp.net.ResDIStatus;
import com.kt.olleh.inapp.net.Response;
import com.belnenex.LogUtil;

import java.util.Vector;

public class KTinApp extends KTInAppActivity {
	static String TAG = "PICTO KT PURCHASE";
	
	private String m_AppID;
	private String m_ChargeID;
	private static boolean m_bSetSoIP = false;

	/**
	 * The extra keys set here must match those read in onCreate. A true checkItemOwned asks for
	 * the item status instead of buying.
	 */
	public static void KT_Purchase(Activity activity, String AppID, String PurchaseID, boolean checkItemOwned)
	{
		Intent intent = new Intent(activity, KTinApp.class);	
		intent.putExtra("AppID", AppID);
		intent.putExtra("ChargeID", PurchaseID);		
		intent.putExtra("ITEM_OWNED", checkItemOwned);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    LogUtil.d(TAG, "KT inapp Lib version: " + getVersionInfo());
	    
	    m_AppID = null;
	    m_ChargeID = null;	    
	    // Without extras no request is sent, and the activity closes with no result reported.
	    Bundle extras = getIntent().getExtras();	    		    
	    if( extras != null )
		{	    	
	    	m_AppID = extras.getString("AppID");
	    	m_ChargeID = extras.getString("ChargeID");
	    	boolean checkItemowned = extras.getBoolean("ITEM_OWNED");
			
			LinearLayout layout = new LinearLayout(this);
			setContentView(layout);	    	
	    	// The listener is registered before either request is sent, so their answers reach
	    	// m_InAppListener.
	    	init(m_InAppListener);
	    	
	    	if(checkItemowned)
	    		getItemStatus(m_AppID,m_ChargeID);
	    	else
	    		purchase(m_AppID,m_ChargeID);
		}
	    else
	    {
	    	finish();
	    	return;
	    }

	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * This field is created with the activity instance, so it already exists when onCreate passes
	 * it to init.
	 */
	OnInAppListener m_InAppListener = new OnInAppListener() {

		@Override
		public void OnError(String errorCode, String message) {

			// 에러 메시지에 대한 처리
			if( errorCode.equals("I001") || errorCode.equals("I002") ){
		    	KoreaInApp.m_koreaInAppChargeResult.KTInAppChargeResult(0,errorCode,null);
				Toast toast = Toast.makeText(KTinApp.this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
			else if( errorCode.equals("A016") ){
				KoreaInApp.m_koreaInAppChargeResult.KTInAppChargeResult(2,"0",null);
			}else{
				KoreaInApp.m_koreaInAppChargeResult.KTInAppChargeResult(-1,errorCode,null);				
				Toast toast = Toast.makeText(KTinApp.this, message, Toast.LENGTH_SHORT);
				toast.show();
			}
			LogUtil.d(TAG, "errorCode: " + errorCode + ", message: " + message);	
			
			finish();
		}

		@Override
		public void OnResultAPI(String api, Response data) {

			resultAPI(api, data);
		}

		@Override
		public void OnResultFileURL(String code, String url) {
			
		}

		// The activity closes before the answer is handled. Only getItemStatus reports a result,
		// state 2 with code "1", while the two list answers are only logged and every other name
		// does nothing.
		void resultAPI(String api, Response data)
		{
			LogUtil.d(TAG,api);
			
			finish();
			
			if( api.equalsIgnoreCase("getUseDiList") )
			{
				// Each cast assumes the response subtype that goes with that API name, so a
				// different subtype throws ClassCastException.
				ResDIListExpand mResList = (ResDIListExpand) data;
				Vector <ResDIListExpandRecord> recordVector = mResList.getRecord();
				int size = recordVector.size();
				
				for( int i = 0; i < size; i++ )
				{
					String item_id = recordVector.get(i).getDiID().toString();
					String item_title = recordVector.get(i).getDiTitle().toString();
					LogUtil.d(TAG,  item_id + " " + item_title);
				}
				
			}else if( api.equalsIgnoreCase("getBuyDiList") )
			{
				ResDIList mResList = (ResDIList) data;
				Vector <ResDIListRecord> recordVector = mResList.getRecord();
				int size = recordVector.size();

				for( int i = 0; i < size; i++ )
				{
					String item_id = recordVector.get(i).getDiID().toString();
					String item_title = recordVector.get(i).getDiTitle().toString();
					LogUtil.d(TAG,  item_id + " " + item_title);
				}

			}else if( api.equalsIgnoreCase("getItemStatus") )
			{
				ResDIStatus mResItem = (ResDIStatus)(Object)data;
				String mUseLimtCnt = mResItem.getUseLimtCnt();
				String mDownLimtCnt = mResItem.getDownLimtCnt();
				String msg = "남은 사용가능 횟수 =" + mUseLimtCnt + "\n남은 다운로드 가능 횟수 =" + mDownLimtCnt;
				LogUtil.d(TAG,  msg);
				KoreaInApp.m_koreaInAppChargeResult.KTInAppChargeResult(2,"1",null);				
				
			}else if( api.equalsIgnoreCase("getAllDiList") )
			{
			}else if( api.equalsIgnoreCase("getGiftDiList") )
			{
			}else if( api.equalsIgnoreCase("getReceiveDiList") )
			{
			}else if( api.equalsIgnoreCase("getDiDetail") )
			{
			}else if( api.equalsIgnoreCase("getDownDiList") )
			{
			}else if( api.equalsIgnoreCase("buyDi") )
			{
			}else if( api.equalsIgnoreCase("buyCancelDi") )
			{
			}else if( api.equalsIgnoreCase("esBuyDi") )
			{
			}else if( api.equalsIgnoreCase("giftDi") )
			{
			}else if( api.equalsIgnoreCase("reGiftDi") )
			{
			}else if( api.equalsIgnoreCase("approvedUseDi") )
			{
			}else if( api.equalsIgnoreCase("approvedDownDi") )
			{
			}else if( api.equalsIgnoreCase("getfile") )
			{
			}else if( api.equalsIgnoreCase("checkShowId") )
			{
			}
		}
		@Override
		public void OnResultOLDAPI(String code, String message) {

			LogUtil.d(TAG, "errorCode: " + code + ", message: " + message);

		}

		@Override
		public void OnResultPurchase(String tr_id, String app_id, String di_id) {
			
			// A completed purchase reports state 1 with code "0".
			KoreaInApp.m_koreaInAppChargeResult.KTInAppChargeResult(1,"0",null);
			finish();
		}

	};
}
