/*
 * Shows an event coupon web page full-screen in a WebView and, when the screen closes, tells the
 * main handler whether the page reported a redemption. StartActivity opens it only while Coupon's
 * running flag is clear, and onDestroy clears that flag again. onCreate inflates a layout whose
 * ids are looked up by name, applies an optional background from the intent, then configures the
 * WebView and loads a URL built from app settings. Page start and finish show and dismiss a
 * progress dialog, and JavaScript alerts and confirms appear as native dialogs. The page's bridge
 * call sets m_coupon_success, which onDestroy posts to Main.MAIN_HANDLER.
 */
package com.belnenex.event.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belnenex.DontProguard;
import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.control.PictoProgressDialog;

import org.json.JSONArray;

public class CouponActivity extends Activity {
	private final String TAG = "PICTO_CouponDialog";
	private WebView m_webView;
	private PictoProgressDialog m_progressDlg = null;

	private String m_httpUrl;
	
	/**
	 * Holds 0 until the page calls the bridge, then 1; it never goes back to 0 and is read only in
	 * onDestroy.
	 */
	private int m_coupon_success = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(!Main.IS_TOP_STATUS_BAR_SHOW){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Created before the WebView is set up because onPageStarted and onPageFinished use it
		// without a null check.
		m_progressDlg = PictoProgressDialog.getInstance(this, "", "",	false, null);
		
		// Layout and view ids are resolved by name at runtime with getIdentifier, which returns 0
		// when a name is missing from the resources.
		int dialog_id = getResources().getIdentifier("picto_event_coupon_activity", "layout", getPackageName());
		int webview = getResources().getIdentifier("picto_event_coupon_web", "id", getPackageName());
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(dialog_id, null);
		m_webView = (WebView) layout.findViewById(webview);
		
		
		// The extra defaults to 0, meaning no background; any nonzero value is used as a drawable
		// resource id for the background image view.
		int background_res = getIntent().getIntExtra("background_res", 0);
		if (background_res != 0 ) 
		{
			int background_id = getResources().getIdentifier("picto_event_coupon_background_img", "id", getPackageName());
			ImageView imgBackground = (ImageView)layout.findViewById(background_id);
			imgBackground.setBackgroundResource(background_res);
		}
		
		// createWebview assigns m_httpUrl before loading it, and shouldOverrideUrlLoading compares
		// against that field.
		createWebview();
		setContentView(layout);
	}

	@SuppressLint("NewApi")
	private void createWebview(){
		WebSettings settings = m_webView.getSettings();
		// LOAD_NO_CACHE makes each opening fetch the coupon page fresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);		
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		
		// The page reaches AndroidBridge.callAndroid through the JavaScript object name
		// "android2".
		m_webView.addJavascriptInterface(new AndroidBridge(), "android2");
		
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.setVerticalScrollBarEnabled(true);
		m_webView.setVerticalScrollbarOverlay(true);
		m_webView.setScrollbarFadingEnabled(false);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		m_webView.setWebViewClient(new WebViewClient(){
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				// Any load error closes the screen, and onDestroy still reports the current
				// result.
				finish();
			}
			
			// Only the coupon page itself loads in place; any other link opens externally
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				if(m_httpUrl != null && m_httpUrl.equals(url)){
					view.loadUrl(url);	
				}else{
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						// no app on the device opens this link
						e.printStackTrace();
					}
				}
				
				// Both branches return true, so the WebView never navigates on its own; the coupon
				// URL is reloaded by the explicit loadUrl call.
				return true;
			}
			
			public void onPageFinished(WebView view, String url){
				m_progressDlg.dismiss();

				super.onPageFinished(view, url);
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				// The isShowing check avoids a second show when a redirect starts another load
				// before the first one finishes.
				if(!m_progressDlg.isShowing()){
					m_progressDlg.show();
				}
				
				super.onPageStarted(view, url, favicon);
			}
			
		});
		
		m_webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
            {
				// The page stays blocked until OK calls result.confirm(); returning true tells the
				// WebView the alert was handled here.
				AlertDialog.Builder builder = new AlertDialog.Builder(CouponActivity.this)
						.setTitle("Picto Event Coupon")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
				new AlertDialog.OnClickListener() 
						{
									public void onClick(DialogInterface dialog, int which) 
									{
										result.confirm();
									}
						});
				
				builder.setCancelable(false);
				builder.create().show();
							
                return true;
            }        

            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {

            	// OK maps to confirm and Cancel to cancel; because the dialog cannot be dismissed,
            	// one of the two always resolves the JsResult.
            	AlertDialog.Builder builder = new AlertDialog.Builder(CouponActivity.this)
            			.setTitle("Picto Event Coupon")
            			.setMessage(message)
            			.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() 
								{
                                    public void onClick(DialogInterface dialog, int which) 
                                    {
                                               result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() 
								{
                                    public void onClick(DialogInterface dialog, int which) 
                                    {
                                        result.cancel();
                                    }
							});

            	builder.setCancelable(false);
            	builder.create().show();
            	
            	return true;
            }
        });
		
		// The query carries the app id, market, app type, the device language code such as "en",
		// and the account id.
		m_httpUrl = "https://events.example/cp_event/event2.php?appname="
					+ Main.GAME_ID
					+ "&market=" + Main.APP_MARKET_TYPE_2
					+ "&apptype=" + Main.APP_TYPE
					+ "&lang=" + getResources().getConfiguration().locale.getLanguage()
					+ "&pmid=" + Utils.getPMID_ACCOUNTID();
		
		LogUtil.d("PICTO_COUPON", m_httpUrl);
		m_webView.loadUrl(m_httpUrl);
	}
	
	// Exposed to the coupon page as "android2"; a call marks the coupon as redeemed
	private class AndroidBridge implements DontProguard{ 
		@JavascriptInterface
		public void callAndroid(String arg){
			LogUtil.d(TAG, "callAndroid(" + arg + ")");
			m_coupon_success = 1;
		}
	}
	
	/**
	 * Closes without changing the result, so the close message still carries whatever the page
	 * reported.
	 */
	public void onClickClose(View v) {
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		LogUtil.d(TAG, "KEY");
		// Only the first Back event finishes; returning false reports every key, including a
		// handled Back, as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	public static void StartActivity(Context context, int res_background_id){
		// If a coupon screen is already marked running, the call does nothing, so overlapping
		// calls open one screen.
		if(Coupon.getRunning() == false){
			Coupon.setRunning(true);
			Intent i = new Intent(context, CouponActivity.class);
			i.putExtra("background_res", res_background_id);
			context.startActivity(i);
		}
	}
	
	protected void onDestroy(){
		LogUtil.d(TAG, "onDestroy");
		 
		Message msg = Message.obtain(Main.MAIN_HANDLER, Utils.HANDLER_MSG.ON_CLOSE_COUPON.get());
		msg.arg1 = m_coupon_success;
		// The result travels twice: as arg1 and as a one-element JSONArray in obj, for example [1]
		// after redemption or [0] otherwise.
		msg.obj = new JSONArray().put(m_coupon_success);
	    Main.MAIN_HANDLER.sendMessage(msg);
	    
	    
	    if( m_progressDlg != null) {
		   	m_progressDlg.dismiss();
			m_progressDlg = null;
	    }

		if(m_webView != null) {
			m_webView.destroy();
			m_webView = null;
		}
    
	    // Cleared only after cleanup, so StartActivity can open a new screen afterwards.
	    Coupon.setRunning(false);
	    
		super.onDestroy();
	}
}
