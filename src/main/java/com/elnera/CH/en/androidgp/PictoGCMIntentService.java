/*
 * Handles incoming push messages. While the app's own process is in the foreground it does
 * nothing; otherwise it URL-decodes the ticker, msg and title extras, records the message in
 * PushMsgBox and posts a notification. The notification's delete intent goes to
 * PushNotificationDeleteReceiver, which clears the stored list. Registration is passed on to the
 * base class, and errors and unregistration are only logged.
 */
package com.elnera.CH.en.androidgp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnenex.Utils;
import com.belnenex.gcm.GCMIntentService;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

public class PictoGCMIntentService extends GCMIntentService {
    private static final String TAG = "PictoGCMIntentService";

    public PictoGCMIntentService() {
        // The string is passed unchanged to the GCMIntentService base constructor.
        super ("CAPTAINHEROES_ZQ");
        Log.d (TAG, "CAPTAINHEROES_ZQ!!");
    }

    @Override
    protected void onMessage (Context context, Intent intent) {
        // No notification while the app itself is in the foreground
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, in which case the foreground check is skipped
        // and the notification is still shown.
        if( procInfos != null ) {
            final String packageName = context.getPackageName();
            for( ActivityManager.RunningAppProcessInfo info : procInfos ) {
                if( info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                    if( info.processName.equals(packageName) ) {
                        return;
                    }
                }
            }
        }

        String ticker = new String();
        String msg = new String();
        String title = new String();
        // The extras are decoded in order, and a failure on one, such as an absent extra, is only
        // printed. Any that come after it stay empty strings.
        try {
            ticker = URLDecoder.decode (intent.getStringExtra ("ticker"), "UTF-8");
            msg = URLDecoder.decode( intent.getStringExtra ("msg"), "UTF-8");
            title = URLDecoder.decode(intent.getStringExtra ("title"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d (TAG, "showMessage!! ticker " + ticker + "MSG " + msg + "title " + title);

        // This runs before the notification so the returned list already holds msg at index 0 and
        // carries the incremented unread count.
        PushMsgList msgList = PushMsgBox.getMsgList(context, msg);
        // For example, the first unread message gives a count of 1 and the single icon, and the
        // second gives 2 and the stacked icon.
        int icon_resource = msgList.mUnreadCnt > 1 ? R.drawable.ic_action_captain_stacked : R.drawable.ic_action_captain;

        Intent delete_intent = new Intent (this, PushNotificationDeleteReceiver.class);
        Utils.ShowNotificationEx (context, 0, icon_resource, 0, ticker, title, msg, msgList.mMsgList, msgList.mUnreadCnt, intent, delete_intent, 0);
    }

    @Override
    protected void onError (Context context, String errorId) {
        Log.d (TAG, "onError!! " + errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d (TAG, "register");
        super.onRegistered (context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d (TAG, "onUnregistered");
    }
}
