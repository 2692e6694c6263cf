/*
 * Checks that getMyProfile succeeds only when Backend's /profile/me lists exactly one profile,
 * whose result carries a member number, while zero or two profiles give error 9301.
 */
package com.nhn.mgc.sdk.profile;

import static org.junit.Assert.*;

import com.nhn.mgc.sdk.key.SdkState;
import host.Backend;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {
	@Test
	public void oneProfileOnlyIsMine() throws Exception {
		SdkState.set(true, true);
		SdkState.Rec r = new SdkState.Rec();
		ProfileManager.getInstance().getMyProfile(r);
		// await empties the recorded events, so each later await sees only the next call's
		// outcome.
		assertEquals("success", r.await());
		assertTrue(new JSONObject(r.bundle.getString("result")).has(ProfileManager.PROFILE_KEY_MEMBER_NUMBER));
		Backend.setProfiles(0, "Y");
		ProfileManager.getInstance().getMyProfile(r);
		assertEquals("error 9301", r.await());
		Backend.setProfiles(2, "Y");
		ProfileManager.getInstance().getMyProfile(r);
		assertEquals("error 9301", r.await());
	}
}
