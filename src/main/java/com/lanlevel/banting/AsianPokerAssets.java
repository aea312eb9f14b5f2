/*
 * Declares the in-app store catalogue for the Soomla store: one coin currency, ten coin packs
 * bought through the market, and five single-use emojectile packs bought with coins. Each getter
 * builds a new array from the static constants, so every call hands out the same item objects.
 * Items are linked by id strings: every pack and every good names the currency as
 * "asian_poker_gold", which must match ASIAN_POKER_CURRENCY's item id.
 */
package com.lanlevel.banting;

import com.soomla.store.IStoreAssets;
import com.soomla.store.domain.VirtualCategory;
import com.soomla.store.domain.virtualCurrencies.VirtualCurrency;
import com.soomla.store.domain.virtualCurrencies.VirtualCurrencyPack;
import com.soomla.store.domain.virtualGoods.SingleUsePackVG;
import com.soomla.store.domain.virtualGoods.VirtualGood;
import com.soomla.store.purchaseTypes.PurchaseWithMarket;
import com.soomla.store.purchaseTypes.PurchaseWithVirtualItem;

import java.util.ArrayList;
import java.util.Arrays;

public class AsianPokerAssets implements IStoreAssets {
	public static final int IN_APP_ASSET_VERSION = 2;

	@Override
	public int getVersion() {
		// be sure to increase the version
		// every time you release a new version of your game
		return IN_APP_ASSET_VERSION;
	}

	/** Virtual Items **/
	public static final VirtualCategory EMOJECTILE_CATEGORY = new VirtualCategory(
			"Emojectile", new ArrayList<String>(Arrays.asList("emojectile_bomb_5",
			"emojectile_joker_5", "emojectile_lips_5", "emojectile_missile_5",
			"emojectile_tomato_5")));

	/**
	 * The single category groups the item ids listed in EMOJECTILE_CATEGORY and is returned alone.
	 */
	@Override
	public VirtualCategory[] getCategories() {
		return new VirtualCategory[] { EMOJECTILE_CATEGORY };
	}

	/** Virtual Currencies **/
	public static final VirtualCurrency ASIAN_POKER_CURRENCY = new VirtualCurrency(
			"Coin", "Coin currency", "asian_poker_gold");

	/**
	 * The one currency has item id "asian_poker_gold", the id each pack credits and each good is
	 * charged in.
	 */
	@Override
	public VirtualCurrency[] getCurrencies() {
		return new VirtualCurrency[] { ASIAN_POKER_CURRENCY };
	}

	/** Virtual Currency Packs **/
	public static final VirtualCurrencyPack THREEGOLD_PACK = new VirtualCurrencyPack(
			"Coin Pack 1",
			"29,000 coins",
			"com_lanlevel_banting_coin_3",
			29000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_coin_3", 2.99));

	/**
	 * The description text is kept in step with the coin amount by hand: "50,000 coins" here
	 * matches 50000. Each market product id repeats the pack's item id. At 4.99 for 50,000 this
	 * pack gives about 10,020 coins per unit of price, against about 9,699 for THREEGOLD_PACK's
	 * 29,000 at 2.99.
	 */
	public static final VirtualCurrencyPack FIVEGOLD_PACK = new VirtualCurrencyPack(
			"Coin Pack 2",
			"50,000 coins",
			"com_lanlevel_banting_coin_5",
			50000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_coin_5", 4.99));

	public static final VirtualCurrencyPack TENGOLD_PACK = new VirtualCurrencyPack(
			"Coin Pack 3",
			"110,000 coins",
			"com_lanlevel_banting_coin_10",
			110000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_coin_10", 9.99));

	public static final VirtualCurrencyPack THIRTYGOLD_PACK = new VirtualCurrencyPack(
			"Coin Pack 4",
			"375,000 coins",
			"com_lanlevel_banting_coin_30",
			375000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_coin_30", 29.99));

	public static final VirtualCurrencyPack FIFTYGOLD_PACK = new VirtualCurrencyPack(
			"Coin Pack 5",
			"750,000 coins",
			"com_lanlevel_banting_coin_50",
			750000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_coin_50", 49.99));

	public static final VirtualCurrencyPack SIXTYGOLD_PACK = new VirtualCurrencyPack(
			"Coin Pack 6",
			"2,000,000 coins",
			"com_lanlevel_banting_coin_60",
			2000000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_coin_60", 99.99));

	/**
	 * Promo packs have their own market product ids, using offer_ where the regular packs use
	 * coin_. This one gives 250,000 coins for 2.99, over eight times the 29,000 THREEGOLD_PACK
	 * gives at the same price.
	 */
	public static final VirtualCurrencyPack THREEGOLD_PROMO = new VirtualCurrencyPack(
			"Special Offer 1",
			"Get 250k coins now for a discounted price - time limited offer!",
			"com_lanlevel_banting_offer_3",
			250000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_offer_3", 2.99));

	public static final VirtualCurrencyPack TENGOLD_PROMO = new VirtualCurrencyPack(
			"Special Offer 2",
			"Get 2 Mio coins now for a discounted price - time limited offer!",
			"com_lanlevel_banting_offer_10",
			2000000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_offer_10", 9.99));

	public static final VirtualCurrencyPack FIFTYGOLD_PROMO = new VirtualCurrencyPack(
			"Special Offer 3",
			"Get 25 Mio coins now for a discounted price - time limited offer!",
			"com_lanlevel_banting_offer_50",
			25000000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_offer_50", 49.99));

	/**
	 * The amounts are int literals, so even this largest one, 250,000,000, must stay below
	 * 2,147,483,647; a larger literal would not compile without a long suffix.
	 */
	public static final VirtualCurrencyPack SIXTYGOLD_PROMO = new VirtualCurrencyPack(
			"Special Offer 4",
			"Get 250 Mio coins now for a discounted price - time limited offer!",
			"com_lanlevel_banting_offer_60",
			250000000,
			"asian_poker_gold",
			new PurchaseWithMarket("com_lanlevel_banting_offer_60", 59.99));

	/**
	 * Returns all ten packs, regular ones first; a pack declared above but left out of this array
	 * is not part of the catalogue this class reports.
	 */
	@Override
	public VirtualCurrencyPack[] getCurrencyPacks() {
		return new VirtualCurrencyPack[] { THREEGOLD_PACK, FIVEGOLD_PACK,
				TENGOLD_PACK, THIRTYGOLD_PACK, FIFTYGOLD_PACK, SIXTYGOLD_PACK,
				THREEGOLD_PROMO, TENGOLD_PROMO, FIFTYGOLD_PROMO,
				SIXTYGOLD_PROMO };
	}

	/** Virtual Goods **/
	// Emojectile Goods
	public static final VirtualGood EMOJECTILE_BOMB = new SingleUsePackVG(
			"bomb_5", 5, "Bomb",
			"Emojectile", "emojectile_bomb",
			new PurchaseWithVirtualItem("asian_poker_gold", 2000));

	/**
	 * Every good is built the same way: a single-use pack with amount 5, priced at 2000
	 * "asian_poker_gold" through PurchaseWithVirtualItem, so it is paid in coins rather than
	 * through the market.
	 */
	public static final VirtualGood EMOJECTILE_KISS = new SingleUsePackVG(
			"kiss_5", 5, "Kiss",
			"Emojectile", "emojectile_kiss",
			new PurchaseWithVirtualItem("asian_poker_gold", 2000));

	public static final VirtualGood EMOJECTILE_MISSILE = new SingleUsePackVG(
			"missile_5", 5, "Missile",
			"Emojectile", "emojectile_missile",
			new PurchaseWithVirtualItem("asian_poker_gold", 2000));

	public static final VirtualGood EMOJECTILE_TOMATO = new SingleUsePackVG(
			"tomato_5", 5, "Tomato",
			"Emojectile", "emojectile_tomato",
			new PurchaseWithVirtualItem("asian_poker_gold", 2000));

	public static final VirtualGood EMOJECTILE_JOKER = new SingleUsePackVG(
			"joker_5", 5, "Joker",
			"Emojectile", "emojectile_joker",
			new PurchaseWithVirtualItem("asian_poker_gold", 2000));
	
	/**
	 * Returns the five goods in an order that differs from their declaration order.
	 */
	@Override
	public VirtualGood[] getGoods() {
		return new VirtualGood[] { EMOJECTILE_BOMB, EMOJECTILE_JOKER,
				EMOJECTILE_KISS, EMOJECTILE_MISSILE, EMOJECTILE_TOMATO };
	}
}
