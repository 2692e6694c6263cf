/*
 * Static flag recording whether the coupon screen runs, plus Show, which opens CouponActivity over
 * the main activity with a background resource.
 */
package com.belnenex.event.coupon;

import com.belnenex.Main;

public class Coupon {
	private static boolean m_is_running = false;

	public static boolean getRunning() { return m_is_running; }

	public static void setRunning(boolean is_running) { m_is_running = is_running; }

	public static void Show(int res_background) {
		CouponActivity.StartActivity(Main.GetMainActivity(), res_background);
	}
}
