/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.exceptions;

/** No item of the catalog has this id. */
public class VirtualItemNotFoundException extends Exception {
	public VirtualItemNotFoundException(String itemId) {
		super("No item with id " + itemId);
	}
}
