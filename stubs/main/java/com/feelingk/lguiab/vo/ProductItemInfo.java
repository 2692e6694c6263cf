/* Stand-in for the LG U+ in-app billing product info: an owned item */
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
	public final String productId;

	public ProductItemInfo(String productId) {
		this.productId = productId;
	}
}
