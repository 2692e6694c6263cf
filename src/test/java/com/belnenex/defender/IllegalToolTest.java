/*
 * Tests the illegal-tool check that a checkIllegalTools message to IAPPicto triggers. A matching
 * running process is reported, and so is a matching installed package when init's last argument is
 * 2 but not when it is 1. Each report goes through an ErrorMessageBox result plus an alert. A tool
 * list that fails to download is reported the same way, and after Main.Release nothing is
 * reported.
 */
package com.belnenex.defender;

import static com.belnenex.SdkSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import com.belnenex.Main;
import com.belnenex.Utils;
import java.util.List;
import org.cocos2dx.plugin.IAPPicto;
import org.cocos2dx.plugin.IAPWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IllegalToolTest {
	static final String CHECK = "{\"CallFunction\":\"checkIllegalTools\"}";

	/**
	 * Returns the alert text for one check, or null when the check produced no wrapper result. Any
	 * report must carry error code 44444444 and the title Illegal Tools.
	 */
	private static String reported(IAPPicto p) throws Exception {
		IAPWrapper.RESULTS.clear();
		p.MessageReceiveProcess(CHECK);
		settle();
		if (IAPWrapper.RESULTS.isEmpty()) return null;
		assertEquals(44444444, message("ErrorMessageBox").getInt("errorCode"));
		assertEquals("Illegal Tools", title(alert()));
		return shadowOf(alert()).getMessage().toString();
	}

	@Test
	public void runningListedToolIsReportedUntilRelease() throws Exception {
		Activity a = launch();
		IAPPicto p = picto("1001", "3");
		assertNull(reported(p));
		ActivityManager.RunningAppProcessInfo tool = new ActivityManager.RunningAppProcessInfo("com.example.speedcheat", 4242, null);
		shadowOf((ActivityManager) a.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(tool));
		assertTrue(reported(p).startsWith("Illegal tool [ com.example.speedcheat ] is detected !!!"));
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// After Main.Release, the same running tool is no longer reported.
		Main.Release();
		assertNull(reported(p));
	}

	@Test
	public void listNotSavedIsReported() throws Exception {
		launch();
		IAPPicto[] p = new IAPPicto[1];
		// Creating the plugin behind a proxy on a closed port makes the list download fail. The
		// one-element array lets the lambda hand the instance out.
		proxy(closedPort(), () -> p[0] = picto("1001", "3"));
		assertTrue(reported(p[0]).startsWith("Illegal tool list file load failed !!!"));
	}

	@Test
	public void installedToolCountsFromLevelTwo() throws Exception {
		Activity a = launch();
		init(a, "1001", 3, false, 2);
		settle();
		PackageInfo tool = new PackageInfo();
		tool.packageName = "com.example.memoryhacker";
		shadowOf(a.getPackageManager()).installPackage(tool);
		assertEquals("com.example.memoryhacker", Utils.getRunningIllegalTool());
		// Re-initialising with the last argument at 1 stops installed packages from counting.
		init(a, "1001", 3, false, 1);
		assertNull(Utils.getRunningIllegalTool());
		settle();
	}
}
