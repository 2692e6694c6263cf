/*
 * Lists the URL-scheme hosts a web page can call the app with, each holding a host string and a
 * description, and resolves a host string back to its constant through a lookup map filled once at
 * class load.
 */
package com.nhn.mgc.sdk.common.webview.web2app;

import java.util.HashMap;
import java.util.Map;

public enum WebToAppUrlSchemeHost {
	// urlScheme의 host 역할
	GET_PROFILE("getProfile", "프로필 조회"),
	CPA_LOGIN("CPARequestForLogin", "CPA 최초로그인 보상"),
	CPA_GOAL("CPARequestForGoal", "CPA 목표달성 webView"),
	CPA_GIVE_GOAL("giveCPARequestForGoal", "CPA 목표달성 보상"),
	
	INVITE_CODE_COPY("inviteCodeCopy", "초대 코드 복사");
	
	private static final Map<String, WebToAppUrlSchemeHost> BY_HOST = new HashMap<String, WebToAppUrlSchemeHost>();
	
	static {
	    for (WebToAppUrlSchemeHost urlSchemeHost : WebToAppUrlSchemeHost.values()) {
	    	// urlScheme의 host(key) 로 enum obj 생성(value)
	    	BY_HOST.put(urlSchemeHost.getHost(), urlSchemeHost);
	    }
	}
	
	String host;
	String desc;
	
	WebToAppUrlSchemeHost(String host, String desc) {
		this.host = host;
		this.desc = desc;
	}

	public String getHost() {
		return host;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Returns null for a host string that matches none of the constants; the match is
	 * case-sensitive.
	 */
	public static WebToAppUrlSchemeHost getObjFromHost(String host){
		return BY_HOST.get(host);
	}

}
