/*
 * Wraps the in-app payment helper so that each payment operation first fetches the signed-in
 * user's profile and then calls the payment service's member-number variant with the memberNo
 * taken from that profile. Each public method builds an ApiEventListener delegate and passes it to
 * channelingApiRunner, which sends the GET_PROFILE request. The delegate's onSuccess parses the
 * memberNo and calls the service, while its onError reports CHANNELLING_API_ERROR. Argument,
 * termination and initialization checks run inside onSuccess, after the profile reply, not before
 * the request is sent. Purchase lookup and consumption make the service call through runAsync,
 * while the payment request calls the service directly inside onSuccess.
 */
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.naver.android.appstore.iap.AppstoreSecurity;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.NIAPHelperException;
import com.naver.android.appstore.iap.Purchase;
import com.nhn.mgc.sdk.common.api.ApiDefines;
import com.nhn.mgc.sdk.common.api.ApiEventListener;
import com.nhn.mgc.sdk.common.api.ApiHttpClient;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.exception.ChannelingException;
import com.nhn.mgc.sdk.common.exception.api.ApiErrorType;
import com.nhn.mgc.sdk.common.exception.api.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adds member-number variants of the payment, purchase lookup and consume operations, chaining
 * each behind a profile request.
 */
public class NIAPChannelingHelper extends NIAPHelper {

	
    /**
     * Log tag
     */
    private static final String LOG_TAG = "NIAPChannelingHelper";
    
    /**
     * @param context Application의 {@link Context}
     * @param base64PublicKey 라이선스 공개키
     */
	public NIAPChannelingHelper(Context context, String base64PublicKey) {
		super(context, base64PublicKey);
	}
	
    /**
     * Builds the callback that turns a profile reply into a payment screen launch, using the
     * member number from that reply. The request code and listener go into the inherited
     * mPaymentRequestCode and mPaymentListener fields, and only once the launch call has returned
     * without an exception.
     */
    private ApiEventListener requestPaymentWithMemberNoDelegate(final Activity activity, final String productCode,
            final String developerPayload, final int niapRequestCode, final RequestPaymentListener listener) {
        return new ApiEventListener() {
            // Bound to the main looper when the delegate is built, so failures posted through it
            // reach the listener on the main thread whatever thread calls onSuccess.
            final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

            public void onSuccess(ApiResult result) {
            	
                // This check runs only after the profile request has completed, so an empty
                // productCode still costs one network round trip before it is rejected.
                if (TextUtils.isEmpty(productCode)) {
                    Log.d(LOG_TAG, "'productCode' argument is empty!");
                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ILLEGAL_ARGUMENT, listener);
                    return;
                }

                if (checkIsTerminated()) {
                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ALREADY_TERMINATED, listener);
                    return;
                }

                if (!isInitialized) {
                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.NOT_INITIALIZED, listener);
                    return;
                }

                try {
                    // getMemberNo may throw ApiException, which is caught below as
                    // CHANNELLING_API_ERROR. This call runs on the thread that delivers onSuccess,
                    // not through runAsync.
                    Bundle buyIntentBundle = mService.getBuyIntentWithMemberNo(mContext.getPackageName(), productCode,
                            developerPayload, getMemberNo(result.getResult()));
                    // This overload takes no handler. When it returns false, nothing is launched
                    // and no fields are changed; this method itself only writes the log line.
                    boolean isSuccess = handleResultFromService(buyIntentBundle, listener);
                    if (!isSuccess) {
                        Log.e(LOG_TAG, "'requestPayment' result from the service was failed.");
                    } else {
                        // The service returns the buy flow as a PendingIntent under the
                        // "BUY_INTENT" key, and it is launched with no fill-in intent and zero
                        // flags.
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), niapRequestCode,
                                null, 0, 0, 0);

                        // Set only after startIntentSenderForResult returns, so a
                        // SendIntentException leaves any earlier request code and listener in
                        // place.
                        mPaymentRequestCode = niapRequestCode;
                        mPaymentListener = listener;
                    }
                } catch (RemoteException e) {
                    Log.e(LOG_TAG, "service remote exception has occured.", e);
                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.REMOTE_EXCEPTION_ERROR, listener);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(LOG_TAG, "send intent exception has occured.", e);
                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ACTIVITY_INTENT_ERROR, listener);
                } catch (ApiException e) {
                	Log.e(LOG_TAG, "CHANNELLING_API_ERROR has occured.", e);
                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
                }
            }

            // A failed profile request is reported as CHANNELLING_API_ERROR, and the payment
            // service is never called.
            public void onError(ApiResult result) {
            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
            }
        };
    }
    
    /**
     * Builds the callback that looks up one purchase by paymentSeq for the member from the profile
     * reply, verifies its signature and delivers it on the main thread.
     */
    private ApiEventListener getSinglePurchaseAsyncWithMemberNoDelegate(final String paymentSeq, final GetSinglePurchaseListener listener) {
        return new ApiEventListener() {
        	final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        	
			@Override
			public void onSuccess(final ApiResult result) {
  
	            if (TextUtils.isEmpty(paymentSeq)) {
	                Log.d(LOG_TAG, "'paymentSeq' argument is empty!");
	                postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ILLEGAL_ARGUMENT, listener);
	                return;
	            }

	            if (checkIsTerminated()) {
	            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ALREADY_TERMINATED, listener);
	                return;
	            }
	
	            if (!isInitialized) {
	            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.NOT_INITIALIZED, listener);
	                return;
	            }
	            // The service call and JSON parsing run through runAsync, and both outcomes are
	            // posted back through mainThreadHandler.
	            runAsync(new AyncListener() {

					@Override
					public void runAsync() {
						 try {
		                        Bundle resultBundle = mService.getSinglePurchaseWithMemberNo(mContext.getPackageName(), paymentSeq, getMemberNo(result.getResult()));
		                        boolean isSuccess = handleResultFromService(resultBundle, listener, mainThreadHandler);
		
		                        if (!isSuccess) {
		                            Log.e(LOG_TAG, "'requestReceiptAsync' result from the service was failed.");
		                        } else {
		                            String purchaseAsJsonText = resultBundle.getString("PURCHASE_DATA");
		                            String signature = resultBundle.getString("SIGNATURE");
		
		                            // Parsing happens before signature verification here, so
		                            // malformed data gives RESPONSE_DATA_PARSING_ERROR even when
		                            // the signature would also fail.
		                            Purchase purchase = Purchase.parseFromJson(purchaseAsJsonText, signature);
		
		                            // Checks the raw JSON text against the returned signature with
		                            // the key given to the constructor. On a mismatch, the parsed
		                            // purchase is dropped and only the failure reaches the
		                            // listener.
		                            if (!AppstoreSecurity.verify(mBase64PublicKey, purchaseAsJsonText, signature)) {
		                                Log.e(LOG_TAG, "signature verification error has occured");
		                                postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR, listener);
		                            } else {
		                            	postHandlerOnSuccess(listener, mainThreadHandler, purchase);
		                            }
		                        }
		                    } catch (RemoteException e) {
		                        Log.e(LOG_TAG, "service remote exception has occured.", e);
		                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.REMOTE_EXCEPTION_ERROR, listener);
		                    } catch (NIAPHelperException e) {
		                        Log.e(LOG_TAG, "purchase receipt parsing error has occured.", e);
		                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.RESPONSE_DATA_PARSING_ERROR, listener);
		                    } catch (ApiException e) {
		                    	Log.e(LOG_TAG, "CHANNELLING_API_ERROR has occured.", e);
		                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
		                    }
					}

	            	// Posts the success callback to the given handler so listener.onSuccess runs
	            	// on the main thread rather than the thread used by runAsync.
	            	private void postHandlerOnSuccess(final GetSinglePurchaseListener listener, final Handler currentThreadHandler, final Purchase purchase) {
		    			currentThreadHandler.post(new Runnable() {

		    				@Override
		    				public void run() {
		    					listener.onSuccess(purchase);
		    				}

		    			});
		    		}
		    			
	            });
			}
			
			// A failed profile request is reported as CHANNELLING_API_ERROR, and the
			// single-purchase lookup is not made.
			@Override
	        public void onError(ApiResult result) {
	            postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
	        }
        };
    }

    /**
     * Builds the callback that lists every purchase the service returns for the member from the
     * profile reply. It takes no arguments to check, so only the termination and initialization
     * checks guard the call.
     */
    private ApiEventListener getPurchasesAsyncWithMemberNoDelegate(final GetPurchasesListener listener) {
        return new ApiEventListener() {
        	final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        	
			@Override
			public void onSuccess(final ApiResult result) {
	            if (checkIsTerminated()) {
	            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ALREADY_TERMINATED, listener);
	                return;
	            }

	            if (!isInitialized) {
	            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.NOT_INITIALIZED, listener);
	                return;
	            }

	            runAsync(new AyncListener() {
					
					@Override
					public void runAsync() {
						try {
	
	                        Bundle resultBundle = mService.getPurchasesWithMemberNo(mContext.getPackageName(), getMemberNo(result.getResult()));
	
	                        boolean isSuccess = handleResultFromService(resultBundle, listener, mainThreadHandler);
	
	                        if (!isSuccess) {
	                            Log.e(LOG_TAG, "'getPurchasesAsync' result from the service was failed.");
	                        } else {
	                            // The three lists are parallel: index i of each holds the product
	                            // code, the purchase JSON and the signature of the same purchase.
	                            ArrayList<String> purchaseProductCodeList = resultBundle.getStringArrayList("PURCHASE_PRODUCT_CODE_LIST");
	                            ArrayList<String> purchaseDataList = resultBundle.getStringArrayList("PURCHASE_DATA_LIST");
	                            ArrayList<String> signatureList = resultBundle.getStringArrayList("SIGNATURE_LIST");
	
	                            ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
	                            // An absent or empty product code list counts as success and
	                            // delivers an empty list, not a failure.
	                            if (purchaseProductCodeList == null || purchaseProductCodeList.size() == 0) {
	                            	postHandlerOnSuccess(listener, mainThreadHandler, purchaseList);
	                            } else {
		                            // The loop is bounded by the size of purchaseDataList, and the
		                            // same index is read from all three lists. For example, two
		                            // entries in each list give indexes 0 and 1.
		                            for (int i = 0; i < purchaseDataList.size(); i++) {
		                                String productCode = purchaseProductCodeList.get(i);
		                                String purchaseDataAsJsonText = purchaseDataList.get(i);
		                                String signature = signatureList.get(i);
		
		                                // The first failed signature aborts the whole result. For
		                                // example, with three purchases where the second fails,
		                                // the listener gets only SIGNATURE_VERIFICATION_ERROR and
		                                // never the first, already verified purchase.
		                                if (!AppstoreSecurity.verify(mBase64PublicKey, purchaseDataAsJsonText, signature)) {
		                                    Log.e(LOG_TAG, "signature verification error. product code : " + productCode
		                                            + ", purchase data : " + purchaseDataAsJsonText
		                                            + ", signature : " + signature);
		                                    postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR, listener);
		                                    return;
		                                }
		
		                                // Unlike the single-purchase path, parsing here happens
		                                // only after verification. A parse error on any entry
		                                // discards the whole list as RESPONSE_DATA_PARSING_ERROR.
		                                purchaseList.add(Purchase.parseFromJson(purchaseDataAsJsonText, signature));
		                            }
		                           
		                            postHandlerOnSuccess(listener, mainThreadHandler, purchaseList);
	                            }
	                        }
	                    } catch (RemoteException e) {
	                        Log.e(LOG_TAG, "service remote exception has occured.", e);
	                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.REMOTE_EXCEPTION_ERROR, listener);
	                    } catch (NIAPHelperException e) {
	                        Log.e(LOG_TAG, "purchase receipt parsing error has occured.", e);
	                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.RESPONSE_DATA_PARSING_ERROR, listener);
	                    } catch (ApiException e) {
	                    	Log.e(LOG_TAG, "CHANNELLING_API_ERROR has occured.", e);
	                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
	                    }
					}

	            	private void postHandlerOnSuccess(final GetPurchasesListener listener, final Handler currentThreadHandler, final List<Purchase> purchaseList) {
		    			currentThreadHandler.post(new Runnable() {

		    				@Override
		    				public void run() {
		    					listener.onSuccess(purchaseList);
		    				}

		    			});
		    		}
					
				});
			}
			
			// A failed profile request is reported as CHANNELLING_API_ERROR, and no purchase list
			// is fetched.
			@Override
	        public void onError(ApiResult result) {
	            postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
	        }
        };
    }
    
    /**
     * Builds the callback that consumes a purchase by its token for the member from the profile
     * reply. The purchase itself must be non-null, because getPurchaseToken is called on it before
     * any other check.
     */
    private ApiEventListener consumeAsyncWithMemberNoDelegate(final Purchase purchase, final ConsumeListener listener) {
        return new ApiEventListener() {
        	final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

			@Override
			public void onSuccess(final ApiResult result) {
				 if (TextUtils.isEmpty(purchase.getPurchaseToken())) {
		                Log.d(LOG_TAG, "invalid purchase parameter");
		                postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ILLEGAL_ARGUMENT, listener);
		                return;
		            }

		            if (checkIsTerminated()) {
		            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.ALREADY_TERMINATED, listener);
		                return;
		            }

		            if (!isInitialized) {
		            	postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.NOT_INITIALIZED, listener);
		                return;
		            }

		            runAsync(new AyncListener() {

						@Override
						public void runAsync() {
		                    try {
		                        // This service call returns an int result code instead of a
		                        // Bundle, so the int overload of handleResultFromService decides
		                        // success.
		                        int resultCode = mService.consumePurchaseWithMemberNo(mContext.getPackageName(), purchase.getPurchaseToken(), getMemberNo(result.getResult()));

		                        boolean isSuccess = handleResultFromService(resultCode, listener, mainThreadHandler);

		                        if (!isSuccess) {
		                            Log.e(LOG_TAG, "'consumePurchase' result from the service was failed.");
		                        } else {
		                            postHandlerOnSuccess(listener, mainThreadHandler);
		                        }
		                    } catch (RemoteException e) {
		                        Log.e(LOG_TAG, "service remote exception has occured.", e);
		                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.REMOTE_EXCEPTION_ERROR, listener);
		                    } catch (ApiException e) {
		                    	Log.e(LOG_TAG, "CHANNELLING_API_ERROR has occured.", e);
		                        postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
		                    }    
						}

		            	// Posts success to the main-thread handler, passing back the same Purchase
		            	// object the caller supplied, not one returned by the service.
		            	private void postHandlerOnSuccess(final ConsumeListener listener, final Handler currentThreadHandler) {
			    			currentThreadHandler.post(new Runnable() {

			    				@Override
			    				public void run() {
			    					listener.onSuccess(purchase);
			    				}

			    			});
			    		}
		            	
		            });
			}
			
			// A failed profile request is reported as CHANNELLING_API_ERROR, and the purchase is
			// not consumed.
			@Override
	        public void onError(ApiResult result) {
				postHandlerOnFail(mainThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
			}
        };
    }
    
    /**
     * Expects the profile reply to be a JSON array holding exactly one object with an int
     * memberNo. For example, [{"memberNo":123}] gives 123, while [] or a two-element array fails.
     * Every failure leaves as an ApiException of type PROCESSING, so callers catch a single type.
     */
    private int getMemberNo(String result) throws ApiException {
    	try {
    		JSONArray profileList = new JSONArray(result);
    		if (profileList.length() != 1) {
    			// This ApiException is thrown inside the try, so the generic catch below catches
    			// it and rethrows it wrapped as the cause of an "unknown api result error".
    			throw new ApiException(ApiErrorType.PROCESSING, "invalid get my profile api result");
    		}
			// getInt throws JSONException if the key is missing or not numeric, and that is
			// converted by the first catch.
			return profileList.getJSONObject(0).getInt("memberNo");
		} catch (JSONException e) {
			throw new ApiException(ApiErrorType.PROCESSING, "api result parsing error", e);
		} catch (Exception e) {
			throw new ApiException(ApiErrorType.PROCESSING, "unknown api result error", e);
		}  
    }
    
    /**
     * Starts the GET_PROFILE request that drives every operation, with the delegate receiving its
     * reply. setHttpRequest is called before open. If the client cannot be created or opened, the
     * failure is posted on a handler for the calling thread's looper. new Handler() needs a Looper
     * on that thread, so callers are expected to be on a looper thread such as the main thread.
     */
    private void channelingApiRunner(ApiEventListener eventListener, final OnFailListener listener) {
        try {
            ApiHttpClient apiHttpClient = ApiHttpClient.create(ApiDefines.GET_PROFILE.getApiDefine(), eventListener);
            apiHttpClient.setHttpRequest();
            apiHttpClient.open();
        } catch (ChannelingException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            Handler currentThreadHandler = new Handler();
            postHandlerOnFail(currentThreadHandler, NIAPHelperErrorType.CHANNELLING_API_ERROR, listener);
        }
    }
    
    /**
     * Starts the buy flow: the profile is fetched, then the payment screen is launched from the
     * given activity with niapRequestCode as its request code.
     */
    public void requestPaymentWithMemberNo(Activity activity, String productCode, String developerPayload, int niapRequestCode, RequestPaymentListener listener) {
    	ApiEventListener eventListener = requestPaymentWithMemberNoDelegate(activity, productCode, developerPayload, niapRequestCode, listener);
    	channelingApiRunner(eventListener, listener);
    }
    
    /**
     * Fetches one purchase by paymentSeq once the member number is known. The result arrives on
     * the main thread.
     */
    public void getSinglePurchaseAsyncWithMemberNo(String paymentSeq, GetSinglePurchaseListener listener) {
    	ApiEventListener eventListener = getSinglePurchaseAsyncWithMemberNoDelegate(paymentSeq, listener);
    	channelingApiRunner(eventListener, listener);
    }
   
    /**
     * Fetches all verified purchases for the member once the profile reply arrives, delivering an
     * empty list when there are none.
     */
    public void getPurchasesAsyncWithMemberNo(GetPurchasesListener listener) {	
    	ApiEventListener eventListener = getPurchasesAsyncWithMemberNoDelegate(listener);
    	channelingApiRunner(eventListener, listener);
    }
    
    /**
     * Consumes the given purchase by its token for the member from the profile reply. On success,
     * the listener receives the same purchase instance.
     */
    public void consumeAsyncWithMemberNo(Purchase purchase, ConsumeListener listener) {
    	ApiEventListener eventListener = consumeAsyncWithMemberNoDelegate(purchase, listener);
    	channelingApiRunner(eventListener, listener);
    }
}
