/*
 * Records, per notice idx, whether the user chose to hide that notice for the rest of the day,
 * which content hash the choice applies to, and when it was made. The record round-trips through
 * JSON via the JSON constructor and toJSONObject.
 */
package com.belnenex.notice;

import com.belnenex.LogUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeWebviewCookie {
	private String m_idx, m_hash;
	private boolean m_show_once_a_day;
	private Date m_updated_date;
	
	NoticeWebviewCookie(String idx, String hash) {
		m_idx = idx;
		// Also stamps the current time as the update date.
		updateShowOnceADay(hash, false);
	}
	
	NoticeWebviewCookie(JSONObject json) {
		try {
			m_idx = json.getString("idx");
			m_hash = json.getString("hash");
			m_show_once_a_day = json.getBoolean("show_once_a_day");
			m_updated_date = new Date(json.getLong("updated_date"));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	void updateShowOnceADay(String hash, boolean show_once_a_day) {
		m_hash = hash;
		m_show_once_a_day = show_once_a_day;
		
		// This timestamp is what isCookieTimeOut compares with today.
		m_updated_date = new Date(System.currentTimeMillis());
	}
	
	String getIDX() { return m_idx; }
	String getHASH() {return m_hash; }
	boolean isShowOnceAday() {return m_show_once_a_day; }
	
	/**
	 * The day of the year and the year are compared, so a tick made just before midnight times out
	 * right after it.
	 */
	boolean isCookieTimeOut() {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(cal.getTime());
		
		int nowDay = cal.get(Calendar.DAY_OF_YEAR);
		int nowYear = cal.get(Calendar.YEAR);
		
		cal.clear();
		cal.setTime(m_updated_date);
		
		int updateDay = cal.get(Calendar.DAY_OF_YEAR);

		LogUtil.d("Picto", "nowDay = " + nowDay + ", updateDay = " + updateDay);
		
		// Example: set on day 365, checked on day 1 of the next year, gives days 365 != 1, so it
		// times out; the same day number in another year also times out through the year check.
		return updateDay != nowDay || cal.get(Calendar.YEAR) != nowYear;
	}
	
	JSONObject toJSONObject() {
		JSONObject json = new JSONObject();

		try {
			json.put("idx", m_idx);
			json.put("hash", m_hash);
			json.put("show_once_a_day", m_show_once_a_day);
			json.put("updated_date", m_updated_date.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
}
