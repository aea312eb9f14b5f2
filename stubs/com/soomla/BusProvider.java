/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The one event bus that store events are posted on, from any thread. */
public class BusProvider {
	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

	public static Bus getInstance() {
		return BUS;
	}
}
