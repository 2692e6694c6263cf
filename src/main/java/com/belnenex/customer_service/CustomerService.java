/*
 * Asks the user before opening the customer service web page. Show posts an alert to the UI
 * thread, with texts looked up from string resources by name. OK builds the page address from the
 * game id, the market type and the device PMID, then hands it to the browser through an
 * ACTION_VIEW intent.
 */
package com.belnenex.customer_service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

public class CustomerService {
	private static final String TAG = "PICTO_CS";

	/** Asks first (on the UI thread; the game calls from its own); OK opens the customer service page in the browser, Cancel closes. */
	public static void Show(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
					.setTitle(getString(activity, "picto_cs_alert_title_connecting_msg"))
					.setPositiveButton(getString(activity, "picto_cs_alert_ok_connecting_msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The PMID is computed when OK is pressed, not when the dialog opens.
							String url = "http://auth-server.example/APP_DBIN/CS.php?gameid=" + Main.GAME_ID + "&market=" + Main.APP_MARKET_TYPE_2 + "&pmid=" + Utils.CreatePMID(activity);
							LogUtil.d(TAG, "open " + url);
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					})
					.setNegativeButton(getString(activity, "picto_cs_alert_cancel_connecting_msg"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
			}
		});
	}

	private static String getString(Activity activity, String name) {
		// Throws Resources.NotFoundException when the named string is missing, because
		// getIdentifier then returns 0.
		return activity.getResources().getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}
}
