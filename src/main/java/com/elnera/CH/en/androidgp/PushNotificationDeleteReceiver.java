/*
 * Clears all stored push messages and the unread count when the notification's delete intent is
 * delivered.
 */
package com.elnera.CH.en.androidgp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushMsgBox.removeAllMsgs(context);
    }
}
