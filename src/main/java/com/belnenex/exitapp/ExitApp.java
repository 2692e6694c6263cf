/*
 * Opens ExitAppActivity with the given background, button and text color only while the static
 * is_runing flag is false.
 */
package com.belnenex.exitapp;

import android.app.Activity;

public class ExitApp {
	public static boolean is_runing = false;

	public static void Show(Activity activity, int res_background, int res_btn, int text_color) {
		if (!is_runing) ExitAppActivity.StartActivity(activity, res_background, res_btn, text_color);
	}
}
