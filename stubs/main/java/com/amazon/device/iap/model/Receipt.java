/* Stand-in for Amazon IAP Receipt: one purchase */
package com.amazon.device.iap.model;

public final class Receipt {
	private final String m_sku, m_receiptId;
	private final ProductType m_type;
	private final boolean m_canceled;

	public Receipt(String sku, String receiptId, ProductType type, boolean canceled) {
		m_sku = sku;
		m_receiptId = receiptId;
		m_type = type;
		m_canceled = canceled;
	}

	public String getSku() { return m_sku; }
	public String getReceiptId() { return m_receiptId; }
	public ProductType getProductType() { return m_type; }
	public boolean isCanceled() { return m_canceled; }
}
