/*
 * Runs one in-app purchase or ownership check against the market that Main.APP_MARKET_TYPE_2
 * selects, and posts a single result message to Main.MAIN_HANDLER. BuyItem finds the item in
 * Authenticator's charge list. For a purchase, a worker thread fetches a cipher key; then request
 * runs on the UI thread and calls the matching market SDK. Each market callback ends in failed,
 * owned or complete, and report lets only the first of these send anything for a Billing instance.
 * complete checks the receipt with the payment server on another thread and, on success, runs
 * consumption or fulfillment. The static fields keep the Amazon listener and Naver helper between
 * requests.
 */
package com.belnenex.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.vending.billing.IabHelper;
import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.billing.KoreaInApp;
import com.belnenex.billing.amazon.AmazonPurchasingListener;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.nhn.android.appstore.iap.payment.NIAPChannelingHelper;

import java.util.List;

/**
 * 
 * 결제 허브: 마켓별 구매 / 보유 확인을 하고 결과를 Main.MAIN_HANDLER 로 보냅니다.
 * ON_BUY_ITEM_FAILED arg1: -1 상품 코드 없음, -2 결제 서버 오류 (obj 서버 응답), -10 마켓 취소/오류 (obj 마켓 코드).
 * 
 */
public class Billing implements KoreaInApp.KoreaInAppChargeResult, AmazonPurchasingListener.AmazonInAppChargeResult {

	static String TAG = "Studio BILLING";
	/**
	 * Request code handed to the Google purchase flow and to both Naver payment calls.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;

	/**
	 * Activity that the cached m_amazon belongs to; a request from a different activity clears
	 * m_amazon, so a new listener is built for that activity.
	 */
	private static Activity m_market_activity = null;
	/**
	 * Created and initialised at the first AMAZON purchase, then reused while the activity stays
	 * the same.
	 */
	private static AmazonPurchasingListener m_amazon = null;
	/**
	 * Helper of the latest Naver request, kept so that handleActivityResult can pass it the
	 * payment screen's result; null before any Naver request.
	 */
	private static NIAPHelper m_niap = null;

	private final Activity m_activity;
	private final ChargeBuildInfo m_info;
	private final String m_app_extra_param;
	private final boolean m_is_owned_check;
	/**
	 * Written by BuyItem's worker thread before request is posted, and read later inside each
	 * ServerCheck; it stays null for ownership checks.
	 */
	private String m_cipher_key;
	private boolean m_is_reported = false;

	/** 마켓 영수증을 결제 서버로 확인합니다 (작업 스레드): 서버 응답. */
	private interface ServerCheck {
		String ask();
	}

	private Billing(Activity activity, ChargeBuildInfo info, String app_extra_param, boolean is_owned_check) {
		m_activity = activity;
		m_info = info;
		m_app_extra_param = app_extra_param;
		m_is_owned_check = is_owned_check;
	}

	/**
	 * Takes the first charge entry whose code equals item_code. With no list or no match it posts
	 * ON_BUY_ITEM_FAILED with arg1 -1 and the code, and creates no Billing; for example, an
	 * unknown "gem_10" gives (-1, "gem_10").
	 */
	public static void BuyItem(final Activity activity, String item_code, String app_extra_param, final boolean is_owned_check) {
		ChargeBuildInfo info = null;
		if (Authenticator.GetChargeBuildInfo() != null) {
			for (ChargeBuildInfo charge : Authenticator.GetChargeBuildInfo()) {
				if (charge.m_code.equals(item_code)) {
					info = charge;
					break;
				}
			}
		}
		if (info == null) {
			send(Utils.HANDLER_MSG.ON_BUY_ITEM_FAILED, -1, item_code);
			return;
		}
		final Billing billing = new Billing(activity, info, app_extra_param, is_owned_check);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 보유 확인에는 결제 키가 필요 없습니다. null 이면 ReadyToPurchase 가 이미 알렸습니다.
				if (!is_owned_check && (billing.m_cipher_key = Authenticator.ReadyToPurchase()) == null) {
					return;
				}
				// request runs on the UI thread only after the key is stored, so the market SDK
				// calls start from there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						billing.request();
					}
				});
			}
		}).start();
	}

	private void request() {
		String code = m_info.m_code;
		int market = Main.APP_MARKET_TYPE_2;
		LogUtil.d(TAG, "request market=" + market + " code=" + code + " owned_check=" + m_is_owned_check);
		if (m_market_activity != m_activity) {
			m_market_activity = m_activity;
			m_amazon = null;
		}
		// The three carrier stores share KoreaInApp, with this object as the result receiver;
		// their outcomes come back through the *InAppChargeResult callbacks below.
		if (market == Utils.APP_MARKET_TYPE.TSTORE.get() || market == Utils.APP_MARKET_TYPE.OLLEH.get()
				|| market == Utils.APP_MARKET_TYPE.OZSTORE.get()) {
			KoreaInApp.initialize(m_activity, Utils.CreatePMID(m_activity));
			KoreaInApp.setKoreaInAppChargeResult(this);
			if (market == Utils.APP_MARKET_TYPE.TSTORE.get()) {
				KoreaInApp.PurchaseForSK(Main.MARKET_APP_CODE, code, m_is_owned_check, Main.IS_DEBUG_MODE);
			} else if (market == Utils.APP_MARKET_TYPE.OLLEH.get()) {
				KoreaInApp.PurchaseForKT(Main.MARKET_APP_CODE, code, m_is_owned_check);
			} else {
				KoreaInApp.PurchaseForLG(Main.MARKET_APP_CODE, code, m_is_owned_check);
			}
		} else if (market == Utils.APP_MARKET_TYPE.AMAZON.get()) {
			if (m_is_owned_check) {
				// 아마존 소모성 상품은 구매할 때 Fulfillment 되므로 보유 상태가 남지 않습니다.
				owned(false);
				return;
			}
			if (m_amazon == null) {
				m_amazon = new AmazonPurchasingListener(m_activity);
				m_amazon.Init();
			}
			m_amazon.setAmazonInAppChargeResult(this);
			m_amazon.BuyItem(code);
		} else if (market == Utils.APP_MARKET_TYPE.NAVER.get()) {
			requestNaver(code);
		} else if (market == Utils.APP_MARKET_TYPE.GOOGLE_PLAY.get()) {
			requestGoogle(code);
		} else {
			// Reported like a market error: arg1 -10 with the text "unsupported market" followed
			// by the number.
			failed("unsupported market " + market);
		}
	}

	/**
	 * Runs setup first, then either queryOwnedAsync for an ownership check or launchPurchaseFlow
	 * for a purchase. Any non-OK response code ends in failed with the code as text. A finished
	 * purchase goes to complete with its original JSON and its signature.
	 */
	private void requestGoogle(final String code) {
		final IabHelper helper = new IabHelper(m_activity);
		helper.startSetup(new IabHelper.OnIabFinishedListener() {
			@Override
			public void onIabFinished(int response, IabHelper.Purchase none) {
				if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
					failed(String.valueOf(response));
				} else if (m_is_owned_check) {
					helper.queryOwnedAsync(code, new IabHelper.OnIabFinishedListener() {
						@Override
						public void onIabFinished(int query_response, IabHelper.Purchase owned) {
							if (query_response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
								failed(String.valueOf(query_response));
							} else {
								owned(owned != null);
							}
						}
					});
				} else {
					helper.launchPurchaseFlow(m_activity, code, PURCHASE_REQUEST_CODE, new IabHelper.OnIabFinishedListener() {
						@Override
						public void onIabFinished(int purchase_response, final IabHelper.Purchase purchase) {
							if (purchase_response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
								failed(String.valueOf(purchase_response));
								return;
							}
							// Stays null for non-consumable items, so complete has nothing to run
							// afterwards; for consumables, consumption waits for the server's OK
							// and its result is only logged.
							Runnable consume = null;
							if (m_info.m_is_consumable) {
								consume = new Runnable() {
									@Override
									public void run() {
										helper.consumeAsync(purchase, new IabHelper.OnIabFinishedListener() {
											@Override
											public void onIabFinished(int consume_response, IabHelper.Purchase consumed) {
												LogUtil.d(TAG, "consume " + code + " : " + consume_response);
											}
										});
									}
								};
							}
							complete(new ServerCheck() {
								@Override
								public String ask() {
									return Authenticator.CompletePurchaseForGoogle(m_cipher_key, code, purchase.getOriginalJson()
											, purchase.getSignature(), m_app_extra_param);
								}
							}, consume);
						}
					}, Utils.CreatePMID(m_activity));
				}
			}
		});
	}

	/**
	 * With IS_NAVER_CHANNELING, the channeling helper does every step through its MemberNo calls,
	 * and consumable items are consumed only in that mode; otherwise the plain helper pays or
	 * lists purchases. m_niap is set before initialize so that a payment screen result can reach
	 * it.
	 */
	private void requestNaver(final String code) {
		final NIAPChannelingHelper channeling = Main.IS_NAVER_CHANNELING ? new NIAPChannelingHelper(m_activity, Main.MARKET_APP_CODE) : null;
		final NIAPHelper helper = (channeling != null) ? channeling : new NIAPHelper(m_activity, Main.MARKET_APP_CODE);
		m_niap = helper;
		final NIAPHelper.RequestPaymentListener paid = new NIAPHelper.RequestPaymentListener() {
			public void onSuccess(final Purchase purchase) {
				Runnable consume = null;
				if (channeling != null && m_info.m_is_consumable) {
					consume = new Runnable() {
						@Override
						public void run() {
							channeling.consumeAsyncWithMemberNo(purchase, new NIAPHelper.ConsumeListener() {
								public void onSuccess(Purchase consumed) {
									LogUtil.d(TAG, "consumed " + code);
								}

								public void onFail(NIAPHelperErrorType error) {
									LogUtil.d(TAG, "consume " + code + " : " + error);
								}
							});
						}
					};
				}
				complete(new ServerCheck() {
					@Override
					public String ask() {
						return Authenticator.CompletePurchaseForNaver(m_cipher_key, code, purchase.getOriginalJson()
								, purchase.getSignature(), Integer.toString(Main.APP_VER), m_app_extra_param);
					}
				}, consume);
			}

			public void onFail(NIAPHelperErrorType error) {
				failed(error.getErrorCode());
			}
		};
		helper.initialize(new NIAPHelper.InitializeListener() {
			public void onSuccess() {
				String payload = Utils.CreatePMID(m_activity);
				if (!m_is_owned_check) {
					if (channeling != null) {
						channeling.requestPaymentWithMemberNo(m_activity, code, payload, PURCHASE_REQUEST_CODE, paid);
					} else {
						helper.requestPayment(m_activity, code, payload, PURCHASE_REQUEST_CODE, paid);
					}
				} else {
					NIAPHelper.GetPurchasesListener purchases_listener = new NIAPHelper.GetPurchasesListener() {
						public void onSuccess(List<Purchase> purchases) {
							boolean is_owned = false;
							// Owned when any returned purchase has this product code; an empty
							// list gives false.
							for (Purchase purchase : purchases) {
								is_owned |= code.equals(purchase.getProductCode());
							}
							owned(is_owned);
						}

						public void onFail(NIAPHelperErrorType error) {
							failed(error.getErrorCode());
						}
					};
					if (channeling != null) {
						channeling.getPurchasesAsyncWithMemberNo(purchases_listener);
					} else {
						helper.getPurchasesAsync(purchases_listener);
					}
				}
			}

			public void onFail(NIAPHelperErrorType error) {
				failed(error.getErrorCode());
			}
		});
	}

	/** 네이버 결제창의 결과: 메인 액티비티의 onActivityResult 에서 넘겨 주세요. */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False before any Naver request, so the activity passes the result on to its base class.
		return m_niap != null && m_niap.handleActivityResult(requestCode, resultCode, data);
	}

	public void SKInAppChargeResult(int state, String code, String message) {
		if (state == 1) {
			// message: "txid:<TID>,signdata:<영수증>"
			final String tid = message.substring(message.indexOf("txid:") + 5, message.indexOf(",signdata:"));
			complete(new ServerCheck() {
				@Override
				public String ask() {
					return Authenticator.CompletePurchaseForTStore(m_cipher_key, m_info.m_code, tid, m_app_extra_param);
				}
			}, null);
		} else {
			koreaResult(state, code);
		}
	}

	public void KTInAppChargeResult(int state, String code, String message) {
		if (state == 1) {
			complete(new ServerCheck() {
				@Override
				public String ask() {
					return Authenticator.CompletePurchase(m_cipher_key, m_info.m_code, m_app_extra_param);
				}
			}, null);
		} else {
			koreaResult(state, code);
		}
	}

	public void LGInAppChargeResult(int state, final String code, final String ukey, final String txid) {
		if (state == 1) {
			complete(new ServerCheck() {
				@Override
				public String ask() {
					return Authenticator.CompletePurchaseForOZ(m_cipher_key, m_info.m_code, false, ukey, txid, m_app_extra_param);
				}
			}, null);
		} else {
			koreaResult(state, code);
		}
	}

	/** state 2: 보유 확인 결과 (code "1" 보유), 0 취소, -1 오류. */
	private void koreaResult(int state, String code) {
		// Any other state, whether cancel 0 or error -1, becomes a -10 failure carrying code;
		// String.valueOf turns a null code into "null".
		if (state == 2) {
			owned("1".equals(code));
		} else {
			failed(String.valueOf(code));
		}
	}

	/**
	 * A returncode of 0 means success; any other value becomes a -10 failure with the number as
	 * text.
	 */
	public void InAppChargeResult(int returncode, String SKU, final String receiptID, final String UserID) {
		if (returncode != 0) {
			failed(String.valueOf(returncode));
			return;
		}
		// Captured now because a later request from another activity sets m_amazon to null before
		// fulfillment runs on the server thread.
		final AmazonPurchasingListener amazon = m_amazon;
		complete(new ServerCheck() {
			@Override
			public String ask() {
				return Authenticator.CompletePurchaseForAmazon(m_cipher_key, m_info.m_code, receiptID, UserID, m_app_extra_param);
			}
		}, new Runnable() {
			@Override
			public void run() {
				amazon.Fulfillment(receiptID);
			}
		});
	}

	public void ErrorMsg(String msg) {
		failed(msg);
	}

	/** 한 요청에는 결과를 한 번만 보냅니다 (마켓이 뒤늦게 다시 알려도 무시). */
	private synchronized boolean report() {
		if (m_is_reported) {
			LogUtil.d(TAG, "already reported: " + m_info.m_code);
			return false;
		}
		m_is_reported = true;
		return true;
	}

	private void failed(String market_code) {
		if (report()) {
			send(Utils.HANDLER_MSG.ON_BUY_ITEM_FAILED, -10, market_code);
		}
	}

	private void owned(boolean is_owned) {
		if (report()) {
			send(Utils.HANDLER_MSG.ON_CHECK_ITEM_OWNED, is_owned ? 1 : 0, m_info.m_code);
		}
	}

	/** 마켓 결제 완료 → 결제 서버 확인 (작업 스레드). "OK" 로 시작하면 성공, 그 뒤 after_ok (소비 등). */
	private void complete(final ServerCheck purchase, final Runnable after_ok) {
		if (!report()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = purchase.ask();
				LogUtil.d(TAG, "complete " + m_info.m_code + " : " + answer);
				if (answer != null && answer.startsWith("OK")) {
					send(Utils.HANDLER_MSG.ON_BUY_ITEM_SUCCESSED, 0, m_info.m_code);
					if (after_ok != null) {
						after_ok.run();
					}
				} else {
					send(Utils.HANDLER_MSG.ON_BUY_ITEM_FAILED, -2, answer);
				}
			}
		}).start();
	}

	/**
	 * Without Main.MAIN_HANDLER the result is only logged; otherwise the message carries what's
	 * id, arg1, arg2 0 and obj.
	 */
	private static void send(Utils.HANDLER_MSG what, int arg1, Object obj) {
		LogUtil.d(TAG, what + " arg1=" + arg1 + " obj=" + obj);
		Handler handler = Main.MAIN_HANDLER;
		if (handler != null) {
			Message.obtain(handler, what.get(), arg1, 0, obj).sendToTarget();
		}
	}
}
