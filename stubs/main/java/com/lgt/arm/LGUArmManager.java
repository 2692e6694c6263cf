/* Stand-in for the LG U+ ARM licence manager: it always refuses (netState 1, resCode 0), answering on the main looper */
package com.lgt.arm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LGUArmManager {
	public int netState, resCode;
	public String resMsg;
	private final Context m_context;
	private LGUArmListener m_listener;

	public LGUArmManager(Context context) {
		m_context = context;
	}

	public void setArmListener(LGUArmListener listener) {
		m_listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(final String appId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			netState = 1;
			resCode = 0;
			resMsg = "No licence for " + appId + " (" + m_context.getPackageName() + ") on this phone";
			m_listener.onArmResult();
		});
	}
}
