/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.events;

public class RestoreTransactionsFinishedEvent {
	private final boolean success;

	public RestoreTransactionsFinishedEvent(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
