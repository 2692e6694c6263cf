/*
 * Registers the device with a remote server and sends purchase receipts, keeping the results in
 * static state that every caller shares. DoAuth builds a query of device, app and market details,
 * encrypts it with the PMID as key, and fetches the URL on a new thread. The comma-separated reply
 * fills the user info and product list, posts a success or failure message to Main.MAIN_HANDLER,
 * and may start a market ARM activity. ReadyToPurchase and the CompletePurchase variants send the
 * phone number and user sequence stored by DoAuth, so they depend on an earlier successful DoAuth.
 * Errors go through authOnError, which posts a failure message and may end the app.
 */
package com.belnenex.auth;

import android.content.Context;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.defender.CryptoManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 인증과 관련된 역할을 맡습니다.
 * 
 */
public class Authenticator {

	static String TAG = "Studio AUTH";
	
	/**
	 * Set by DoAuth and sent as mdn or inside receipts by the purchase calls, so it stays null
	 * until DoAuth has run.
	 */
	private static String m_strPhoneNumber;
	public final static String NETWORK_ERROR = "NETWORK ERROR";

	/**
	 * Stays null until a DoAuth reply or SetProductInfo fills it; SetProductInfo only fills it
	 * while it is still null.
	 */
	private static ArrayList<ChargeBuildInfo> m_chargeBuildInfos = null;
	
	/**
	 * Filled from DoAuth's reply and passed as the success message object; m_seq is sent as uid by
	 * the purchase calls.
	 */
	static private UserInfo m_user_info = new UserInfo();
	
	/**
	 * 서버를 통한 인증
	 */
	public static void DoAuth(String phoneNumber
			, final boolean use_item_code_desc
			, final boolean check_arm
			, final boolean use_user_desc) {
		// Any exception while building the request, for example from URL encoding, is caught below
		// and reported as NETWORK_ERROR.
		try {
			final TelephonyManager telManager = (TelephonyManager) Main
					.GetMainActivity().getSystemService(Context.TELEPHONY_SERVICE);
			String http_url = "http://auth-server.example/APP_DBIN/IN_ANDROID_REGIST.php"
					+ "?pmid=" + Utils.CreatePMID(Main.GetMainActivity());

			m_strPhoneNumber = phoneNumber;
			// param is never sent as plain text: only its encrypted form goes into the encoded
			// query value, next to the plain pmid.
			String param = "gameid=" + Main.GAME_ID 
					+ "&ver=" + Integer.toString(Main.APP_VER)
					+ "&type=" + Integer.toString(Main.APP_MARKET_TYPE_2)
					+ "&apptype=" + Integer.toString(Main.APP_TYPE)
					+ "&mac=" + Utils.getPMID_ACCOUNTID()
					+ "&mdn=" + phoneNumber
					+ "&phone_manufacturer=" + android.os.Build.MANUFACTURER
					+ "&phone_model=" + android.os.Build.MODEL
					+ "&flag=1"
					+ "&app=" + 1;
			
			if (Main.GOOGLE_MARKET_REFERRER != null) {
				param += "&referrer=" +  URLEncoder.encode(Main.GOOGLE_MARKET_REFERRER, "UTF-8");
			}
			
			// These three flags also decide below which reply tokens are read, so what is sent
			// here fixes the field layout the parser expects.
			if (check_arm) {
				param += "&arm=1";
			} else {
				param += "&arm=0";
			}
			if (use_user_desc) {
				param += "&usr_desc=1";
			} else {
				param += "&usr_desc=0";
			}
			if (use_item_code_desc) {
				param += "&desc=1";
			} else {
				param += "&desc=0";
			}
			
			param += "&phone_network_operator=" 
					+ URLEncoder.encode(telManager.getNetworkOperatorName(), "UTF-8");
			param += "&phone_os_ver=" + android.os.Build.VERSION.RELEASE;
			
			param += "&OK";
	
			String encoded = CryptoManager.encrypt_md5(param, Utils.CreatePMID(Main.GetMainActivity()));
			http_url += "&encoded=" + encoded;
	
			final String const_http_url = http_url;
			// The request runs on a worker thread; results reach the UI only through messages on
			// Main.MAIN_HANDLER, while the static fields are written from this thread.
			new Thread(new Runnable() {
	
				public void run() {
					
					String resultHtml = Utils.openHttpUrl(const_http_url, "UTF-8");					
					if (resultHtml != null) {
						StringTokenizer stringtokenizer = new StringTokenizer(resultHtml, ",");
						// A reply with fewer than two tokens is taken as an error code and passed
						// whole to authOnError; for example "99" leads to CheckoutApp.
						if (stringtokenizer.countTokens() < 2) {
							authOnError(resultHtml);
							return;
						}
						
						// Token order is: optional URL-decoded JSON user desc, optional ARM code,
						// market app code, user seq, then groups of code, quantity, price, type
						// and optional desc. With both flags false, "A1,7,item1,10,1100,2" gives
						// MARKET_APP_CODE A1, seq 7 and one consumable item with quantity 10 and
						// price 1100.
						if (use_user_desc) {
							try {
								m_user_info.m_desc = new JSONObject(Utils.UrlDecode(stringtokenizer.nextToken()));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
											
						if (check_arm) {
							Main.ARM_CODE = stringtokenizer.nextToken();
						}
						
						Main.MARKET_APP_CODE = stringtokenizer.nextToken();
												
						// Each value must be a number and each group complete: otherwise
						// Integer.valueOf or nextToken throws here, outside any catch in run(),
						// and no success or failure message is posted.
						m_user_info.m_seq = Integer.valueOf(stringtokenizer.nextToken());
						// Replaces any list set earlier, unlike SetProductInfo, which keeps an
						// existing one.
						m_chargeBuildInfos = new ArrayList<ChargeBuildInfo>();
						while (stringtokenizer.hasMoreTokens()) {
							String code = stringtokenizer.nextToken();
							int quantity = Integer.valueOf(stringtokenizer
									.nextToken());
							int price = Integer.valueOf(stringtokenizer
									.nextToken());
							boolean is_consumable;
							// Type 2 marks a consumable item; any other number gives a
							// non-consumable one.
							if (Integer.valueOf(stringtokenizer.nextToken()) == 2) {
								is_consumable = true;
							} else {
								is_consumable = false;
							}
							if (use_item_code_desc) {
								String desc = stringtokenizer.nextToken();
								m_chargeBuildInfos.add(new ChargeBuildInfo(code, quantity, price, is_consumable, desc));
							} else {
								m_chargeBuildInfos.add(new ChargeBuildInfo(code, quantity, price, is_consumable, null));
							}						
						}
						
						// The success message is posted before the config flag is stored and
						// before any ARM check starts.
						Message handle_msg = Message.obtain(Main.MAIN_HANDLER,
								Utils.HANDLER_MSG.ON_AUTH_SUCCESSED.get());
						handle_msg.obj = m_user_info;
						Main.MAIN_HANDLER.sendMessage(handle_msg);
						
						// authOnError reads this flag: for client-side apps a stored flag keeps
						// later auth failures from ending the app.
						Utils.SetConfig(Main.GetMainActivity(), Utils.CONFIG_KEY_TYPE.CHARGING_AUTHED, "1");

						if (check_arm) {
							// An ARM activity starts only when check_arm is set and the market
							// type matches one of the two branches; TSTORE and any other type
							// start none.
							if (Main.APP_MARKET_TYPE_2 != Utils.APP_MARKET_TYPE.TSTORE.get()) {
								if (Main.APP_MARKET_TYPE_2 == Utils.APP_MARKET_TYPE.OZSTORE.get()) {
									OZARM.DoARM(Main.GetMainActivity(), Main.ARM_CODE);
								} else if (Main.APP_MARKET_TYPE_2 == Utils.APP_MARKET_TYPE.OLLEH.get()) {
									OlleARM.DoARM(Main.GetMainActivity());
								}
							}
						}
					} else {
						// A null result from openHttpUrl is treated as a network failure.
						authOnError(NETWORK_ERROR);
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
			authOnError(NETWORK_ERROR);
		}
	}
	
	/**
	 * Parses product groups in the same layout as the tail of DoAuth's reply; empty input or an
	 * existing list leaves the list unchanged, so whichever source fills it first wins.
	 */
	public static void SetProductInfo(String str_product, boolean use_item_code_desc) {
		StringTokenizer stringtokenizer = new StringTokenizer(str_product, ",");
		if (!stringtokenizer.hasMoreTokens()) {
			LogUtil.d(TAG, "stringtokenizer.hasMoreTokens() == false");
			return;
		}
		if (m_chargeBuildInfos != null) {
			LogUtil.d(TAG, "m_chargeBuildInfos != null");
			return;
		}
		
		m_chargeBuildInfos = new ArrayList<ChargeBuildInfo>();
		while (stringtokenizer.hasMoreTokens()) {
			String code = stringtokenizer.nextToken();
			int quantity = Integer.valueOf(stringtokenizer
					.nextToken());
			int price = Integer.valueOf(stringtokenizer
					.nextToken());
			boolean is_consumable;
			if (Integer.valueOf(stringtokenizer.nextToken()) == 2) {
				is_consumable = true;
			} else {
				is_consumable = false;
			}
			if (use_item_code_desc) {
				String desc = stringtokenizer.nextToken();
				m_chargeBuildInfos.add(new ChargeBuildInfo(code, quantity, price, is_consumable, desc));
			} else {
				m_chargeBuildInfos.add(new ChargeBuildInfo(code, quantity, price, is_consumable, null));
			}						
		}
	}

	/**
	 * Always posts ON_AUTH_FAILED with the error text first; then a client-side app that was
	 * authed before returns quietly, "99" checks out the app, and any other error shows the
	 * network error alert.
	 */
	private static void authOnError(String error) {
		Message handle_msg = Message.obtain(Main.MAIN_HANDLER,
				Utils.HANDLER_MSG.ON_AUTH_FAILED.get());
		handle_msg.obj = error;
		Main.MAIN_HANDLER.sendMessage(handle_msg);
		
		if (Main.IS_CLIENT_SIDE_APP) {
			if (Utils.GetConfig(Main.GetMainActivity(), Utils.CONFIG_KEY_TYPE.CHARGING_AUTHED) != null) {
				return;
			}
		}
				
		if (error.equals("99")) {
			Utils.CheckoutApp();
		} else {
			exitAppCuzNetworkError();
		}
	}
	
	/**
	 * Posted to the main handler so that the alert is shown on that handler's thread, about 10 ms
	 * later.
	 */
	private static void exitAppCuzNetworkError() {
		 Main.MAIN_HANDLER.postDelayed(new Runnable() {
				public void run() {
					Utils.AlertNetworkErrShow(Main.GetMainActivity());
				}
			}, 10);		
	}

	/**
	 * Returns the shared list itself, not a copy; it is null before any fill.
	 */
	public final static ArrayList<ChargeBuildInfo> GetChargeBuildInfo() {
		return m_chargeBuildInfos;
	}

	/**
	 * Sends game id, PMID, stored phone number and user seq, encrypted with the PMID as key, and
	 * returns the raw reply. On a null reply it posts ON_BUY_ITEM_FAILED and schedules the network
	 * alert, but still returns null to the caller.
	 */
	private static String readyToPurchase(String base_url, Context context, String game_id) {
		String http_url = base_url + "?pmid=" + Utils.CreatePMID(context);
		String param = "gameid=" + game_id +
				 "&mac=" + Utils.CreatePMID(context) + 
				 "&mdn=" + m_strPhoneNumber + 
				 "&uid=" + Integer.toString(m_user_info.m_seq) +				 
				 "&OK";

		String encoded = CryptoManager.encrypt_md5(param, Utils.CreatePMID(Main.GetMainActivity()));
		String http_result = Utils.openHttpUrl(http_url + "&encoded=" + encoded, "UTF-8");

		if (http_result == null) {
			Message handle_msg = Message.obtain(Main.MAIN_HANDLER,
					Utils.HANDLER_MSG.ON_BUY_ITEM_FAILED.get());
			handle_msg.obj = "readyToPurchase error";
			Main.MAIN_HANDLER.sendMessage(handle_msg);
			exitAppCuzNetworkError();
		}
		
		return http_result;
	}

	/**
	 * Logs the debug flag, then requests the charge key for Main.GAME_ID from the current main
	 * activity.
	 */
	static String ReadyToPurchase() {
		LogUtil.d(TAG, "ReadyToPurchase debug = " + Main.IS_DEBUG_MODE);
		String url;
		
		if (Main.IS_DEBUG_MODE) {
			url = "http://auth-server.example/APP_DBIN/CHARGE_KEY.php";
			return readyToPurchase(url, Main.GetMainActivity(), Main.GAME_ID);
		} else {
			url = "http://auth-server.example/APP_DBIN/CHARGE_KEY.php";
			return readyToPurchase(url, Main.GetMainActivity(), Main.GAME_ID);
		}
	}
	
	/**
	 * Builds the receipt "market|PMID|phone|chargeCode|OK", plus "|extra" when given, for example
	 * "3|pmid|phone|code|OK|T1|2", and encrypts it with cipherKey. The scheme of
	 * IN_APP_AGENT_SERVER_ADDR picks the result: http or https posts the params and returns the
	 * reply, tcp returns "OK|" plus the params without any request, and anything else returns
	 * "99".
	 */
	private static String completePurchase(String base_url, Context context
			, String cipherKey, String game_id, String chargeCode
			, String extraReceiptData, String extraHttpPostParam) {
		
		String plaintext = Integer.toString(Main.APP_MARKET_TYPE_2) + "|" +
				 Utils.CreatePMID(context) + "|" +
				 m_strPhoneNumber + "|" +
				 chargeCode+ "|" +
				 "OK"; 
		if (extraReceiptData != null) {
			plaintext += "|" + extraReceiptData;
		}

		String receipt = CryptoManager.encrypt_md5(plaintext, cipherKey);		
		String http_param = "gameid=" + game_id + "&" +
				 "receipt=" + receipt + "&" +
				 "uid=" + Integer.toString(m_user_info.m_seq);
		
		if (extraHttpPostParam != null) {
			http_param += "&" + extraHttpPostParam;
		}

		if (Main.IN_APP_AGENT_SERVER_ADDR.matches("^(http|https)://.*")) {
			String result = Utils.openHttpPostUrl(base_url, http_param, "UTF-8"); 
			return result;			
		} else if (Main.IN_APP_AGENT_SERVER_ADDR.matches("^(tcp)://.*")) {
			// 클라이언트 결재 인경우
			return "OK|" + http_param;
		}
		
		return "99"; 
	}
	
	static String CompletePurchase(String cipherKey, String chargeCode, String extraHttpPostParam) {
		return completePurchase(Main.IN_APP_AGENT_SERVER_ADDR
				, Main.GetMainActivity()
				, cipherKey
				, Main.GAME_ID
				, chargeCode
				, null
				, extraHttpPostParam
				);
	}
	
	/**
	 * With a TID, extra becomes TID plus "|1" in debug mode or "|2" otherwise; a null TID leaves
	 * an empty string, which is still non-null, so the receipt ends in a bare "|".
	 */
	static String CompletePurchaseForTStore(String cipherKey, String chargeCode
			, String TID, String extraHttpPostParam) {
		String extraReceiptData = new String();
		if (TID != null) {
			extraReceiptData = TID;
			if (Main.IS_DEBUG_MODE) {
				extraReceiptData += "|1";
			} else {
				extraReceiptData += "|2";
			}
		}
		
		return completePurchase(Main.IN_APP_AGENT_SERVER_ADDR
				, Main.GetMainActivity()
				, cipherKey
				, Main.GAME_ID
				, chargeCode
				, extraReceiptData
				, extraHttpPostParam
				);
	}
	
	/**
	 * The receipt gets signedData|signature, and the POST params get isSandbox=1 in debug mode, 0
	 * otherwise.
	 */
	static String CompletePurchaseForGoogle(String cipherKey, String chargeCode
			, String signedData, String signature
			, String extraHttpPostParam) {
		String extraReceiptData = new String();
		extraReceiptData = signedData;
		extraReceiptData += "|";
		extraReceiptData += signature;
		
		if (Main.IS_DEBUG_MODE) {
			extraHttpPostParam += "&isSandbox=1";
		} else {
			extraHttpPostParam += "&isSandbox=0";
		}
		
		return completePurchase(Main.IN_APP_AGENT_SERVER_ADDR
				, Main.GetMainActivity()
				, cipherKey
				, Main.GAME_ID
				, chargeCode
				, extraReceiptData
				, extraHttpPostParam
				);
	}
	
	/**
	 * The receipt gets receiptId|userId, and the POST params get the same isSandbox flag as above.
	 */
	static String CompletePurchaseForAmazon(String cipherKey, String chargeCode
			, String receiptId, String userId
			, String extraHttpPostParam) {
		String extraReceiptData = new String();
		extraReceiptData = receiptId;
		extraReceiptData += "|";
		extraReceiptData += userId;

		if (Main.IS_DEBUG_MODE) {
			extraHttpPostParam += "&isSandbox=1";
		} else {
			extraHttpPostParam += "&isSandbox=0";
		}
		
		return completePurchase(Main.IN_APP_AGENT_SERVER_ADDR
				, Main.GetMainActivity()
				, cipherKey
				, Main.GAME_ID
				, chargeCode
				, extraReceiptData
				, extraHttpPostParam
				);
	}
	
	/**
	 * The receipt gets signedData|signature|ver; no sandbox flag is added here.
	 */
	static String CompletePurchaseForNaver(String cipherKey, String chargeCode
			, String signedData, String signature
			, String ver
			, String extraHttpPostParam) {
		String extraReceiptData = new String();
		extraReceiptData = signedData;
		extraReceiptData += "|";
		extraReceiptData += signature;
		extraReceiptData += "|";
		extraReceiptData += ver;

		return completePurchase(Main.IN_APP_AGENT_SERVER_ADDR
				, Main.GetMainActivity()
				, cipherKey
				, Main.GAME_ID
				, chargeCode
				, extraReceiptData
				, extraHttpPostParam
				);
	}
	
	/**
	 * The receipt gets UKEY|TXID plus "|1" in debug mode or "|2" otherwise.
	 */
	static String CompletePurchaseForOZ(String cipherKey, String chargeCode
			, boolean is_gift, String UKEY, String TXID
			, String extraHttpPostParam) {
		String extraReceiptData = new String();
		extraReceiptData = UKEY;
		extraReceiptData += "|";
		extraReceiptData += TXID;
		if (Main.IS_DEBUG_MODE) {
			extraReceiptData += "|1";
		} else {
			extraReceiptData += "|2";
		}

		return completePurchase(Main.IN_APP_AGENT_SERVER_ADDR
				, Main.GetMainActivity()
				, cipherKey
				, Main.GAME_ID
				, chargeCode
				, extraReceiptData
				, extraHttpPostParam
				);
	}
}
