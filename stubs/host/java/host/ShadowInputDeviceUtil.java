/* Stand-in for the game engine's native side of InputDeviceUtil (its JNI functions): records and logs each call. */
package host;

import com.dorbevan.gameutil.InputDeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(InputDeviceUtil.class)
public class ShadowInputDeviceUtil {
	/** Every native call, oldest first, as "Name(arg, ...)". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	static void record(List<String> calls, String name, Object... args) {
		String call = name + "(" + Arrays.toString(args).replaceAll("^\\[|\\]$", "") + ")";
		calls.add(call);
		System.out.println("[native] " + call);
	}

	@Resetter
	public static void reset() { CALLS.clear(); }

	@Implementation
	protected void KeyDown(int keyCode) { record(CALLS, "KeyDown", keyCode); }

	@Implementation
	protected void KeyUP(int keyCode) { record(CALLS, "KeyUP", keyCode); }

	@Implementation
	protected void LeftStick(float x, float y) { record(CALLS, "LeftStick", x, y); }

	@Implementation
	protected void RightStick(float z, float rz) { record(CALLS, "RightStick", z, rz); }
}
