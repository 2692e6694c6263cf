/*
 * Shows a terms-of-use page in a WebView inside an activity and, when OK is pressed, reports
 * whether the user ticked the agreement box. StartActivity packs the URL, the checkbox flag and
 * the title into the intent. onCreate reads these extras, picks one of two layouts by resource
 * name according to the flag, loads the URL and wires the OK button. Closing goes through
 * sendMessageOnCloseTermsOfUse, which posts ON_CLOSE_GENERAL_TERMSOFUSE to Main's handler before
 * finish. onCheckTermsOfUse changes the OK button's background as the box is toggled.
 */
package com.belnenex.general_termsofuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

public class GeneralTermsOfUseDialog extends Activity {
	private WebView m_webView_termsofuse;
	private View m_btn_ok_termsofuse;
	private CheckBox m_chk_termofuse;
	private String TAG = "GeneralTermsOfUseDialog";
	private static String ENCODING_TYPE = "UTF-8";
	private String m_strUrl;
	private String m_termsOfUseHtmlData;
	private TextView m_txt_title;
	private boolean m_bHaveChkBox;

	/**
	 * str_title may be null, in which case no title is set. str_url may lack a scheme, because
	 * onCreate adds one.
	 */
	public static void StartActivity(Context context, String str_url, boolean have_chkbox, String str_title) {
		Intent i = new Intent(context, GeneralTermsOfUseDialog.class);
		i.putExtra("termsofuse_url", str_url);
		i.putExtra("have_chkbox", have_chkbox);
		i.putExtra("termsofuse_title", str_title);
		context.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With no network only the error alert is shown, and none of the fields below are set.
		if (!Utils.isNetworkAvailable()) {
			Utils.AlertNetworkErrShow(this);
		} else {
			m_strUrl = getIntent().getStringExtra("termsofuse_url");
			// This defaults to true, so a caller that omits the extra gets the checkbox layout.
			m_bHaveChkBox = getIntent().getBooleanExtra("have_chkbox", true);
			if (!m_strUrl.startsWith("http") && !m_strUrl.startsWith("https")) { // 앞에 http를 붙일만한 prefix url이 없을 경우
				m_strUrl = "http://" + m_strUrl;
			}
			LogUtil.d(TAG, "onCreate() m_strUrl = " + m_strUrl);

			if (!Main.IS_TOP_STATUS_BAR_SHOW) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// Only the checkbox id is initialised. It stays 0 with the second layout and is read
			// only when m_bHaveChkBox is true.
			int layout_id, web_termsofuse, btn_ok_termsofuse, chk_termsofuse_agreement = 0;

			if (m_bHaveChkBox) {
				// Ids are looked up by name at runtime, so these layouts and ids must exist in the
				// app's package; getIdentifier returns 0 for a missing name.
				layout_id = getResources().getIdentifier("picto_general_termsofuse_dialog", "layout", getPackageName());
				chk_termsofuse_agreement = getResources().getIdentifier("picto_general_termsofuse_agreement_chk", "id",
						getPackageName());

				// Only the checkbox variant is locked to portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				layout_id = getResources().getIdentifier("picto_general_termsofuse_dialog_2", "layout", getPackageName());
			}

			web_termsofuse = getResources().getIdentifier("picto_general_termsofuse_web", "id", getPackageName());
			btn_ok_termsofuse = getResources().getIdentifier("picto_general_termsofuse_ok_btn", "id", getPackageName());

			View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout_id, null);
			addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// ColorDrawable(0) is fully transparent, so the window behind shows wherever the
			// layout draws nothing.
			getWindow().setBackgroundDrawable(new ColorDrawable(0));

			String strTitle = getIntent().getStringExtra("termsofuse_title");
			if (strTitle != null) {
				LogUtil.d(TAG, "termsofuse_title = " + strTitle);
				int id_title = getResources().getIdentifier("picto_general_termsofuse_title", "id", getPackageName());
				m_txt_title = (TextView) layout.findViewById(id_title);
				m_txt_title.setText(strTitle);
			}

			m_webView_termsofuse = (WebView) layout.findViewById(web_termsofuse);
			// Returning true after loadUrl keeps every followed link inside this WebView instead
			// of handing it to another app.
			m_webView_termsofuse.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LogUtil.d(TAG, "shouldOverrideUrlLoading url = " + url);
					view.loadUrl(url);
					return true;
				}
			});
			settingWebview(m_webView_termsofuse);

			// The thread only logs and then posts the load back to the UI thread, because the
			// WebView must be driven from the UI thread.
			new Thread() {
				public void run() {
					LogUtil.d(TAG, "m_strUrl = " + m_strUrl);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 안정성을 위해...혹시라도 null이라면
							// 호출하지 않는다.
							if (m_webView_termsofuse != null) {
								m_webView_termsofuse.loadUrl(m_strUrl);
							}
						}
					});
				}
			}.start();

			if (m_bHaveChkBox) {
				m_chk_termofuse = (CheckBox) layout.findViewById(chk_termsofuse_agreement);
			}
			m_btn_ok_termsofuse = layout.findViewById(btn_ok_termsofuse);
			m_btn_ok_termsofuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// arg1 is 1 only when the checkbox layout is used and the box is ticked, and 0
					// otherwise. arg2 (exit) is always 0 from this button.
					if (m_bHaveChkBox) {
						if (m_chk_termofuse.isChecked()) {
							GeneralTermsOfUseDialog.sendMessageOnCloseTermsOfUse(1, 0);
						} else {
							GeneralTermsOfUseDialog.sendMessageOnCloseTermsOfUse(0, 0);
						}
					} else {
						GeneralTermsOfUseDialog.sendMessageOnCloseTermsOfUse(0, 0);
					}

					finish();
				}
			});

			setContentView(layout);
		}
	}

	/**
	 * approve goes into arg1 and exit into arg2. When Main.MAIN_HANDLER is null, nothing is sent
	 * and only a log line is written.
	 */
	public static void sendMessageOnCloseTermsOfUse(int approve, int exit) {
		if (Main.MAIN_HANDLER != null) {
			Message msg = Message.obtain(Main.MAIN_HANDLER, Utils.HANDLER_MSG.ON_CLOSE_GENERAL_TERMSOFUSE.get());
			msg.arg1 = approve;
			msg.arg2 = exit;
			Main.MAIN_HANDLER.sendMessage(msg);
		} else {
			LogUtil.d("picto", "Main.MAIN_HANDLER is null!!!!");
		}
	}

	private void settingWebview(WebView webView) {
		WebSettings settings = webView.getSettings();
		// LOAD_DEFAULT uses cached pages when they are valid. The wide viewport lets the page's
		// own viewport width apply, while zoom controls and scrollbars are hidden.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.WHITE);
	}

	// 체크 박스 클릭하면 OK 버튼 바귐
	public void onCheckTermsOfUse(View v) {
		// This needs m_chk_termofuse, which is found only with the checkbox layout. A ticked box
		// selects picto_custom_hbutton and an unticked one picto_custom_button.
		if (m_chk_termofuse.isChecked()) {
			int id_custom_hbutton = getResources().getIdentifier("picto_custom_hbutton", "drawable", getPackageName());
			m_btn_ok_termsofuse.setBackgroundResource(id_custom_hbutton);
		} else {
			int id_custom_button = getResources().getIdentifier("picto_custom_button", "drawable", getPackageName());
			m_btn_ok_termsofuse.setBackgroundResource(id_custom_button);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's own key handling and reports no
		// key as consumed.
		return false;
	}
}
