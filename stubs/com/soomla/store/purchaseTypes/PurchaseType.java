/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.purchaseTypes;

import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.exceptions.InsufficientFundsException;
import com.soomla.store.exceptions.VirtualItemNotFoundException;

/** How an item is paid for. */
public abstract class PurchaseType {
	public abstract void buy(PurchasableVirtualItem item, String payload)
			throws InsufficientFundsException, VirtualItemNotFoundException;
}
