/*
 * Callbacks through which a store integration reports initialization with its product
 * descriptions, purchase outcomes, restores, refunds and errors.
 */
package com.lanlevel.utils;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Notify store status changes
 */
public interface StoreEventListener {
	void onMarketPurchaseSucceeded(MarketItemDescription mid, String receiptData, String signatureData, String originalReceipt);
	/**
	 * A second success variant carrying a tag, a product id and a transaction id along with the
	 * receipt and signature.
	 */
	void onMarketPurchaseSucceeded(MarketItemDescription mid, String receiptData, String signatureData, String tag, String productId, String transactionId);
	void onMarketPurchaseCancelled(String productId);
	void onMarketPurchaseError(String errorMessage);
	void onRestoreTransactionSucceed();
	void onRestoreTransactionFailed();
	void onRefunded(String productId);
	void onMarketInitialized(ObjectMap<String, MarketItemDescription> items);
	void onInvalidItem();
	void onInsufficientFund(String productId);
}
