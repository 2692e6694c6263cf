package com.belnenex.defender;

import com.belnenex.Main;

public class Defender {

	/** 불법 툴 검사를 끝냅니다 (받고 있는 목록은 중단). */
	public static void Release() {
		Main.IS_USE_ILLEGAL_TOOL_DETECTION = false;
		// Interrupting makes updateList discard whatever part of the list it has downloaded.
		Thread updater = IllegalToolDetector.m_updater;
		if (updater != null) {
			updater.interrupt();
		}
	}
}
