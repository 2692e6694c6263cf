package com.nhn.mgc.sdk.common.webview.web2app;

import android.net.Uri;

public class WebToAppUtils {
	/** The SDK's own scheme; its hosts are WebToAppUrlSchemeHost's, e.g. nmobilegame://getProfile?action=afterSetProfile */
	public static final String URL_SCHEME = "nmobilegame";

	public static boolean isWebToAppUrlScheme(String url) {
		// The scheme match ignores case. A null url or one without a scheme is never web-to-app.
		return url != null && URL_SCHEME.equalsIgnoreCase(Uri.parse(url).getScheme());
	}
}
