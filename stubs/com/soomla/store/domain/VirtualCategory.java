/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain;

import java.util.ArrayList;

/** A named group of goods, by item id. */
public class VirtualCategory {
	private final String name;
	private final ArrayList<String> goodsItemIds;

	public VirtualCategory(String name, ArrayList<String> goodsItemIds) {
		this.name = name;
		this.goodsItemIds = goodsItemIds;
	}
}
