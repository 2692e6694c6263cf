/* Stand-in for the KT olleh in-app listener: the answers KTInAppActivity delivers */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnError(String errorCode, String message);
	void OnResultAPI(String api, Response data);
	void OnResultFileURL(String code, String url);
	void OnResultOLDAPI(String code, String message);
	void OnResultPurchase(String tr_id, String app_id, String di_id);
}
