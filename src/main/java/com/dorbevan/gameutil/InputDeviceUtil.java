/*
 * Relays gamepad and joystick input to native code. Motion events are filtered by source, and each
 * stick's two axes are read with small values inside the device's flat range turned into zero: X/Y
 * go to LeftStick and Z/RZ go to RightStick. Key presses and releases reach KeyDown and KeyUP only
 * on their first event. The class overrides nothing, so its owner must forward the Activity's
 * events into these methods.
 */
package com.dorbevan.gameutil;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class InputDeviceUtil
{
	public  void onGenericMotionEvent( MotionEvent event ) 
	{
		// 입력장치정보를 장치ID와 원천에 의하여 얻는다.
		int deviceId = event.getDeviceId();	
		// The source is a bit mask and one device can report several classes, so each class is
		// tested by masking rather than by equality.
		int eventSource = event.getSource();
		
		// 게임패드나 조이스틱에서 온 사건일때
		if(deviceId != MotionEvent.INVALID_POINTER_ID && 
				(	(eventSource & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD || 
					(eventSource & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK ) )
		{
			// 왼손 스틱의 x, y축 변위를 얻는다.
			float x_move = getCenteredAxis(event, MotionEvent.AXIS_X, -1);
			float y_move = getCenteredAxis(event, MotionEvent.AXIS_Y, -1);
			
			// 왼쪽변위처리
			LeftStick( x_move, y_move);

			// 오른손 스틱의 x, y축 변위를 얻는다.
			x_move = getCenteredAxis(event, MotionEvent.AXIS_Z, -1);
			// Z and RZ carry the right stick on a standard gamepad; -1 selects the current sample
			// rather than a historical one.
			y_move = getCenteredAxis(event, MotionEvent.AXIS_RZ, -1);
			
			// 오른스틱변위처리
			RightStick( x_move, y_move );
		}
	}
	
	// Key다운사건 처리
    public  void onKeyDown( int keyCode, KeyEvent event ) 
    {
        // A held key sends repeated events with rising repeat counts; only count 0 is forwarded,
        // so native code sees one press per hold.
        if ( event.getRepeatCount() == 0 ) 
            KeyDown(keyCode);
    }
    
    public void onKeyUp( int keyCode, KeyEvent event ) 
    {
        if ( event.getRepeatCount() == 0 ) 
            KeyUP(keyCode);
    }
	
	// 스틱의 변위값얻기
	private static float getCenteredAxis( MotionEvent event, int axis, int historyPos ) 
	{
		// The range is looked up for this event's source; a device without this axis gives null,
		// and the method then returns 0.
		final InputDevice.MotionRange range = event.getDevice().getMotionRange(axis, event.getSource());

		// 평형점범위(flat)안의 작은 변위는 0으로 처리한다.
		if(range != null) 
		{
			final float flat = range.getFlat();
			final float value = historyPos < 0 ? event.getAxisValue(axis): event.getHistoricalAxisValue(axis, historyPos);
			// Dead zone example: with flat 0.1, a value of 0.05 returns 0 while -0.3 is returned
			// unchanged.
			if(Math.abs(value) > flat)
				return value;
		}
		return 0;
	}

	// 기기 키
	public native void KeyDown( int keyCode );
	public native void KeyUP( int keyCode );
	
	// 스틱변위
	public native void LeftStick( float x, float y );
	public native void RightStick( float z, float rz );
}
