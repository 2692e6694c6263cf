/* Stand-in for the LG U+ in-app billing settings: keeps the listener that gets the answers */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Context context, String appId, String bpInfo, String mode, boolean showDialog, LguIAPLib.OnClientListener listener) {
		this.listener = listener;
	}
}
