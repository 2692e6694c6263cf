package com.belnenex.auth;

import org.json.JSONObject;

/** 인증된 사용자 정보 (ON_AUTH_SUCCESSED 로 전달). */
public class UserInfo {
	/**
	 * Both fields start at their defaults: m_desc null and m_seq 0.
	 */
	public JSONObject m_desc;
	public int m_seq;
}
