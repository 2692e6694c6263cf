/* Stand-in for the Naver store signature check: SHA256withRSA over the purchase JSON with the app's Base64 X.509 public key. */
package com.naver.android.appstore.iap;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks a Base64 SHA256withRSA signature over the UTF-8 purchase JSON; any null argument or
 * exception gives false.
 */
public class AppstoreSecurity {
	static final String ALGORITHM = "SHA256withRSA";

	public static boolean verify(String base64PublicKey, String signedData, String signature) {
		if (base64PublicKey == null || signedData == null || signature == null) return false;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
			Signature verifier = Signature.getInstance(ALGORITHM);
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (Exception e) {
			Log.e("AppstoreSecurity", "signature check failed", e);
			return false;
		}
	}
}
