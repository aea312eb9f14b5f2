/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.events;

import com.soomla.store.domain.MarketItem;

import java.util.List;

/** The market's product list was read: one MarketItem per product with its market details. */
public class MarketItemsRefreshFinishedEvent {
	private final List<MarketItem> marketItems;

	public MarketItemsRefreshFinishedEvent(List<MarketItem> marketItems) {
		this.marketItems = marketItems;
	}

	public List<MarketItem> getMarketItems() {
		return marketItems;
	}
}
