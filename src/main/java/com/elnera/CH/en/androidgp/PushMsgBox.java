/*
 * Keeps recent push messages and an unread counter in a private SharedPreferences file. Messages
 * are stored under keys msg0 to msg9 as a ring whose newest slot is recentIdx. getMsgList stores
 * one new message and returns it together with the older ones, newest first. removeAllMsgs wipes
 * the file, which also resets the unread count.
 */
package com.elnera.CH.en.androidgp;

import android.content.Context;
import android.content.SharedPreferences;

public class PushMsgBox {

    /**
     * This is both the ring size and the largest array returned. The new message takes entry 0, so
     * at most nine old ones are read back.
     */
    public static int MAX_SAVE_CNT = 10;

    public static String PREF_NAME = "PushPref";
    public static String KEY_UNREAD_COUNT = "unreadCnt";
    public static String KEY_SAVED_COUNT = "savedCnt";
    public static String KEY_RECENT_IDX = "recentIdx";
    public static String KEY_MSG_PREFIX = "msg";

    public static PushMsgList getMsgList(Context ctx, String newMsg) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        int savedMsgCnt = pref.getInt(KEY_SAVED_COUNT, 0);
        String[] msgList;
        int currentRecentIdx;
        int oldMsgCnt;
        if( savedMsgCnt >= MAX_SAVE_CNT ) {
            msgList = new String[MAX_SAVE_CNT];
            currentRecentIdx = 0;
            oldMsgCnt = 0;
        } else {
            msgList = new String[savedMsgCnt+1];
            currentRecentIdx = 0;
            oldMsgCnt = 0;
        }
        msgList[0] = newMsg;

        if( savedMsgCnt > 0 ) {
            int recentIdx = pref.getInt(KEY_RECENT_IDX, 0);
            int nextIdx = recentIdx;

            // Walk the ring buffer backwards from the most recent slot
            while( oldMsgCnt < savedMsgCnt && oldMsgCnt < MAX_SAVE_CNT-1 ) {
                String oldMsg = pref.getString(KEY_MSG_PREFIX + nextIdx, null);
                if( oldMsg == null ) break;

                oldMsgCnt++;
                msgList[oldMsgCnt] = oldMsg;

                nextIdx--;
                if( nextIdx < 0 ) nextIdx = MAX_SAVE_CNT - 1;
            }

            // The new message takes the slot after the old newest one, wrapping from 9 to 0. When
            // nothing is saved yet, it stays at slot 0.
            currentRecentIdx = recentIdx + 1;
            if( currentRecentIdx >= MAX_SAVE_CNT ) currentRecentIdx = 0;
        }

        int unreadCnt = pref.getInt(KEY_UNREAD_COUNT, 0);
        // This rises by one with every message and goes back to zero only when removeAllMsgs
        // clears the file.
        unreadCnt++;

        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_MSG_PREFIX + currentRecentIdx, newMsg);
        edit.putInt(KEY_UNREAD_COUNT, unreadCnt);
        edit.putInt(KEY_RECENT_IDX, currentRecentIdx);
        edit.putInt(KEY_SAVED_COUNT, oldMsgCnt+1);
        edit.commit();

        return new PushMsgList(unreadCnt, msgList);
    }

    public static void removeAllMsgs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }

}
