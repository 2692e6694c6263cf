/*
 * Shows an exit confirmation screen with a banner fetched from a server and tells the main handler
 * whether the user chose to exit or cancel. onCreate finds views by resource name, applies
 * optional text color and backgrounds from intent extras, sets up the WebView, and then starts a
 * background thread. That thread requests banner JSON, stores its link URL for the go-to-web
 * button, and loads the image URL into the WebView on the UI thread. The exit button sends EXIT,
 * and the Back key and cancel handler send CANCEL, each before finishing. ExitApp.is_runing is set
 * in StartActivity and cleared in onDestroy.
 */
package com.belnenex.exitapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.control.PictoProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitAppActivity extends Activity {
	private final String TAG = "PICTO_EXIT";
	private WebView m_webView;
	/**
	 * Copy of Main.MAIN_HANDLER used by sendMessageToMainHandler; onDestroy sets it to null.
	 */
	private Handler m_main_handler;
	private PictoProgressDialog m_progressDlg = null;
	
	private TextView m_btn_exit;
	private TextView m_btn_gotoweb;
	private TextView m_txt_title;
	
	/**
	 * Written by the banner thread and read by the go-to-web button on the UI thread; while it is
	 * null, taps on that button do nothing.
	 */
	private String m_link_url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(!Main.IS_TOP_STATUS_BAR_SHOW){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		m_main_handler = Main.MAIN_HANDLER;
		m_progressDlg = PictoProgressDialog.getInstance(this, "", "", false, null);
		
		int dialog_id = getResources().getIdentifier("picto_exitapp_activity", "layout",getPackageName());
		int exit_btn_id = getResources().getIdentifier("picto_exitapp_ok_btn", "id",getPackageName());
		int gotoweb_btn_id = getResources().getIdentifier("picto_exitapp_gotoweb_btn", "id",getPackageName());
		int title_txt_id = getResources().getIdentifier("picto_exitapp_exit_title", "id",getPackageName());
		int webview = getResources().getIdentifier("picto_exitapp_web", "id",getPackageName());
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(dialog_id, null);
		
		m_webView = (WebView)layout.findViewById(webview);
		
		m_btn_exit = (TextView) layout.findViewById(exit_btn_id);
		m_btn_exit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The EXIT message is sent before finish, so it is queued ahead of the screen's
				// teardown.
				sendMessageToMainHandler(CLOSE_TYPE.EXIT);
				finish();
			}
		});
		
		m_btn_gotoweb = (TextView) layout.findViewById(gotoweb_btn_id);
		m_btn_gotoweb.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(m_link_url != null ) {
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(m_link_url));
					// Started from the activity returned by Main.GetMainActivity, and this screen
					// is not finished, so it remains open underneath.
					Main.GetMainActivity().startActivity(i);
				}
				
			}
		});
		
		m_txt_title = (TextView) layout.findViewById(title_txt_id);

		// A zero from any of these extras keeps the layout default; a nonzero color is an ARGB int
		// applied to both buttons and the title.
		int text_color = getIntent().getIntExtra("text_color", 0);
		if (text_color != 0 ) 
		{
			m_btn_exit.setTextColor(text_color);
			m_btn_gotoweb.setTextColor(text_color);
			m_txt_title.setTextColor(text_color);
		}

		int res_background = getIntent().getIntExtra("res_background", 0);
		if (res_background != 0 ) 
		{
			int id = getResources().getIdentifier("picto_exit_bottom_bar_imgview", "id",getPackageName());
			ImageView image_view = (ImageView)layout.findViewById(id);
			image_view.setBackgroundResource(res_background);
		}
		
		int res_btn = getIntent().getIntExtra("res_btn", 0);
		if (res_btn != 0 ) 
		{
			// The same drawable goes on both buttons, looked up again by name rather than through
			// the fields.
			int id = getResources().getIdentifier("picto_exitapp_gotoweb_btn", "id",getPackageName());
			TextView text_view = (TextView)layout.findViewById(id);
			text_view.setBackgroundResource(res_btn);
			
			id = getResources().getIdentifier("picto_exitapp_ok_btn", "id",getPackageName());
			text_view = (TextView)layout.findViewById(id);
			text_view.setBackgroundResource(res_btn);
		}
		
		// createWebview must come first so the banner image loads through the configured client
		// and progress dialog.
		createWebview();
		loadHttpUrlFromServer();
		setContentView(layout);
	}
	
	// Fetches the banner info in the background and shows its image in the web view
	private void loadHttpUrlFromServer(){
		new Thread(new Runnable() {
			public void run() {
				String http_url = "https://events.example/frontpop/banner_v2.php?" + 
						"bannertype=" + "2" + 
						"&market=" + Main.APP_MARKET_TYPE_2 + 
						"&appname=" + Main.GAME_ID + 
						"&apptype=" + Main.APP_TYPE + 
						"&lang=" + getResources().getConfiguration().locale.getLanguage();
				
				// Reset on every fetch, so a failed request leaves the go-to-web button inactive.
				m_link_url = null;
				
				String http_result = Utils.openHttpUrl(http_url, "UTF-8");
				// A null response skips parsing; only the first banner entry is used, and a
				// missing key or empty array throws, is logged, and no image loads.
				if(http_result != null ) {
					try{
						JSONObject json_obj = new JSONObject(http_result);
						JSONArray json_array = json_obj.getJSONArray("banner");
					
						m_link_url = json_array.getJSONObject(0).getString("link_url");
						final String img_url = json_array.getJSONObject(0).getString("img_url");
						
						LogUtil.d(TAG, "img_url = " + img_url);
						runOnUiThread(new Runnable() {
							public void run() {
								// Guards against onDestroy having nulled the WebView before the
								// fetch returned.
								if(m_webView != null) {
									m_webView.loadUrl(img_url);
								}
								
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		}).start();
	}
	
	private void createWebview(){
		WebSettings settings = m_webView.getSettings();
		// Unlike the coupon page, LOAD_DEFAULT lets cached banner images be reused.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);		
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);

		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.setVerticalScrollBarEnabled(false);
		
		m_webView.setWebViewClient(new WebViewClient(){
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				// Any load error closes the screen without sending a close message.
				finish();
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Every navigation, including taps on the banner, goes to an external app;
				// returning true keeps the WebView on the image.
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// no app on the device opens this link
					e.printStackTrace();
				}
				return true;
			}
			
			public void onPageFinished(WebView view, String url){
				m_progressDlg.dismiss();
				
				super.onPageFinished(view, url);
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				if(!m_progressDlg.isShowing()){
					m_progressDlg.show();
				}
				
				super.onPageStarted(view, url, favicon);
			}
			
		});
	}
	
	/**
	 * Also called by onKeyDown with a null view; sends CANCEL, whose value is 2.
	 */
	public void onClickCancelExit(View v) {
		sendMessageToMainHandler(CLOSE_TYPE.CANCEL);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		LogUtil.d(TAG, "KEY");
		// The first Back press acts as cancel; returning false reports every key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onClickCancelExit(null);
		}
		return false;
	}
	
	public static void StartActivity(Context context, int res_background, int res_btn, int text_color){
		// Unlike the coupon screen there is no running check: each call sets the flag and starts a
		// new screen.
		ExitApp.is_runing = true;
		Intent i = new Intent(context, ExitAppActivity.class);
		i.putExtra("res_background", res_background);
		i.putExtra("res_btn", res_btn);
		i.putExtra("text_color", text_color);
		context.startActivity(i);
	}
	
	private void sendMessageToMainHandler(CLOSE_TYPE close_type){
		Message msg = Message.obtain(m_main_handler, Utils.HANDLER_MSG.ON_CLOSE_EXIT_APP_WINDOW.get());
		// Only arg1 is set, with 1 for exit and 2 for cancel, taken from CLOSE_TYPE.get().
		msg.arg1 = close_type.get();
		m_main_handler.sendMessage(msg);
	}

	protected void onDestroy(){
		LogUtil.d(TAG, "onDestroy");
		if(m_main_handler != null) {
			m_main_handler = null;
		}
		
		if(m_progressDlg != null) {
			m_progressDlg.dismiss();
			m_progressDlg = null;
		}
		
		if(m_webView != null) {
			m_webView.destroy();
			m_webView = null;
		}
		
		// Cleared after the dialog and WebView are released.
		ExitApp.is_runing = false;
		super.onDestroy();
	}
	
	/**
	 * Integer codes carried in arg1 of the close message.
	 */
	public static enum CLOSE_TYPE{
		EXIT(1),
		CANCEL(2);
		
		private int m_value;
		
		private CLOSE_TYPE(int value){ m_value = value; }
		
		public int get(){return m_value; }
	};
}
