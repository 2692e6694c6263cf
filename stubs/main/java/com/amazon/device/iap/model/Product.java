/* Stand-in for Amazon IAP Product: one catalogue entry */
package com.amazon.device.iap.model;

public final class Product {
	private final String m_sku, m_title, m_description, m_price;
	private final ProductType m_type;

	public Product(String sku, ProductType type, String title, String description, String price) {
		m_sku = sku;
		m_type = type;
		m_title = title;
		m_description = description;
		m_price = price;
	}

	public String getSku() { return m_sku; }
	public ProductType getProductType() { return m_type; }
	public String getTitle() { return m_title; }
	public String getDescription() { return m_description; }
	public String getPrice() { return m_price; }
}
