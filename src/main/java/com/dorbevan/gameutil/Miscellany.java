/*
 * Gives native game code static access to device and app facts, such as keyboard state, language,
 * version, network state and Android ID. It also offers actions such as opening a browser or
 * customer service. Every context-dependent call goes through the activity instance held in
 * Captain_heroes_MainActivity.mThis, so that field must be set before native code calls in.
 * Nickname checks arrive as JSON in ProcessAndroidRegex and are answered through the native
 * ProcessJNIResult callback.
 */
package com.dorbevan.gameutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.belnenex.customer_service.CustomerService;
import com.elnera.CH.en.androidgp.Captain_heroes_MainActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//기타 파라메터를 리용하는 c, c++ 과의 인터페이스실현 파라메터전송을 위한 클라스들.
public class Miscellany {
	private static final String TAG = "AHinJAVA";

	// 응용프로그람을 끝낼수 있는가를 나타낸다.
	private static boolean mCanTerminateApplication = false;

	// 키보드가 나타나있는가를 돌려준다.
	public static boolean isShowKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) Captain_heroes_MainActivity.mThis
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isAcceptingText reports whether an editor is currently connected to the input method;
		// its result is used here as the keyboard's visibility.
		return inputMethodManager.isAcceptingText();
	}

	// 고객봉사를 연다.
	public static void showCustomerService() {
		CustomerService.Show(Captain_heroes_MainActivity.mThis);
	}

	// 스토아이름을 돌려준다.
	public static String getStore() {
		return "GooglePlay";
	}

	public static boolean getCanTerminateApplication() {
		return mCanTerminateApplication;
	}

	/**
	 * The flag is only stored here and read back by getCanTerminateApplication; nothing in this
	 * class acts on it.
	 */
	public static void setCanTerminateApplication(boolean canTerminate) {
		mCanTerminateApplication = canTerminate;
	}

	// 전화번호를 돌려보낸다.
	public static String getPhoneNumber() {
		return "WIFI_ONLY";
	}

	// 지역언어를 얻는다.
	public static String getLanguage() {
		Locale CurrentLocale = Captain_heroes_MainActivity.mThis
				.getResources().getConfiguration().locale;

		// Returns only the language code of the configuration locale, such as "ko" or "en",
		// without a region.
		return CurrentLocale.getLanguage();
	}

	// 현재 쎄트되여있는 판본글자렬을 돌려준다.
	public static String getVersion() {
		String strVersion = "UNKNOWN";
		PackageInfo packageInfo;

		// If the package is not found, the exception is swallowed and "UNKNOWN" is returned.
		try {
			packageInfo = Captain_heroes_MainActivity.mThis.getPackageManager()
					.getPackageInfo(Captain_heroes_MainActivity.mThis.getPackageName(), 0);

			strVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return strVersion;
	}

	// 스토아판본글자렬을 돌려준다.
	public static String getStoreVersion() {
		// 현재판본을 그대로 돌려보낸다.
		return getVersion();
	}

	// 정수값으로 변환하여 판본돌려준다.
	// ex. 1.2.3 --> 123
	public static int getNumericVersion() {
		// Only version names made of digits and dots parse. Any other character, including the
		// fallback "UNKNOWN", makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(getVersion().replace(".", ""));
	}

	// 망에 련결되였는가를 돌려준다.
	public static boolean isConnectedNetwork() {
		try {
			// getNetworkInfo can return null for a network type the device lacks. The resulting
			// NullPointerException is caught and false is returned, which also skips the mobile
			// check when Wi-Fi info is missing.
			ConnectivityManager conMan = (ConnectivityManager) Captain_heroes_MainActivity.mThis
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// mobile 련결망 WiFi련결망검사.
			NetworkInfo.State wifiState = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();

			// Wi-Fi is checked first, and CONNECTING counts as connected, so a link that is still
			// coming up reports true.
			if (wifiState == NetworkInfo.State.CONNECTED
					|| wifiState == NetworkInfo.State.CONNECTING) {
				return true;
			}

			NetworkInfo.State mobileState = conMan.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (mobileState == NetworkInfo.State.CONNECTED
					|| mobileState == NetworkInfo.State.CONNECTING) {

				return true;
			}

		} catch (NullPointerException ignored) {
		}
		return false;
	}

	private static String encodeString(String szMacID) {
		long s = Long.parseLong(szMacID, 16);
		long num1 = s >> 46;
		s = s << 2;
		long num2 = 0x0000FFFFFFFFFFFFL & s;
		num2 = num2 + num1;
		String strPMID = String.format("%X", num2);
		return strPMID;
	}

	// PMID로 기기의 ANDROID_ID를 돌려준다.
	public static String createPMID() {
		// The ANDROID_ID string is returned as read, with no transformation.
		return Settings.Secure.getString(Captain_heroes_MainActivity.mThis
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	//웨브브라우저를 연다.
	public static void showWebBrowser(String url)
	{
		// The URL goes to whatever activity handles ACTION_VIEW; if none matches, startActivity
		// throws ActivityNotFoundException.
		Captain_heroes_MainActivity.mThis.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	//안드로이드모드에서 닉네임 및 기타형식을 JAVA에서 처리하기 위해 생성
	public static void ProcessAndroidRegex(String strJSON) {
		JSONObject json;
		try {
			json = new JSONObject(strJSON);
			// optString gives an empty string for a missing key, so an absent or other ProcessType
			// sends no result at all.
			if(json.optString("ProcessType").equals("NickName"))
			{
				String nickname = json.optString("Data");
				// Accepts 4 to 16 characters drawn from ASCII letters, digits, Hangul syllables,
				// underscore and hyphen. For example, "ab_1" yields errorCode 0, and "abc" (3
				// characters) yields errorCode 1.
				String regex = "^[A-Za-z0-9가-힣_-]{4,16}$";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(nickname);
				if (m.matches()) {
					JSONObject json_send = new JSONObject();	
					try 
					{
						json_send.put("errorCode", 0);
						json_send.put("errorMSG", "Success");
						json_send.put("ProcessType", "NickName");
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					// The reply carries errorCode, errorMSG and ProcessType and goes back to
					// native code on the calling thread.
					Miscellany.ProcessJNIResult(json_send.toString());
				} else {
					JSONObject json_send = new JSONObject();	
					try 
					{
						json_send.put("errorCode", 1);
						json_send.put("errorMSG", "Failed");
						json_send.put("ProcessType", "NickName");
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					Miscellany.ProcessJNIResult(json_send.toString());
				}
			}
		} catch (JSONException e) {
			// Malformed input JSON is only logged, and no result reaches native code.
			e.printStackTrace();
		}
	}
	/////////////////////////////////////////////////////////////////
	// 안드로이드 JNI 마당

	// 음악이 멈춰졌다.
	public native void StopMusic();

	// 음악이 재시작로되였다.
	public native void ReStartMusic();

	// 음악일지정지를 한다.
	public native void PauseMusic();

	// 음악일지정지회복을 한다.
	public native void ResumeMusic();

	// 결과가 왔다.
	public static native void ProcessJNIResult(String strJSON);

	// 구글 로그인 결과
	public static native void GoogleLoginResult(String strJSON);
}
