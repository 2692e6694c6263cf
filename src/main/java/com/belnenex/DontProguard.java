package com.belnenex;

/** 난독화에서 제외할 클래스 표시 (JavaScript 브리지 등). */
public interface DontProguard {
}
