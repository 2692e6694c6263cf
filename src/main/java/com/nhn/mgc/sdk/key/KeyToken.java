/*
 * Decoded channeling key. Payload holds the app's package name, store type and app number, and
 * SecurityValue holds its OAuth consumer key and secret, beside the OS type. Instances come only
 * from this package, where KeyTokenizer builds them from the key's JSON, and none of the fields
 * change afterwards.
 */
package com.nhn.mgc.sdk.key;

public class KeyToken {
	private final Payload payload;
	private final SecurityValue securityValue;
	private final String osType;

	KeyToken(Payload payload, SecurityValue securityValue, String osType) {
		this.payload = payload;
		this.securityValue = securityValue;
		this.osType = osType;
	}

	public Payload getPayload() {
		return payload;
	}

	public SecurityValue getSecurityValue() {
		return securityValue;
	}

	public String getOsType() {
		return osType;
	}

	public static class Payload {
		private final String packageName;
		private final String storeType;
		private final String appNo;

		/**
		 * Values are kept as the JSON gave them, with no format checks.
		 */
		Payload(String packageName, String storeType, String appNo) {
			this.packageName = packageName;
			this.storeType = storeType;
			this.appNo = appNo;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getStoreType() {
			return storeType;
		}

		public String getAppNo() {
			return appNo;
		}
	}

	public static class SecurityValue {
		private final String consumerKey;
		private final String consumerSecret;

		/**
		 * Consumer credentials as decoded; an empty string is kept, not refused.
		 */
		SecurityValue(String consumerKey, String consumerSecret) {
			this.consumerKey = consumerKey;
			this.consumerSecret = consumerSecret;
		}

		public String getConsumerKey() {
			return consumerKey;
		}

		public String getConsumerSecret() {
			return consumerSecret;
		}
	}
}
