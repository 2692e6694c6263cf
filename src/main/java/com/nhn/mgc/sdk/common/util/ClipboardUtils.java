/*
 * Puts text on the clipboard as plain text, using the text as the clip's label too, then shows a
 * short toast; the toast needs a thread with a looper, usually the main one.
 */
package com.nhn.mgc.sdk.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {
	public static void copyStringToClipboard(Context context, String text, String toastMessage) {
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
		Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
	}
}
