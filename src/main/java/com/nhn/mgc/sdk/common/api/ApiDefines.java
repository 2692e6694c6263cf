/*
 * Fixed table of API endpoints, each an HTTP method and an absolute url built once from the shared
 * host and a path; ApiHttpClient sends a POST for "POST" and a GET for anything else.
 */
package com.nhn.mgc.sdk.common.api;

public enum ApiDefines {
	GET_PROFILE("GET", "/profile/me"),
	CHECK_STATUS("GET", "/auth/status"),
	UNREGISTER_ACCOUNT("POST", "/account/unregister");

	private static final String API_HOST = "http://game-api.example";
	private final ApiDefine apiDefine;

	ApiDefines(String method, String path) {
		// Host and path are joined as they are, so each path must begin with a slash.
		apiDefine = new ApiDefine(method, API_HOST + path);
	}

	public ApiDefine getApiDefine() {
		return apiDefine;
	}

	public static class ApiDefine {
		private final String method;
		private final String url;

		ApiDefine(String method, String url) {
			this.method = method;
			this.url = url;
		}

		public String getMethod() {
			return method;
		}

		public String getUrl() {
			return url;
		}
	}
}
