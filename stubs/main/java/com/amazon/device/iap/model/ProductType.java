/* Stand-in for Amazon IAP ProductType: the kind of a product */
package com.amazon.device.iap.model;

public enum ProductType { CONSUMABLE }
