/*
 * Declares store operations for starting and stopping shopping, adjusting and reading keyed
 * counts, restoring purchases, and buying items.
 */
package com.lanlevel.utils;

public interface StoreListener {
	void startShopping();

	void stopShoppping();

	void give(String key, int delta);

	void take(String key, int delta);

	int getCount(String key);

	void restorePurchase();

	boolean buyConsumable(String consumable, String transactionTag);

	boolean buyNonConsumable(String nonconsumable, String transactionTag);
}
