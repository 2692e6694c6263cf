/*
 * Checks the mapping from deep-link host names to WebToAppUrlSchemeHost values, where an
 * upper-case GETPROFILE finds nothing. It also checks the SDK info header, which is empty when
 * both SdkState flags are false. Otherwise the header lists SDK version, OS, package, store and
 * app id as quoted key-value pairs.
 */
package com.nhn.mgc.sdk.common;

import static org.junit.Assert.*;

import com.nhn.mgc.sdk.common.info.SDKInfo;
import com.nhn.mgc.sdk.common.webview.web2app.WebToAppUrlSchemeHost;
import com.nhn.mgc.sdk.key.SdkState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebToAppAndSdkInfoTest {
	@Test
	public void hostsAndSdkInfoHeader() throws Exception {
		assertEquals(WebToAppUrlSchemeHost.CPA_GIVE_GOAL, WebToAppUrlSchemeHost.getObjFromHost("giveCPARequestForGoal"));
		assertNull(WebToAppUrlSchemeHost.getObjFromHost("GETPROFILE"));
		SdkState.set(false, false);
		assertEquals("", SDKInfo.getSDKInfoHeader());
		SdkState.set(true, false);
		String header = SDKInfo.getSDKInfoHeader();
		// Each pair is checked on its own, so the order of pairs in the header does not matter.
		for (String pair : new String[] {"sdk_version=\"1.2\"", "os_type=\"android\"", "package=\"com.elnera.CH.en.androidgp\"", "store=\"NAVER\"", "appId=\"1001\""})
			assertTrue(header, header.contains(pair));
	}
}
