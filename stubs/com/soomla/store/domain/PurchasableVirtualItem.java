/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain;

import com.soomla.store.purchaseTypes.PurchaseType;

/** An item that is bought with money (PurchaseWithMarket) or with another item. */
public abstract class PurchasableVirtualItem extends VirtualItem {
	private final PurchaseType purchaseType;

	public PurchasableVirtualItem(String name, String description, String itemId, PurchaseType purchaseType) {
		super(name, description, itemId);
		this.purchaseType = purchaseType;
	}

	public PurchaseType getPurchaseType() {
		return purchaseType;
	}
}
