/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain.virtualCurrencies;

import com.soomla.store.domain.VirtualItem;

/** A currency kept in the inventory's balances. */
public class VirtualCurrency extends VirtualItem {
	public VirtualCurrency(String name, String description, String itemId) {
		super(name, description, itemId);
	}
}
