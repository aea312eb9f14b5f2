/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.events;

import com.soomla.store.domain.PurchasableVirtualItem;

/** A paid market purchase with its receipt. */
public class MarketPurchaseEvent {
	private final PurchasableVirtualItem purchasableVirtualItem;
	private final String payload;
	private final String orderId;
	private final String token;
	private final String originalJson;
	private final String signature;

	public MarketPurchaseEvent(PurchasableVirtualItem purchasableVirtualItem, String payload, String orderId,
			String token, String originalJson, String signature) {
		this.purchasableVirtualItem = purchasableVirtualItem;
		this.payload = payload;
		this.orderId = orderId;
		this.token = token;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public PurchasableVirtualItem getPurchasableVirtualItem() {
		return purchasableVirtualItem;
	}

	public String getPayload() {
		return payload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
