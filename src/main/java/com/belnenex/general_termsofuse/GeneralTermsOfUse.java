/*
 * Opens the terms-of-use dialog activity over the main activity with a url, a checkbox option and
 * a title.
 */
package com.belnenex.general_termsofuse;

import com.belnenex.Main;

public class GeneralTermsOfUse {
	public static void Show(String url, boolean have_chkbox, String title) {
		GeneralTermsOfUseDialog.StartActivity(Main.GetMainActivity(), url, have_chkbox, title);
	}
}
