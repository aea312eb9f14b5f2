/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.events;

public class UnexpectedStoreErrorEvent {
	private final String message;

	public UnexpectedStoreErrorEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
