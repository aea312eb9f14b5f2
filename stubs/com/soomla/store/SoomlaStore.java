/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store;

import com.soomla.BusProvider;
import com.soomla.store.domain.MarketItem;
import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.domain.VirtualItem;
import com.soomla.store.events.BillingSupportedEvent;
import com.soomla.store.events.IabServiceStartedEvent;
import com.soomla.store.events.IabServiceStoppedEvent;
import com.soomla.store.events.MarketItemsRefreshFinishedEvent;
import com.soomla.store.events.MarketItemsRefreshStartedEvent;
import com.soomla.store.events.MarketPurchaseCancelledEvent;
import com.soomla.store.events.MarketPurchaseEvent;
import com.soomla.store.events.RestoreTransactionsFinishedEvent;
import com.soomla.store.events.SoomlaStoreInitializedEvent;
import com.soomla.store.exceptions.VirtualItemNotFoundException;
import com.soomla.store.purchaseTypes.PurchaseWithMarket;
import com.squareup.otto.Bus;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store: keeps the catalog and stands in for the app store's billing service. Events are posted
 * on the bus on the calling thread. Market purchases are answered unpaid (cancelled) unless a test
 * has called {@link #setPaidForTests(boolean)}.
 */
public class SoomlaStore {
	private static final SoomlaStore INSTANCE = new SoomlaStore();
	private static volatile boolean paidForTests;

	private final Map<String, VirtualItem> items = new LinkedHashMap<String, VirtualItem>();
	private int orders;

	public static SoomlaStore getInstance() {
		return INSTANCE;
	}

	/** For tests only: true makes the billing stand-in answer market purchases as paid. */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	public synchronized boolean initialize(IStoreAssets storeAssets) {
		items.clear();
		List<VirtualItem> all = new ArrayList<VirtualItem>();
		all.addAll(Arrays.asList(storeAssets.getCurrencies()));
		all.addAll(Arrays.asList(storeAssets.getCurrencyPacks()));
		all.addAll(Arrays.asList(storeAssets.getGoods()));
		for (VirtualItem item : all) {
			items.put(item.getID(), item);
		}
		BusProvider.getInstance().post(new SoomlaStoreInitializedEvent());
		return true;
	}

	public synchronized VirtualItem getItem(String itemId) throws VirtualItemNotFoundException {
		VirtualItem item = items.get(itemId);
		if (item == null) {
			throw new VirtualItemNotFoundException(itemId);
		}
		return item;
	}

	/** Starts billing and reads the market's details of every item sold for money. */
	public void startIabServiceInBg() {
		Bus bus = BusProvider.getInstance();
		// Billing is always reported as supported here, so BillingNotSupportedEvent is never
		// posted.
		bus.post(new BillingSupportedEvent());
		bus.post(new IabServiceStartedEvent());
		bus.post(new MarketItemsRefreshStartedEvent());
		List<MarketItem> marketItems = new ArrayList<MarketItem>();
		synchronized (this) {
			for (VirtualItem item : items.values()) {
				if (item instanceof PurchasableVirtualItem
						&& ((PurchasableVirtualItem) item).getPurchaseType() instanceof PurchaseWithMarket) {
					MarketItem marketItem = ((PurchaseWithMarket) ((PurchasableVirtualItem) item).getPurchaseType()).getMarketItem();
					// Unlike the real store, which reads these details from the app store, this
					// stub takes the title and description from the catalog item, always uses USD
					// and derives micros from the base price: 0.99 gives Math.round(989999.99...)
					// = 990000.
					marketItem.setMarketDetails(item.getName(), item.getDescription(), "USD",
							Math.round(marketItem.getPrice() * 1000000));
					marketItems.add(marketItem);
				}
			}
		}
		bus.post(new MarketItemsRefreshFinishedEvent(marketItems));
	}

	public void stopIabServiceInBg() {
		BusProvider.getInstance().post(new IabServiceStoppedEvent());
	}

	/** The stand-in's market holds no earlier purchases, so there is nothing to restore. */
	public void restoreTransactions() {
		BusProvider.getInstance().post(new RestoreTransactionsFinishedEvent(true));
	}

	/**
	 * The billing service: unpaid, the purchase is cancelled; paid (tests only), it posts the
	 * receipt and credits the item.
	 */
	public void buyWithMarket(PurchasableVirtualItem item, MarketItem marketItem, String payload) {
		if (!paidForTests) {
			BusProvider.getInstance().post(new MarketPurchaseCancelledEvent(item));
			return;
		}
		long time = System.currentTimeMillis();
		String orderId;
		synchronized (this) {
			orderId = "SI." + time + "." + (++orders);
		}
		String token = UUID.randomUUID().toString();
		Map<String, Object> receipt = new LinkedHashMap<String, Object>();
		receipt.put("orderId", orderId);
		receipt.put("productId", marketItem.getProductId());
		receipt.put("purchaseTime", time);
		receipt.put("purchaseState", 0);
		receipt.put("developerPayload", payload);
		receipt.put("purchaseToken", token);
		String originalJson = new JSONObject(receipt).toString();
		try {
			// This signature is only a Base64 SHA-256 digest of the receipt JSON, not an RSA
			// signature made by Google Play's billing.
			String signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
					.digest(originalJson.getBytes(StandardCharsets.UTF_8)));
			item.give(1);
			BusProvider.getInstance().post(new MarketPurchaseEvent(item, payload, orderId, token, originalJson, signature));
		} catch (NoSuchAlgorithmException | VirtualItemNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
