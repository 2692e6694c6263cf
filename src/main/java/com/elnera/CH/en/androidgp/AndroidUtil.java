package com.elnera.CH.en.androidgp;

import android.os.Handler;

public class AndroidUtil 
{
	public Handler handle;
	
	public void SetHandler(Handler inputhandle)
	{
		handle=inputhandle;
	}
	
	public void SetString(int handlercode,String instring)
	{
		handle.sendMessage(handle.obtainMessage(handlercode, instring));
	}
	
}
