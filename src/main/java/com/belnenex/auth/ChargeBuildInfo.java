/*
 * Plain holder for one purchasable item from the server's charge list; Billing matches on m_code
 * and reads m_is_consumable to decide on consumption.
 */
package com.belnenex.auth;

/** 서버가 알려준 상품 하나. */
public class ChargeBuildInfo {
	public String m_code;
	public int m_quantity;
	public int m_price;
	public boolean m_is_consumable;
	public String m_desc;

	public ChargeBuildInfo(String code, int quantity, int price, boolean is_consumable, String desc) {
		m_code = code;
		m_quantity = quantity;
		m_price = price;
		m_is_consumable = is_consumable;
		m_desc = desc;
	}
}
