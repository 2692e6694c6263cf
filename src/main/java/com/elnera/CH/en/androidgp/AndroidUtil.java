/*
 * Forwards text to a Handler as messages; call SetHandler before SetString.
 */
package com.elnera.CH.en.androidgp;

import android.os.Handler;

public class AndroidUtil 
{
	public Handler handle;
	
	public void SetHandler(Handler handler)
	{
		handle=handler;
	}
	
	public void SetString(int what,String text)
	{
		handle.sendMessage(handle.obtainMessage(what, text));
	}
	
}
