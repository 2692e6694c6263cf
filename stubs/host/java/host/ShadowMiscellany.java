/* Stand-in for the game engine's native side of Miscellany (its JNI functions): records and logs each call. */
package host;

import static host.ShadowInputDeviceUtil.record;

import com.dorbevan.gameutil.Miscellany;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Miscellany.class)
public class ShadowMiscellany {
	/** Every native call, oldest first, as "Name(arg, ...)". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	@Resetter
	public static void reset() { CALLS.clear(); }

	@Implementation
	protected void StopMusic() { record(CALLS, "StopMusic"); }

	@Implementation
	protected void ReStartMusic() { record(CALLS, "ReStartMusic"); }

	@Implementation
	protected void PauseMusic() { record(CALLS, "PauseMusic"); }

	@Implementation
	protected void ResumeMusic() { record(CALLS, "ResumeMusic"); }

	@Implementation
	protected static void ProcessJNIResult(String strJSON) { record(CALLS, "ProcessJNIResult", strJSON); }

	@Implementation
	protected static void GoogleLoginResult(String strJSON) { record(CALLS, "GoogleLoginResult", strJSON); }
}
