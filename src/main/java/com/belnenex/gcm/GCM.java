/*
 * Registers the device with Google Cloud Messaging through GCMRegistrar, reports the registration
 * id to a push server over HTTP, and sends push messages through that server. InitializeGCM stores
 * the channel type in shared static state and starts DoComplecatedJob, which calls init off the
 * main thread. init either asks GCMRegistrar to register and reports PENDING_REGISTER, or passes
 * the existing id to RegisterGCMToPicto. RegisterGCMToPicto builds a query URL, fetches it and
 * posts ON_REGISTER_GCM to Main's handler. CHANNEL_TYPE must be set before RegisterGCMToPicto
 * runs, because its value goes into that URL.
 */
package com.belnenex.gcm;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.google.android.gcm.GCMRegistrar;
import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

public class GCM {

	public static final String GCM_POP_UP = "gcm_pop_up";
	public static final String GCM_ON_CLICK = "gcm_on_click";
	public static final String RESPONSE_URL = "response_url";

	static final String TAG = "PICTO_GCM";

	protected static String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	private static final String GCM_REGISTER_PAGE = "http://push.vendor.example/gcm/gcm.php";
	private static final String GCM_SEND_PAGE = "http://push.vendor.example/gcm/gcm_message.php";
	private static String STRING_ENCODING = "UTF-8";

	/**
	 * Null until InitializeGCM runs. ReleaseGCM treats null as nothing to tear down, and
	 * RegisterGCMToPicto calls get() on it.
	 */
	static Utils.GCM_CHANNEL_TYPE CHANNEL_TYPE = null;

	public enum RESULT_INITIALIZE_GCM {
		SUCCESS, PENDING_REGISTER, FAIL
	};

	public static boolean InitializeGCM(Utils.GCM_CHANNEL_TYPE channelType) {

		LogUtil.w(TAG, "InitializeGCM");

		CHANNEL_TYPE = channelType;
		new DoComplecatedJob().execute(Main.GetMainActivity());
		// Always true, because the registration itself finishes later on the task's background
		// thread.
		return true;
	}

	public static void ReleaseGCM(Context context) {
		LogUtil.w(TAG, "ReleaseGCM");

		if (CHANNEL_TYPE == null || context == null) {
			return;
		}

		GCMRegistrar.onDestroy(context);
	}

	static RESULT_INITIALIZE_GCM init() {
		Context context = Main.GetMainActivity();

		RESULT_INITIALIZE_GCM ret = RESULT_INITIALIZE_GCM.SUCCESS;

		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id means the device has no registration yet, so it registers with PROJECT_ID.
		// Otherwise the stored id is sent to the push server at once.
		if (regId.equals("") || regId == null) {
			// 등록되지 않음... 등록절차로!
			GCMRegistrar.register(context, PROJECT_ID);
			ret = RESULT_INITIALIZE_GCM.PENDING_REGISTER;
		} else {
			// 이미 등록되어 있음
			LogUtil.w(TAG, "Already Registered : " + regId);
			RegisterGCMToPicto(context, regId);
		}
		return ret;
	}

	protected static void RegisterGCMToPicto(Context context, String gcm_reg_id) {

		// 푸시 서버에 기기 등록
		String strLanguage = context.getResources().getConfiguration().locale.getLanguage();

		// The language comes from the current locale, for example "en". The model name is
		// URL-encoded in UTF-8, while the registration id, client id and language are appended as
		// they are.
		Utils.openHttpUrl(GCM_REGISTER_PAGE + "?clientid=" + Utils.CreatePMID(context) + "&devicetoken="
				+ gcm_reg_id + "&appname=" + Main.GCM_CODE + "&appversion=" + Integer.toString(Main.APP_VER)
				+ "&channel=" + Integer.toString(CHANNEL_TYPE.get()) + "&phone_model="
				+ Utils.UrlEncode(Build.MODEL, STRING_ENCODING) + "&lang=" + strLanguage, STRING_ENCODING);
		// This is posted after openHttpUrl returns, with arg1 set to 1; the server's reply is not
		// examined here.
		Message msg = Message.obtain(Main.MAIN_HANDLER, Utils.HANDLER_MSG.ON_REGISTER_GCM.get());
		msg.arg1 = 1;
		Main.MAIN_HANDLER.sendMessage(msg);
	}

	public static void SendGCM(String toUserPMID, String ticker, String title, String msg) {

		// All four caller-supplied values are URL-encoded in UTF-8 before they are appended to the
		// send page's query.
		final String http_uri = GCM_SEND_PAGE + "?deviceuid=" + Utils.UrlEncode(toUserPMID, STRING_ENCODING)
				+ "&appname=" + Main.GCM_CODE + "&msg=" + Utils.UrlEncode(msg, STRING_ENCODING) + "&ticker="
				+ Utils.UrlEncode(ticker, STRING_ENCODING) + "&title=" + Utils.UrlEncode(title, STRING_ENCODING);

		// The request runs on a new thread so SendGCM returns at once. Any exception, including
		// one from a null result, is only printed.
		Thread thread = new Thread() {
			public void run() {

				try {

					String result = Utils.openHttpUrl(http_uri, STRING_ENCODING);
					// Only a reply of exactly "99" triggers ON_UNDER_INSPECTION_SERVER on the main
					// handler; any other reply is ignored.
					if (result.equals("99")) {
						Message errmsg = Message.obtain(Main.MAIN_HANDLER, Utils.HANDLER_MSG.ON_UNDER_INSPECTION_SERVER.get());
						Main.MAIN_HANDLER.sendMessage(errmsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}
}
