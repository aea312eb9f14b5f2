/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store;

import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.domain.VirtualItem;
import com.soomla.store.exceptions.InsufficientFundsException;
import com.soomla.store.exceptions.VirtualItemNotFoundException;

import java.util.HashMap;
import java.util.Map;

/** Buys items and keeps the balance of each item in memory. */
public class StoreInventory {
	private static final Map<String, Integer> balances = new HashMap<String, Integer>();

	public static void buy(String itemId, String payload) throws InsufficientFundsException, VirtualItemNotFoundException {
		VirtualItem item = SoomlaStore.getInstance().getItem(itemId);
		if (!(item instanceof PurchasableVirtualItem)) {
			throw new VirtualItemNotFoundException(itemId);
		}
		((PurchasableVirtualItem) item).getPurchaseType().buy((PurchasableVirtualItem) item, payload);
	}

	public static void giveVirtualItem(String itemId, int amount) throws VirtualItemNotFoundException {
		SoomlaStore.getInstance().getItem(itemId).give(amount);
	}

	public static void takeVirtualItem(String itemId, int amount) throws VirtualItemNotFoundException {
		SoomlaStore.getInstance().getItem(itemId).give(-amount);
	}

	public static int getVirtualItemBalance(String itemId) throws VirtualItemNotFoundException {
		SoomlaStore.getInstance().getItem(itemId);
		synchronized (balances) {
			return getBalance(itemId);
		}
	}

	/** Adds amount (negative to take) to an item's balance, which stays at zero or above. */
	public static void changeBalance(String itemId, int amount) {
		synchronized (balances) {
			balances.put(itemId, Math.max(0, getBalance(itemId) + amount));
		}
	}

	private static int getBalance(String itemId) {
		Integer balance = balances.get(itemId);
		return balance == null ? 0 : balance;
	}
}
