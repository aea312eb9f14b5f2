/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.events;

import com.soomla.store.domain.PurchasableVirtualItem;

public class MarketRefundEvent {
	private final PurchasableVirtualItem purchasableVirtualItem;

	public MarketRefundEvent(PurchasableVirtualItem purchasableVirtualItem) {
		this.purchasableVirtualItem = purchasableVirtualItem;
	}

	public PurchasableVirtualItem getPurchasableVirtualItem() {
		return purchasableVirtualItem;
	}
}
