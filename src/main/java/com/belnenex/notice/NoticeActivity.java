/*
 * Shows server-supplied HTML notices one at a time in a WebView, each with an optional "show once
 * a day" checkbox. onCreate inflates the layout by resource name and loads saved per-notice
 * cookies from config. A background thread then fetches the notice list, drops notices the user
 * hid for today, and posts message 1 to m_handler. The handler reveals the window, sets up the
 * WebView and shows the first notice. Each close moves to the next notice, and closing the last
 * one saves the cookies and finishes. The static m_main_handler from StartActivity gets
 * ON_CLOSE_NOTICE_WINDOW on destroy, or at once if showing is skipped.
 */
package com.belnenex.notice;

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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.control.PictoProgressDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity {

	private final String TAG = "PICTO_NoticeDialog";
	/**
	 * Index into m_notice_html_array of the notice on screen; close and next navigation both read
	 * it.
	 */
	private int m_selected_notice_index;
	/**
	 * Notices that survived filtering, in server order; the fetch thread fills it before sending
	 * message 1.
	 */
	private JSONArray m_notice_html_array;
	private ImageButton m_btn_close;
	private CheckBox m_chk_show_once_a_day;
	private WebView m_webView;
	/**
	 * Static so StartActivity can hand it to the instance the intent creates; onDestroy clears it
	 * after sending, so only the first destroy notifies it.
	 */
	private static Handler m_main_handler;
	private Handler m_handler;
	/**
	 * When true, notices the user ticked for today are shown anyway.
	 */
	private boolean m_ignore_once_a_day;
	
	/**
	 * Cookies keyed by notice idx: loaded from config, extended for new notices, written back when
	 * the last notice closes.
	 */
	private HashMap<String, NoticeWebviewCookie> m_saved_noticeWebviewCookies;
	private PictoProgressDialog m_progressDlg;
	
	public NoticeActivity() {
		m_notice_html_array = new JSONArray();
		m_ignore_once_a_day = false;
		m_saved_noticeWebviewCookies = new HashMap<String, NoticeWebviewCookie>();
		m_progressDlg = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (!Main.IS_TOP_STATUS_BAR_SHOW) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Created on the UI thread, so message 1 from the fetch thread runs this body on the UI
		// thread, where the WebView may be touched.
		m_handler = new Handler() {
			public void handleMessage(Message msg) {
				// a list that arrives after the activity was destroyed is dropped
				if (msg.what == 1 && m_webView != null) {
					NoticeActivity.this.setVisible(true);
					createWebviewWithNoticeHtml();
					SelectNoticeWebView(0);
				}
			}
		};
		
		m_progressDlg = PictoProgressDialog.getInstance(this, "", "", false, null);
		// Layout and view ids are resolved by name at runtime, not through generated constants.
		int dialog_id = getResources().getIdentifier(
				"picto_notice_activity_new2", "layout",
				getPackageName());
		int close_btn_id = getResources().getIdentifier(
				"picto_notice_close_btn", "id",
				getPackageName());
		int show_once_a_day_chk_id = getResources().getIdentifier(
				"picto_notice_today_show_chk", "id",
				getPackageName());
		int web_view_id = getResources().getIdentifier(
				"picto_notice_web1", "id",
				getPackageName());

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(dialog_id, null);
		m_btn_close = (ImageButton) layout.findViewById(close_btn_id);
		m_chk_show_once_a_day = (CheckBox) layout.findViewById(show_once_a_day_chk_id);
		// Stays hidden until a notice with disptoday "Y" is selected.
		m_chk_show_once_a_day.setVisibility(View.GONE);
		m_webView = (WebView) layout.findViewById(web_view_id);
		
		// 0 means no bottom bar image was passed, so the layout's default is kept.
		int res_bottom_bar = getIntent().getIntExtra("res_bottom_bar", 0);
		m_ignore_once_a_day = getIntent().getBooleanExtra("ignore_check_once_a_day", false);
		
		if (res_bottom_bar != 0) {
			int bottom_bar_imgview = getResources().getIdentifier(
					"picto_notice_bottom_bar_imgview", "id",
					getPackageName());
			
			ImageView img_bottom_bar = (ImageView)layout.findViewById(bottom_bar_imgview);
			img_bottom_bar.setBackgroundResource(res_bottom_bar);
		}
		
		// Must run before the fetch starts, because the fetch thread reads the cookie map to
		// filter notices.
		loadNoticeCookieFromConfigFile();
		loadNoticeHtmlFromServer();
		
		// The window stays invisible until the handler gets a non-empty list; an empty list
		// finishes without ever showing it.
		setVisible(false);
		setContentView(layout);
	}
	
	private void createWebviewWithNoticeHtml() {
		WebSettings settings = m_webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		m_webView.setHorizontalScrollBarEnabled(false);
		m_webView.setVerticalScrollBarEnabled(false);

		m_webView.setWebViewClient(new WebViewClient() {
			// 링크 클릭
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// no app on the device opens this link
					e.printStackTrace();
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Hides the spinner that SelectNoticeWebView shows, once the notice HTML has
				// rendered.
				m_progressDlg.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error closes the whole activity rather than skipping to the next
				// notice.
				NoticeActivity.this.finish();
			}
		});
	}
	
	private void loadNoticeHtmlFromServer() {
		
		// The query carries market, game id, app type, device language and a PMID.
		final String http_url = "https://notice.example/frontpop/banner_v2.php" +
				"?bannertype=1" + 
				"&market=" + Main.APP_MARKET_TYPE_2 +
				"&appname=" + Main.GAME_ID + 
				"&apptype=" + Main.APP_TYPE + 
				"&lang=" + getResources().getConfiguration().locale.getLanguage()+ 
				"&pmid=" + Utils.CreatePMID(this);

		// Server에서 데이터 받아오기
		(new Thread(new Runnable() {
			public void run() {
				// A null result from a failed request leaves the list empty, which finishes the
				// activity below.
				String http_result = Utils.openHttpUrl(http_url, "UTF-8");
				
				if(http_result != null) {
					try {
						JSONObject json = new JSONObject(http_result);
						JSONArray json_arr = json.getJSONArray("banner");

						for (int i = 0; i < json_arr.length(); i++) {
							JSONObject notice = json_arr.getJSONObject(i);
							LogUtil.d(TAG, notice.toString());
							
							NoticeWebviewCookie cookie = m_saved_noticeWebviewCookies.get(notice.getString("idx"));
							
							if (cookie != null) {
								LogUtil.d(TAG, "cookie.getHASH() " + cookie.getHASH());
								// A notice is skipped only if its cookie has the same hash, is
								// ticked, and was ticked today; any other case keeps it. Example:
								// ticked yesterday with an unchanged hash times out, so the notice
								// is shown again.
								if(!cookie.getHASH().equals(notice.get("hash")) ||
										m_ignore_once_a_day ||
										!cookie.isShowOnceAday() ||
										cookie.isCookieTimeOut()) {
								} else {
									
									LogUtil.d(TAG, "cookie.isCookieTimeOut() + " + cookie.isCookieTimeOut());
									
									continue;
								}
							} else {
								// A first-seen notice gets a cookie with once-a-day false, so
								// onClickClose has one to update.
								m_saved_noticeWebviewCookies.put(notice.getString("idx"), 
										new NoticeWebviewCookie(notice.getString("idx"), notice.getString("hash")));
							}
							LogUtil.d(TAG, "m_notice_html_array.put " + notice.toString());
							m_notice_html_array.put(notice);
						}
					} catch (JSONException e) {
						// On a parse error, notices added before the bad entry are kept and still
						// shown.
						e.printStackTrace();
					}
				}
				LogUtil.d(TAG, m_notice_html_array.toString());

				if (m_notice_html_array.length() == 0) {
					finish();
				} else {
					Message msg = Message.obtain(m_handler, 1);
					m_handler.sendMessage(msg);
				}
			}
		})).start();
	}
	
	private void loadNoticeCookieFromConfigFile() {
		String notice_config =
				Utils.GetConfig(this, Utils.CONFIG_KEY_TYPE.NOTICE_INFO);

		try {
			if (notice_config != null) {
				JSONArray json_arr = new JSONArray(notice_config);
				for(int i = 0; i < json_arr.length(); i++) {
					// Each saved entry becomes a cookie keyed by idx; a later entry with the same
					// idx replaces an earlier one.
					NoticeWebviewCookie cookie = new NoticeWebviewCookie(json_arr.getJSONObject(i));
					m_saved_noticeWebviewCookies.put(cookie.getIDX(), cookie);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveNoticeCookieToConfigFile() {
		JSONArray save_json_arr = new JSONArray();
		
		// Every cookie in the map is written, including those for notices filtered out this time,
		// so their state is kept.
		Iterator it = m_saved_noticeWebviewCookies.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			NoticeWebviewCookie value = (NoticeWebviewCookie)pairs.getValue();
			
			save_json_arr.put(value.toJSONObject());
		}
		
		LogUtil.d(TAG, "save Notice cookie = " + save_json_arr.toString());
		
		// Replaces the whole NOTICE_INFO value with this array.
		Utils.SetConfig(this, Utils.CONFIG_KEY_TYPE.NOTICE_INFO, save_json_arr.toString());
	}
	
	private void SelectNoticeWebView(int index) {

		try {
			JSONObject notice = m_notice_html_array.getJSONObject(index);
			
			if (!m_progressDlg.isShowing()) {
				m_progressDlg.show();
			}

			// The base URL lets relative links and resources in the notice HTML resolve against
			// the notice server.
			m_webView.loadDataWithBaseURL(
					"https://notice.example/frontpop/",
					notice.getString("html"), "text/html", "UTF-8",
					null);
			
			// The box starts ticked only when the cookie has a matching hash, is ticked, and was
			// set today.
			if (notice.getString("disptoday").equals("Y")) {
				m_chk_show_once_a_day.setVisibility(View.VISIBLE);
				// no tick is carried over from the previous notice
				m_chk_show_once_a_day.setChecked(false);
				
				NoticeWebviewCookie cookie = m_saved_noticeWebviewCookies.get(notice.getString("idx"));
				
				if (cookie != null) {
					if (cookie.getHASH().equals(notice.get("hash"))) {
						if (cookie.isShowOnceAday()) {
							m_chk_show_once_a_day.setChecked(!cookie.isCookieTimeOut());
						}
					}
				}
			} else {
				m_chk_show_once_a_day.setVisibility(View.GONE);
				m_chk_show_once_a_day.setChecked(false);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Recorded even if loading threw, so close still advances from this index.
		m_selected_notice_index = index;
	}
	
	private void NextNoticeWebView() {
		// No wrap-around: on the last notice this does nothing.
		if (m_selected_notice_index + 1 < m_notice_html_array.length()) {
			SelectNoticeWebView(m_selected_notice_index + 1);
		}
	}
	
	@SuppressWarnings("unused")
	private void PrevNoticeWebView() {
		if (m_selected_notice_index - 1 >= 0) {
			SelectNoticeWebView(m_selected_notice_index - 1);
		}
	}

	/**
	 * Stores the checkbox state in the current notice's cookie, stamped with today's date, then
	 * advances. Example: with 3 notices at index 2, 2+1 == 3, so cookies are saved and the
	 * activity finishes.
	 */
	public void onClickClose(View v) {
		try {
			JSONObject notice = m_notice_html_array.getJSONObject(m_selected_notice_index);
			
			String idx = notice.getString("idx");
			String hash = notice.getString("hash");
			
			NoticeWebviewCookie cookie = m_saved_noticeWebviewCookies.get(idx);
			cookie.updateShowOnceADay(hash, m_chk_show_once_a_day.isChecked());
		} catch(Exception e) {
			e.printStackTrace();
		}

		if (m_selected_notice_index + 1 == m_notice_html_array.length()) {
			saveNoticeCookieToConfigFile();
			finish();
		} else {
			NextNoticeWebView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d(TAG, "KEY");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Repeat count 0 makes a held back key act once; each press closes one notice, like
			// the close button.
			if (event.getRepeatCount() == 0) {
				m_btn_close.performClick();
			}
		}

		return false;
	}
	
	public static void StartActivity(Context context, Handler handler,
			int res_bottom_bar, boolean is_show, boolean ignore_check_once_a_day) {
		m_main_handler = handler;

		// When is_show is false no activity starts, and the caller's handler is told at once that
		// the notice window closed.
		if (is_show) {
			Intent i = new Intent(context, NoticeActivity.class);
			i.putExtra("res_bottom_bar", res_bottom_bar);
			i.putExtra("ignore_check_once_a_day", ignore_check_once_a_day);
			context.startActivity(i);
		} else {
			Message msg = Message.obtain(m_main_handler,
					Utils.HANDLER_MSG.ON_CLOSE_NOTICE_WINDOW.get());
			m_main_handler.sendMessage(msg);
		}		
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		
		// The null check plus the reset below mean the close message is sent at most once per
		// StartActivity call.
		if (m_main_handler != null) {
			Message msg = Message.obtain(m_main_handler,
					Utils.HANDLER_MSG.ON_CLOSE_NOTICE_WINDOW.get());
			m_main_handler.sendMessage(msg);
			m_main_handler = null;
		}

		if (m_progressDlg != null) {
			m_progressDlg.dismiss();
			m_progressDlg = null;
		}
		
		if (m_webView != null) {
			m_webView.destroy();
			m_webView = null;
		}
		
		super.onDestroy();
	}
	
}
