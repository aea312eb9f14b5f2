/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain;

import com.soomla.store.StoreInventory;
import com.soomla.store.exceptions.VirtualItemNotFoundException;

/** An item of the catalog, known by its item id. */
public abstract class VirtualItem {
	private final String name;
	private final String description;
	private final String itemId;

	public VirtualItem(String name, String description, String itemId) {
		this.name = name;
		this.description = description;
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getID() {
		return itemId;
	}

	/** Adds amount of this item to the balances; packs credit what they hold instead. */
	public void give(int amount) throws VirtualItemNotFoundException {
		StoreInventory.changeBalance(itemId, amount);
	}
}
