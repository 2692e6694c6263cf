package com.belnenex.version_check;

import org.json.JSONObject;

/** The version server's last answer. */
public class VersionInfo {
	/**
	 * Public, and null until some caller assigns it.
	 */
	public JSONObject m_jDesc;
}
