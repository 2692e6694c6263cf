package com.elnera.CH.en.androidgp;

/**
 * Pairs the unread count with the messages from PushMsgBox.getMsgList, newest first.
 */
public class PushMsgList {
    public int mUnreadCnt;
    public String[] mMsgList;

    public PushMsgList(int unreadCnt, String[] msgList) {
        mUnreadCnt = unreadCnt;
        mMsgList = msgList;
    }
}
