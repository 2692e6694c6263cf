/* Stand-in for the Naver CPA library's web-to-url links: a CPA page's nmgcpa:// link and the page it leads to (none: the link is a signal). */
package com.nhn.mgc.cpa;

public enum CPAWebToUrlHost {
	PROFILE_SAVE_FINISH("profileSaveFinish", null), CPA_LOGIN("cpaLogin", "http://game-api.example/cpa/login");

	private final String host, page;

	CPAWebToUrlHost(String host, String page) {
		this.host = host;
		this.page = page;
	}

	public String getUrl() {
		return "nmgcpa://" + host;
	}

	String getPage() {
		return page == null ? getUrl() : page;
	}
}
