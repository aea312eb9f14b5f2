/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.purchaseTypes;

import com.soomla.store.StoreInventory;
import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.exceptions.InsufficientFundsException;
import com.soomla.store.exceptions.VirtualItemNotFoundException;

/** Paid with amount of another item (a currency) from the inventory. */
public class PurchaseWithVirtualItem extends PurchaseType {
	private final String targetItemId;
	private final int amount;

	public PurchaseWithVirtualItem(String targetItemId, int amount) {
		this.targetItemId = targetItemId;
		this.amount = amount;
	}

	@Override
	public void buy(PurchasableVirtualItem item, String payload)
			throws InsufficientFundsException, VirtualItemNotFoundException {
		if (StoreInventory.getVirtualItemBalance(targetItemId) < amount) {
			throw new InsufficientFundsException(targetItemId);
		}
		item.give(1);
		StoreInventory.takeVirtualItem(targetItemId, amount);
	}
}
