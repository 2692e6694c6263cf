/*
 * ProgressDialog used as an indeterminate loading wheel; getInstance builds it with a theme found
 * by resource name and leaves showing it to the caller.
 */
package com.belnenex.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

@SuppressWarnings("deprecation")
public class PictoProgressDialog extends ProgressDialog {
	public PictoProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/** A new, unshown loading wheel (style PictoLoadingWheel) for the context. */
	public static PictoProgressDialog getInstance(Context context, String title, String msg, boolean cancelable, DialogInterface.OnCancelListener cancel_listener) {
		// getIdentifier returns 0 when the package has no style named PictoLoadingWheel.
		PictoProgressDialog dlg = new PictoProgressDialog(context, context.getResources().getIdentifier("PictoLoadingWheel", "style", context.getPackageName()));
		dlg.setTitle(title);
		dlg.setMessage(msg);
		dlg.setIndeterminate(true);
		dlg.setCancelable(cancelable);
		dlg.setOnCancelListener(cancel_listener);
		return dlg;
	}
}
