/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.exceptions;

/** The balance of itemId is too low for a purchase. */
public class InsufficientFundsException extends Exception {
	private final String itemId;

	public InsufficientFundsException(String itemId) {
		super("Not enough " + itemId);
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
}
