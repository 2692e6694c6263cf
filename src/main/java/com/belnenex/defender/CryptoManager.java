/*
 * Encrypts text for the server with AES and returns the ciphertext as lowercase hex. encrypt_md5
 * derives a 16-byte key from the MD5 digest of a key string, while encrypt uses a 16-character key
 * string's UTF-8 bytes directly; both end in the private encrypt.
 */
package com.belnenex.defender;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 서버와 약속된 인코딩: AES/ECB/PKCS5Padding, 소문자 hex. */
public class CryptoManager {

	/** 키는 MD5(key). */
	public static String encrypt_md5(String plain, String key) {
		try {
			return encrypt(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), plain);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 키는 16 바이트 key16 그대로. */
	public static String encrypt(String key16, String plain) {
		try {
			return encrypt(key16.getBytes(StandardCharsets.UTF_8), plain);
		} catch (GeneralSecurityException e) {
			// A key whose UTF-8 bytes are not a valid AES key length raises InvalidKeyException,
			// which surfaces here as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	private static String encrypt(byte[] key, String plain) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
			// Two hex digits per byte: 16 plain bytes pad to 32 cipher bytes, giving 64
			// characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
