/*
 * Main Cocos2d-x activity of the game. It forwards gamepad motion and key events to
 * InputDeviceUtil before normal handling, gives activity results to Billing first, and pauses or
 * resumes music with the activity lifecycle. mThis holds the most recently created instance for
 * static access.
 */
package com.elnera.CH.en.androidgp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belnenex.auth.Billing;
import com.dorbevan.gameutil.InputDeviceUtil;
import com.dorbevan.gameutil.Miscellany;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugin.PluginWrapper;

public class Captain_heroes_MainActivity extends Cocos2dxActivity {
	public static Captain_heroes_MainActivity mThis = null;

	private final InputDeviceUtil mInputDeviceUtil = new InputDeviceUtil();
	private final Miscellany mMiscellany = new Miscellany();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		PluginWrapper.init(this);
	}

	// 게임패드 스틱은 InputDeviceUtil 로 넘긴다.
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		mInputDeviceUtil.onGenericMotionEvent(event);
		// The util sees every event, but its return value is ignored; the base class decides
		// whether the event is consumed.
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mInputDeviceUtil.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		mInputDeviceUtil.onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	// 네이버 결제 창의 결과는 Billing 으로 넘긴다.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that Billing's Naver helper handles stop here; all others, including every
		// result before any Naver request, go to super.
		if (!Billing.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMiscellany.PauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMiscellany.ResumeMusic();
	}
}
