/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain.virtualGoods;

import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.purchaseTypes.PurchaseType;

/** A good that is bought and kept in the inventory. */
public abstract class VirtualGood extends PurchasableVirtualItem {
	public VirtualGood(String name, String description, String itemId, PurchaseType purchaseType) {
		super(name, description, itemId, purchaseType);
	}
}
