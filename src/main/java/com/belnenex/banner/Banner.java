package com.belnenex.banner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Banner{

	/**
	 * Both URLs are built once in Initialize and differ only in the flag parameter: 1 for
	 * portrait, 2 for landscape.
	 */
	private String m_bannerURL_PORTRAIT; 
	private String m_bannerURL_LANDSCAPE; 
	private Panel m_panel = null;
	private View m_bannerBorderImg = null;
	private View m_panelHandleBtn = null;
	private WebView m_webView = null;
	private ImageButton m_panelCloseButton = null;

	public enum BANNER_POSITION_TYPE {
		TOP, BOTTOM
	}
	
	public enum BANNER_ORIENTATION_TYPE {
		/**
		 * The number each constant carries is what generateBannerURL sends as the flag parameter.
		 */
		PORTRAIT(1), LANDSCAPE(2);

		private int m_value;

		private BANNER_ORIENTATION_TYPE(int value) {
			this.m_value = value;
		}

		public int get() {
			return this.m_value;
		}
	};
		
	private static String TAG = "BANNER";
	public void Initialize(BANNER_POSITION_TYPE banner_position_type, Utils.BANNER_MARKET_TYPE market_type, int cpcode, int gameid){
						
		final Activity activity = Main.GetMainActivity();
		
		DisplayMetrics dm = new DisplayMetrics();
		// Both URLs get the display size in pixels as measured here, so the landscape URL carries
		// the same width and height as the portrait one.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		String strLanguage = activity.getResources().getConfiguration().locale.getLanguage();				
		m_bannerURL_PORTRAIT = generateBannerURL(activity, market_type, cpcode, gameid, dm.widthPixels, dm.heightPixels,strLanguage,BANNER_ORIENTATION_TYPE.PORTRAIT);
		m_bannerURL_LANDSCAPE = generateBannerURL(activity, market_type, cpcode, gameid, dm.widthPixels, dm.heightPixels,strLanguage,BANNER_ORIENTATION_TYPE.LANDSCAPE);		
		LogUtil.d(TAG,"Portrait "+m_bannerURL_PORTRAIT);
		LogUtil.d(TAG,"Landscape "+m_bannerURL_LANDSCAPE);		
		String banner_layout;
			 
		// TOP selects the top-down layout, and any other value selects the bottom-up one.
		if(banner_position_type == BANNER_POSITION_TYPE.TOP)
			banner_layout = "picto_banner_topdown"; 
		else
			banner_layout = "picto_banner_downtop";
		
		// Resources are looked up by name at runtime, so a renamed layout or id gives 0 with no
		// compile error, and the inflate or the later casts then fail.
		int banner_layout_id = activity.getResources().getIdentifier(banner_layout, "layout", activity.getPackageName());			
		int topPanel = activity.getResources().getIdentifier("picto_banner_topPanel", "id", activity.getPackageName());
		int bannerBorderImg = activity.getResources().getIdentifier("picto_banner_borderImg", "id", activity.getPackageName());
		int panelHandle = activity.getResources().getIdentifier("picto_banner_panelHandle", "id", activity.getPackageName());
		int panelClose = activity.getResources().getIdentifier("picto_banner_pannelClose", "id", activity.getPackageName());
		int webview = activity.getResources().getIdentifier("picto_banner_webview", "id", activity.getPackageName());			
		
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(banner_layout_id, null); 
		// The banner is laid over the existing content across the whole window, and the
		// findViewById calls below find its views only after this add.
		activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		m_panel = (Panel)activity.findViewById(topPanel);								 	
		m_panel.setBannerPosition(banner_position_type == BANNER_POSITION_TYPE.TOP);
			  
		m_bannerBorderImg = activity.findViewById(bannerBorderImg);		  			  
		m_panelHandleBtn = activity.findViewById(panelHandle);					
		m_panelCloseButton = (ImageButton)activity.findViewById(panelClose);
		m_panelCloseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				// The close button collapses the panel, and onPageFinished opens it again on the
				// next finished load.
				m_panel.setOpen(false);
			}
		});		

		m_webView = (WebView)activity.findViewById(webview);
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Zoom is off and the scale is fixed at 100 percent, so the page is drawn at the pixel
		// size resizeBannerImage gives the view.
		m_webView.getSettings().setBuiltInZoomControls(false);
		m_webView.getSettings().setSupportZoom(false);
		m_webView.setInitialScale(100);
		m_webView.getSettings().setLoadWithOverviewMode(true);
		
		m_webView.setWebViewClient(new WebViewClient(){
			
			@Override		
		 	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// fall back to the bundled default banner page
				resizeBannerImage(480, 90);
				// On any load error the view is set to 480 by 90 pixels and filled with a bundled
				// res/raw page, whose base URL lets its relative links resolve to raw resources.
				int raw_html = activity.getResources().getIdentifier("picto_banner_default_kr", "raw", activity.getPackageName());
				m_webView.loadDataWithBaseURL("file:///android_res/raw/", Utils.readTextFromResource(activity, raw_html), "text/html", "UTF-8", null);						
				LogUtil.d(TAG,description);
		 	}
		 
		 	@Override
		 	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 		// Every link the page follows is handed to an outside app. Returning true keeps
		 		// the web view on its page even when no app can open the link.
		 		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 		i.addCategory(Intent.CATEGORY_BROWSABLE);
		 		i.setComponent(null);
		 		try {
		 			activity.startActivity(i);
		 		} catch (ActivityNotFoundException e) {
		 			// no app on the device opens this link
		 			e.printStackTrace();
		 		}
		        return true;
		 	}
		 	
			@Override
			public void onPageFinished(WebView view, String url){
				// Every finished load, including the bundled fallback page, opens the panel.
				m_panel.setOpen(true);
			}		    
		});	
	}
	
	
	/**
	 * Example: cpcode 12, gameid 34, language "en", a 720 by 1280 display and PORTRAIT give
	 * "...?svrch=<market
	 * value>&cpcode=12&lang=en&gameid=34&uid=<id>&flag=1&dwidth=720&dheight=1280".
	 */
	private String generateBannerURL(Activity parentActivity, Utils.BANNER_MARKET_TYPE market_type, int cpcode, int gameid, int dwidth, int dheight, String strLanguage, BANNER_ORIENTATION_TYPE banner_orientation_type){
		return "https://crossbanner.example/cross/banner.php?"
		+"svrch="+Integer.toString(	market_type.get()
		)+"&cpcode="+Integer.toString(cpcode
		)+"&lang="+strLanguage
		+"&gameid="+Integer.toString(gameid
		)+"&uid="+Utils.CreatePMID(parentActivity
		)+"&flag="+Integer.toString(banner_orientation_type.get()
		)+"&dwidth="+Integer.toString(dwidth
		)+"&dheight="+Integer.toString(dheight);
	}		

	/**
	 * Sets the border image, the web view and the panel content to the same pixel size, and sets
	 * only the width on the panel. Both callers run it on the UI thread.
	 */
	private void resizeBannerImage(int width, int height){		
		LogUtil.d(TAG,"banner width "+Integer.toString(width)+ " height "+Integer.toString(height));		
		m_panel.getLayoutParams().width =  width;
		m_bannerBorderImg.getLayoutParams().width = width;
		m_bannerBorderImg.getLayoutParams().height = height;
		m_webView.getLayoutParams().width = width;
		m_webView.getLayoutParams().height = height;					
		m_panel.mContent.getLayoutParams().width = width;
		m_panel.mContent.getLayoutParams().height = height;		
	}

	
	public void LoadBannerImage(final BANNER_ORIENTATION_TYPE banner_orientation_type){
		
		// Each call starts a new thread for the network work, and view changes go back through
		// m_webView.post.
		new Thread(new Runnable() {
			@Override
			public void run() {								
				m_panel.setOpen(false);
				HttpURLConnection conn = null;
				boolean isConnectedBannerURL = false;
				try {
					// The orientation argument picks which of the two URLs from Initialize is
					// requested.
					URL url = new URL(banner_orientation_type == BANNER_ORIENTATION_TYPE.PORTRAIT?m_bannerURL_PORTRAIT:m_bannerURL_LANDSCAPE);					
					conn = (HttpURLConnection) url.openConnection();
					if (conn != null) {
						// The connect timeout is 10000 ms, which is 10 seconds.
						conn.setConnectTimeout(10000);
						conn.setUseCaches(true);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
														
							// Lines are joined without separators, which is enough to parse the
							// body as JSON.
							StringBuilder jsonHtml = new StringBuilder();
							BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
							
							for (;;) {
								String line = br.readLine();
								if (line == null) break;
								jsonHtml.append(line);
							}
							br.close();
							// The body must be a JSON object with a base64 "src" holding the HTML
							// and integer "dwidth" and "dheight". A missing key throws, and the
							// error page load below then runs.
							JSONObject json = new JSONObject(jsonHtml.toString());

							final String decoded = new String(Base64.decode(json.getString("src"), Base64.DEFAULT));
							LogUtil.d(TAG,"decoded html "+decoded);
							
							// the web view and the layout are touched on the UI thread only
							final int dwidth = json.getInt("dwidth"), dheight = json.getInt("dheight");
							m_webView.post(new Runnable() {
								@Override
								public void run() {
									m_webView.loadData(decoded,"text/html", "UTF-8");						
									resizeBannerImage(dwidth, dheight);
								}
							});
							// This flag is set only after the whole response is parsed, so a
							// non-200 code, a null connection or any exception leads to the error
							// page load.
							isConnectedBannerURL = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// always disconnect, also after a failed read
					if (conn != null) conn.disconnect();
				}
				
				if(!isConnectedBannerURL)
					m_webView.post(new Runnable() {
						@Override
						public void run() {
							m_webView.loadUrl("picto://error");
						}
					});
			}
		}).start();
	}	
	
	/**
	 * Passing false uses GONE, so the panel also gives up its space in the layout.
	 */
	public void Visibility(boolean visibility){
		m_panel.setVisibility(visibility?View.VISIBLE:View.GONE);
	}
}
