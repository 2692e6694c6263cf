/*
 * Robolectric check that each SDK screen finds all of its views. Each test starts the SDK on a
 * plain launched activity, then opens a screen the way the game does and builds the activity that
 * was asked for. Reflection then asserts that every View field the screen declares is non-null,
 * except for names passed as absent. The banner test repeats this for each banner position, on the
 * banner and on its panel.
 */
package com.belnenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.belnenex.banner.Banner;
import com.belnenex.chargingstation.ChargingStation;
import com.belnenex.chargingstation.MintShopActivity;
import com.belnenex.event.coupon.CouponActivity;
import com.belnenex.exitapp.ExitAppActivity;
import com.belnenex.general_termsofuse.GeneralTermsOfUseDialog;
import com.belnenex.intro.PictoIntroLogoActivity;
import com.belnenex.notice.NoticeActivity;

import host.Backend;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * A stock colour resource, passed wherever a screen takes a colour.
	 */
	private static final int COLOR = android.R.color.darker_gray;

	/** A launched game activity with the SDK initialised on it, as the game does before any SDK screen. */
	private static Activity main() throws Exception {
		Backend.start();
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d6e7f");
		Main.Init(main, new Handler(Looper.getMainLooper()), "1001", 3, Utils.APP_MARKET_TYPE.GOOGLE_PLAY, 1, "captain_heroes", null, false, false, false, null, 0);
		com.belnenex.event.coupon.Coupon.setRunning(false); // the SDK's one-at-a-time flags are static: a window another test left open
		com.belnenex.exitapp.ExitApp.is_runing = false;
		return main;
	}

	/** Builds the activity the last StartActivity asked for; its onCreate looks every view up. */
	@SuppressWarnings("unchecked")
	private static void open(Activity main, Class<? extends Activity> screen, String... absent) throws Exception {
		// Takes the next queued started intent and removes it, so each open pairs with the one
		// StartActivity just before it; none queued fails on the null intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs the lifecycle through resume with the real intent, so any lookups made in
		// onCreate from its extras have run.
		found(Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get(), absent);
	}

	/** Every View field of the object was found (the absent ones alone stay null). */
	private static void found(Object object, String... absent) throws Exception {
		// Only fields the class itself declares are checked; inherited View fields are not.
		for (Field field : object.getClass().getDeclaredFields()) {
			// Non-View fields are skipped whatever their value.
			if (!View.class.isAssignableFrom(field.getType())) continue;
			field.setAccessible(true);
			String name = field.getName();
			// The message names Class.field; an absent name must be null and any other View field
			// non-null, for example m_chk_termofuse on the privacy page.
			assertEquals(object.getClass().getSimpleName() + "." + name, Arrays.asList(absent).contains(name), field.get(object) == null);
		}
	}

	@Test
	public void everySdkScreenFindsItsViews() throws Exception {
		Activity main = main();
		// the extras that make each screen look up its optional views too
		PictoIntroLogoActivity.StartActivity(main, "1.0", 0, 0f, 0f, Utils.PICTO_AGENCY_TYPE.PICTO_GDCA_KTMEDIA_LOGO);
		open(main, PictoIntroLogoActivity.class);
		NoticeActivity.StartActivity(main, Main.MAIN_HANDLER, COLOR, true, true);
		open(main, NoticeActivity.class);
		CouponActivity.StartActivity(main, COLOR);
		open(main, CouponActivity.class);
		ExitAppActivity.StartActivity(main, COLOR, COLOR, 0xFF00FF00);
		open(main, ExitAppActivity.class);
		GeneralTermsOfUseDialog.StartActivity(main, "terms.example/terms.html", true, "Terms");
		// The terms page is opened with true and expects every view found, m_chk_termofuse
		// included.
		open(main, GeneralTermsOfUseDialog.class);
		GeneralTermsOfUseDialog.StartActivity(main, "http://terms.example/privacy.html", false, "Privacy");
		// The same dialog with false must leave m_chk_termofuse unset and find everything else.
		open(main, GeneralTermsOfUseDialog.class, "m_chk_termofuse");
		// The charging station opens its shop through Open on an initialised instance rather than
		// a static StartActivity.
		ChargingStation station = new ChargingStation();
		station.Initialize(Utils.CHARGING_STATION_MARKET_TYPE.GOOGLE_PLAY);
		station.Open(main);
		open(main, MintShopActivity.class);
	}

	@Test
	public void bannerFindsItsViewsAtTopAndBottom() throws Exception {
		for (Banner.BANNER_POSITION_TYPE position : Banner.BANNER_POSITION_TYPE.values()) {
			// main() runs again for each position, so each banner has its own launched activity
			// and a fresh Main.Init.
			main();
			Banner banner = new Banner();
			banner.Initialize(position, Utils.BANNER_MARKET_TYPE.GOOGLE_PLAY, 1, 1001);
			// With no absent names, none of the banner's own View fields may be null.
			found(banner);
			Field panel = Banner.class.getDeclaredField("m_panel");
			panel.setAccessible(true);
			// The panel field is read by reflection, then held to the same rule.
			found(panel.get(banner));
		}
	}
}
