package com.dorbevan.gameutil;

import android.os.Handler;

//정적변수를 동적변수의 지역변수로 옮겨주기 위한 클라스
public class StaticToDynamicHandler {
	
	//인터페스용 Handle변수
	public Handler handle;		
	
	//지역변수의 포인트 쎄트
	public void SetHandler(Handler handler)
	{
		handle = handler;
	}	
	
	//글자렬을 지역화면으로 전송
	public void SetString(int HandleCode,String StrData)
	{
		// SetHandler must be called first; the message carries HandleCode as what and StrData as
		// obj, and runs on the handler's thread.
		handle.sendMessage(handle.obtainMessage(HandleCode,StrData));
	}
}
