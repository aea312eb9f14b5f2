/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain.virtualCurrencies;

import com.soomla.store.StoreInventory;
import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.exceptions.VirtualItemNotFoundException;
import com.soomla.store.purchaseTypes.PurchaseType;

/** A pack of currency: giving it credits currencyAmount of the currency per pack. */
public class VirtualCurrencyPack extends PurchasableVirtualItem {
	private final int currencyAmount;
	private final String currencyItemId;

	public VirtualCurrencyPack(String name, String description, String itemId, int currencyAmount,
			String currencyItemId, PurchaseType purchaseType) {
		super(name, description, itemId, purchaseType);
		this.currencyAmount = currencyAmount;
		this.currencyItemId = currencyItemId;
	}

	@Override
	public void give(int amount) throws VirtualItemNotFoundException {
		StoreInventory.giveVirtualItem(currencyItemId, currencyAmount * amount);
	}
}
