/*
 * Runs one purchase, or one ownership check, through the IapPlugin payment plugin and reports the
 * outcome to KoreaInApp.m_koreaInAppChargeResult. SK_Purchase packs the ids and the sandbox choice
 * into an Intent and starts this activity. onCreate reads them back and then either sends an
 * authItem command or builds a transaction id and calls requestPayment. Plugin callbacks turn each
 * reply into a JSON string posted to mUiHandler, which parses it, reports a result code and
 * finishes the activity, after which onDestroy releases the plugin.
 */
package com.belnenex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belnenex.LogUtil;
import com.skplanet.dev.guide.helper.CommandBuilder;
import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.helper.ParamsBuilder;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.Date;

public class SKinApp extends Activity {
	
	static String TAG = "PICTO SK PURCHASE";
	String AppID = "";
	String ChargePID = "";
	/**
	 * Set only on the payment path, before requestPayment, because makeRequest reads it as the tid
	 * parameter.
	 */
	String m_TID="";
	
	private IapPlugin mPlugin = null;
	private CommandBuilder mBuilder = new CommandBuilder();
	
    private static final int MSG_ID_PURCHASE_ERROR = 100;
	private static final int MSG_ID_PURCHASE_SUCCESS = 101;
	private static final int MSG_ID_AUTH_ITEM = 102;
	private static final String INTERNAL_ERROR = "{\"result\":{\"code\":\"-1\"}}";
	
	
	/**
	 * When checkItemOwned is true, the activity only asks whether the item is owned and makes no
	 * payment. is_sandbox picks the "development" or "release" mode string that onCreate passes to
	 * IapPlugin.getPlugin.
	 */
	public static void SK_Purchase(Activity current_activity, String PMID, String AppID, String PurchaseID, boolean checkItemOwned, boolean is_sandbox)
	{
		Intent intent = new Intent(current_activity , SKinApp.class);
		
		intent.putExtra("AppID", AppID);
		intent.putExtra("ChargePID", PurchaseID);
		intent.putExtra("PMID", PMID);
		intent.putExtra("ITEM_OWNED", checkItemOwned);
		
		if(is_sandbox)
			intent.putExtra("pluginmode", "development");
		else
			intent.putExtra("pluginmode", "release");
		
		current_activity.startActivity(intent);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean is_error=false;
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			
				AppID = extras.getString("AppID");
				ChargePID = extras.getString("ChargePID");
				String PMID = extras.getString("PMID");
				boolean checkItemOwned = extras.getBoolean("ITEM_OWNED");
				
				// A missing PMID, or one shorter than 5 characters, skips the plugin entirely; the
				// activity finishes without reporting any result to KoreaInApp.
				if (PMID==null || PMID.length() < 5)
					is_error = true;
				else
				{
					//실결제
					setContentView(new LinearLayout(this));
					
					mPlugin = IapPlugin.getPlugin(this,extras.getString("pluginmode"));
					
					if(checkItemOwned)
					{	
						String json = mBuilder.authItem(AppID, ChargePID);
						mPlugin.sendCommandRequest(json, new IapPlugin.RequestCallback() {
					        @Override
					        public void onResponse (IapResponse data) {
					        	
					        	// A null or empty reply becomes code "-1", which the error case
					        	// reports with return code -1.
					        	if(data == null || data.getContentLength() ==0)
					        	{
					        		sendErrorMessage("-1");
					        	}
					        	else
					        	{			
						            mUiHandler.obtainMessage(MSG_ID_AUTH_ITEM, data.getContentToString()).sendToTarget();
					        	}
					        }
					        
					        @Override
							public void onError(String reqid, String errcode,
									String errmsg) {
					        	sendErrorMessage(errcode);				
							}
					    });
					}
					else
					{
				        // The transaction id is built here because requestPayment reads m_TID
				        // through makeRequest.
				        m_TID = generateTID(PMID,AppID,ChargePID);
						
						requestPayment();
					}
				}
			}
		else
		{
			is_error = true;
		}
		
		if(is_error)
		{
			this.finish();
		}
	}


	private String generateTID(String PMID,String AppID,String ChargeID)
	{
		// Joins the parts with no separator and adds the current epoch milliseconds, e.g. "PM123",
		// "A1", "P9" and 5000 give "PM123A1P95000".
		String tid = new StringBuilder(PMID).append(AppID).append(ChargeID).append(Long.toString(new java.util.Date().getTime())).toString();
		return tid;
	}
	
	public void ShowToast(final Context applicationContext, final String message)
	{
		Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG);
	    toast.show();
	}
	
	
	//plugin request and response handler
    private Handler mUiHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_ID_PURCHASE_ERROR: {
					
					LogUtil.d(TAG,"handleMessage what="+msg.what+" data="+((String) msg.obj));
					
					Response response = ConverterFactory.getConverter().fromJson((String) msg.obj);

					// Code "9100" is reported with return code 0, and any other code with -1; both
					// paths then finish the activity.
					if(response.result.code.equals("9100"))
					{
						KoreaInApp.m_koreaInAppChargeResult.SKInAppChargeResult(0,response.result.code,null);
					}
					else
					{
						KoreaInApp.m_koreaInAppChargeResult.SKInAppChargeResult(-1,response.result.code,null);
					}
						
					finish();
					break;
				}
				case MSG_ID_PURCHASE_SUCCESS: {
					
					LogUtil.d(TAG,"handleMessage what="+msg.what);
					
					Response response = ConverterFactory.getConverter().fromJson(((String) msg.obj));
					
					// Success reports return code 1 with code "0" and
					// "txid:<txid>,signdata:<receipt>" taken from the re-parsed reply.
					KoreaInApp.m_koreaInAppChargeResult.SKInAppChargeResult(1,"0","txid:"+response.result.txid+",signdata:"+response.result.receipt);
					
					
					finish();
					break;
				}
				case MSG_ID_AUTH_ITEM: {
					LogUtil.d(TAG,"handleMessage what="+msg.what+" data="+((String) msg.obj));
					
					Response r = ConverterFactory.getConverter().fromJson(((String)msg.obj));
					
					// The item counts as owned only when exactly one product comes back and its
					// status code is "AI00". Both outcomes use return code 2, with "1" for owned
					// and "0" otherwise.
					if(r.result.count==1 && r.result.product.get(0).status.code.equals("AI00") )
					{
						//구매가 된 상태이다.
						KoreaInApp.m_koreaInAppChargeResult.SKInAppChargeResult(2,"1",null);
					}
					else
					{
						KoreaInApp.m_koreaInAppChargeResult.SKInAppChargeResult(2,"0",null);
					}

					finish();
					break;
				}
			}
		}
	};   
    
    private void sendErrorMessage(String msg) {
    	    	
    	// Wraps the code in the same {"result":{"code":...}} shape as a plugin reply, so the error
    	// case can parse it with the same converter. The code is inserted unescaped: "9100" gives
    	// {"result":{"code":"9100"}}.
    	String error = new StringBuilder().append("{\"result\":{\"code\":\"").append(msg).append("\"}}").toString();
    	mUiHandler.obtainMessage(MSG_ID_PURCHASE_ERROR, error).sendToTarget();
    }
	
	
	
	
    //request tstore plugin
    private boolean requestPayment() {
    	
		final String param = makeRequest();    	
    	Bundle req = mPlugin.sendPaymentRequest(param, new IapPlugin.RequestCallback() {

		    public void onResponse(IapResponse data) {

		        if(data != null && data.getContentLength() > 0) {

		           Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());

		           if(response == null) {
		              sendErrorMessage("-1");
		           } 
		           else
		           {
			           // Only "0000" counts as success. The success message carries the raw
			           // content, which handleMessage parses again.
			           if(!response.result.code.equals("0000"))
			           {            	   

			        	   sendErrorMessage(response.result.code);
			           }
			           else
			           {            	   
			               mUiHandler.obtainMessage(MSG_ID_PURCHASE_SUCCESS, data.getContentToString()).sendToTarget();
			           }
		           }
		             
		        } else {
		           sendErrorMessage("-1");
		        }		
		    }
		    
				@Override
				public void onError(String reqid, String errcode,
						String errmsg) {
		        	sendErrorMessage(errcode);				
				}

		}); 


		// True only when sendPaymentRequest returned a Bundle; onCreate ignores this value.
		return req!=null;
    }
    
    private String makeRequest() {

 		ParamsBuilder pb = new ParamsBuilder();
 		pb.put("appid",  AppID).put("product_id",ChargePID);

 		// product_name and bpinfo are sent as empty strings.
 		pb.put("product_name", "");
 		pb.put("tid", m_TID);
 		pb.put("bpinfo", "");
 					
 		String param = pb.build();
 	        
         return param;
     }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// mPlugin stays null when onCreate stopped early, so exit runs only for a plugin that
    	// getPlugin returned.
    	if(mPlugin != null) {
  		  mPlugin.exit();
		  mPlugin = null;
    	}
    }       
	
}
