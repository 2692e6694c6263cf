/*
 * Gate over android.util.Log: each level method forwards its tag, message and any throwable only
 * while the shared flag is on.
 */
package com.belnenex;

import android.util.Log;

public class LogUtil
{
	/**
	 * Starts false; Main.Init sets it true in debug mode but never resets it to false.
	 */
	public static boolean m_bShowLog = false;
	
	public static void v(String tag, String msg)
	{
		if(m_bShowLog)
		{
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag, String msg) 
	{
		if(m_bShowLog)
		{
			Log.d(tag, msg);
		}
	} 
	
	public static void i(String tag, String msg)
	{
		if(m_bShowLog)
		{
			Log.i(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) 
	{
		if(m_bShowLog)
		{
			Log.w(tag, msg);
		}
	}
	
	public static void e(String tag, String msg)  
	{
		if(m_bShowLog)
		{
			Log.e(tag, msg);
		}
	}
	public static void e(String tag, String msg, Throwable tr) 
	{
		if(m_bShowLog)
		{
			Log.e(tag, msg, tr);
		}
	}
}
