/*
 * Relay activity for notification taps: it stores the tap's gcm_on_click extra in the config,
 * starts the app's launcher activity, and finishes without setting any layout.
 */
package com.belnenex.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnenex.LogUtil;
import com.belnenex.Utils;

public class GCMResponseOnClick extends Activity {
	private static final String TAG = "PICTO GCMResponseOnClick";

	// 알림을 누르면 gcm_on_click 값을 저장하고 게임을 띄운다.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String on_click = getIntent().getStringExtra(GCM.GCM_ON_CLICK);
		LogUtil.d(TAG, "on click : " + on_click);
		Utils.SetConfig(this, Utils.CONFIG_KEY_TYPE.GCM_ON_CLICK, on_click);
		// getLaunchIntentForPackage returns null when the package has no launcher activity; in
		// that case only the value is saved.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			startActivity(launch);
		}
		finish();
	}
}
