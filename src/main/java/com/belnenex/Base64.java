/*
 * Wraps java.util.Base64: encode returns standard Base64 text, and decode uses the MIME decoder,
 * which skips line breaks, and reads the bytes as UTF-8.
 */
package com.belnenex;

import java.nio.charset.StandardCharsets;

public class Base64 {

	public static String encode(byte[] original) {
		return java.util.Base64.getEncoder().encodeToString(original);
	}

	/** 디코딩한 바이트를 UTF-8 문자열로 돌려줍니다 (줄바꿈은 무시). */
	public static String decode(byte[] encoded) {
		return new String(java.util.Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
