/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store;

import com.soomla.store.domain.VirtualCategory;
import com.soomla.store.domain.virtualCurrencies.VirtualCurrency;
import com.soomla.store.domain.virtualCurrencies.VirtualCurrencyPack;
import com.soomla.store.domain.virtualGoods.VirtualGood;

/** The game's store catalog. */
public interface IStoreAssets {
	int getVersion();

	VirtualCurrency[] getCurrencies();

	VirtualGood[] getGoods();

	VirtualCurrencyPack[] getCurrencyPacks();

	VirtualCategory[] getCategories();
}
