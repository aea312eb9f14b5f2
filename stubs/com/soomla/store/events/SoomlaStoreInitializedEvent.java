/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.events;

public class SoomlaStoreInitializedEvent {
}
