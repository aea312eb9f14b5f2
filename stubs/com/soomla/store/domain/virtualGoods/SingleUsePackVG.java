/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain.virtualGoods;

import com.soomla.store.StoreInventory;
import com.soomla.store.exceptions.VirtualItemNotFoundException;
import com.soomla.store.purchaseTypes.PurchaseType;

/** A pack of goodAmount uses of the good goodItemId; giving it credits that good. */
public class SingleUsePackVG extends VirtualGood {
	private final String goodItemId;
	private final int goodAmount;

	public SingleUsePackVG(String goodItemId, int goodAmount, String name, String description, String itemId,
			PurchaseType purchaseType) {
		super(name, description, itemId, purchaseType);
		this.goodItemId = goodItemId;
		this.goodAmount = goodAmount;
	}

	@Override
	public void give(int amount) throws VirtualItemNotFoundException {
		StoreInventory.giveVirtualItem(goodItemId, goodAmount * amount);
	}
}
