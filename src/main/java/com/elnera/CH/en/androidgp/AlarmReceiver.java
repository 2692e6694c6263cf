/*
 * Schedules one-shot broadcast alarms that are delivered back to this receiver, and turns each
 * delivery into a notification. setOneTimeAlarm packs the text and a "NOTI" flag into an intent
 * with action "ch_bullet". onReceive reads those extras back, merges the message into the
 * PushMsgBox list and shows a notification unless the flag is "TRUE". SetContext must be called
 * before either alarm method, because both use the stored context.
 */
package com.elnera.CH.en.androidgp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnenex.Utils;

public class AlarmReceiver extends BroadcastReceiver
{
    private static final String TAG_LOG = "AlarmReceiver";
    
    /**
     * Set only by SetContext. The alarm methods use it, while onReceive uses its own context
     * argument.
     */
    private Context receiverContext=null;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG_LOG, intent.getExtras().toString());
    	String message=intent.getStringExtra("Message");
    	String notioff=intent.getStringExtra("NOTI");
    	String title=intent.getStringExtra("title");
    	String ticker=intent.getStringExtra("ticker");
    	
        Log.d(TAG_LOG, "notioff = " + message);    
        
		// Any value other than "TRUE" shows a notification; setOneTimeAlarm writes "TRUE" only
		// when its notioff argument is true.
		if(false == notioff.equals("TRUE"))
		{
			PushMsgList msgList;
			msgList = PushMsgBox.getMsgList(context, message);

			int icon = R.drawable.ic_action_captain;

			// Two or more unread messages switch to the stacked icon.
			if(msgList.mUnreadCnt > 1)
				icon = R.drawable.ic_action_captain_stacked;

			Intent deleteIntent = new Intent(context, PushNotificationDeleteReceiver.class);
			
			Utils.ShowNotificationEx(context, 
					0,									// icon_large
					icon, 								// icon_stat
					0,									// soundID		        		
					ticker, 							// strTicker
					title,			            		// title
					message, 							// strSummary
					msgList.mMsgList,					// messages
					msgList.mUnreadCnt,					// nums
					intent,								// intent
					deleteIntent,						// delIntent
					0);	


		}
        
    }
    
    public void SetContext(Context context)
    {
    	receiverContext=context;
    }
    
    //重设闹钟方法
    public void ResetAllAlram(int MaxPushCount)
    {
        // Cancels request codes 0 through MaxPushCount - 1. PendingIntent matching ignores extras,
        // so an intent with the same component and action finds each alarm. Alarms set with higher
        // request codes are left in place.
        AlarmManager am = (AlarmManager)receiverContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(receiverContext, AlarmReceiver.class);
        intent.setAction("ch_bullet");                
        for(int i=0;i<MaxPushCount;i++)
        {
	        PendingIntent sender = PendingIntent.getBroadcast(receiverContext, i, intent, 0);
	        am.cancel(sender);			       // 알람을 취소한다.
	        sender.cancel();
        }
    }
    
    public void setOneTimeAlarm(long time,int requestCode,String message,String title,String ticker,boolean notioff)
    {  	    	
        AlarmManager am = (AlarmManager)receiverContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(receiverContext, AlarmReceiver.class);
        if(false==notioff)
        {
        	intent.putExtra("NOTI", "FALSE");
        	Log.d(TAG_LOG, "notioff = FALSE");
        }
        	
        else 
        {
        	intent.putExtra("NOTI", "TRUE");
        	Log.d(TAG_LOG, "notioff = TRUE");
        }
        intent.putExtra("Message",message);
        intent.putExtra("title",title);
        intent.putExtra("ticker",ticker);
        intent.setAction("ch_bullet");                     //意图过滤
        Log.d(TAG_LOG, intent.toString());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, and AlarmManager.set cancels any earlier alarm for it, so reusing a code
        // reschedules rather than adds.
        PendingIntent sender = PendingIntent.getBroadcast(receiverContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.d("Message",message);
        am.set(AlarmManager.RTC_WAKEUP, time, sender);   // one-shot alarm at an absolute wall-clock time
    }
}
