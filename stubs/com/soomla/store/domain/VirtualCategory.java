/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain;

import java.util.ArrayList;

/** A named group of goods, by item id. The store stand-in reads no category, so none is kept. */
public class VirtualCategory {
	public VirtualCategory(String name, ArrayList<String> goodsItemIds) {
	}
}
