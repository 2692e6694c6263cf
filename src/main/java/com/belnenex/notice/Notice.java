package com.belnenex.notice;

import com.belnenex.Main;
import com.belnenex.Utils;

public class Notice {
	/** Opens the notices when the network is up (else reports closing at once); returns whether shown. */
	public static boolean Show(int res_bottom_bar, boolean ignore_check_once_a_day) {
		boolean is_show = Utils.isNetworkAvailable();
		// Starts the activity even when offline. is_show tells it to report closing at once.
		NoticeActivity.StartActivity(Main.GetMainActivity(), Main.MAIN_HANDLER, res_bottom_bar, is_show, ignore_check_once_a_day);
		return is_show;
	}
}
