/*
 * Checks the customer-service confirmation dialog. Its positive button starts an ACTION_VIEW
 * intent for the CS page, with gameid, market type and PMID in the query. Its negative button
 * closes the dialog and starts nothing.
 */
package com.belnenex.customer_service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.belnenex.Screens;
import com.belnenex.Utils;
import com.elnera.CH.en.androidgp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends Screens {
	@Test
	public void confirmOpensThisGamesPageCancelNothing() throws Exception {
		join();
		m_picto.PictoCustomerService();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m_main.getString(R.string.picto_cs_alert_title_connecting_msg), shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// getNextStartedActivity removes the intent it returns. The later assertNull therefore
		// sees only what the cancel path started.
		Intent page = shadowOf(m_main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://auth-server.example/APP_DBIN/CS.php?gameid=1001&market=" + Utils.APP_MARKET_TYPE.GOOGLE_PLAY.get() + "&pmid=" + Utils.CreatePMID(m_main),
				page.getDataString());
		// A second request shows a fresh confirmation, which is read again as the latest alert.
		m_picto.PictoCustomerService();
		idle();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertNull(shadowOf(m_main.getApplication()).getNextStartedActivity());
	}
}
