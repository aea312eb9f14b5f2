/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.purchaseTypes;

import com.soomla.store.SoomlaStore;
import com.soomla.store.domain.MarketItem;
import com.soomla.store.domain.PurchasableVirtualItem;

/** Paid with money through the app store's billing. */
public class PurchaseWithMarket extends PurchaseType {
	private final MarketItem marketItem;

	public PurchaseWithMarket(String productId, double price) {
		marketItem = new MarketItem(productId, price);
	}

	public MarketItem getMarketItem() {
		return marketItem;
	}

	@Override
	public void buy(PurchasableVirtualItem item, String payload) {
		SoomlaStore.getInstance().buyWithMarket(item, marketItem, payload);
	}
}
