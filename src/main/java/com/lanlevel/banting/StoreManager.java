/*
 * Connects the Soomla store to the game. The constructor registers this object on Soomla's Otto
 * event bus, and the @Subscribe handlers turn billing, service and market-refresh events into
 * three readiness flags, then forward purchases, refunds and restores to the StoreEventListener.
 * The buy methods act only while all three flags are true. buyConsumable records a payload per
 * item id, and onMarketPurchase accepts a purchase only when the payload coming back matches it.
 * Debug messages go to the log and, through the given Handler, to a toast.
 */
package com.lanlevel.banting;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.utils.ObjectMap;
import com.lanlevel.utils.MarketItemDescription;
import com.lanlevel.utils.StoreEventListener;
import com.lanlevel.utils.StoreListener;
import com.soomla.BusProvider;
import com.soomla.SoomlaApp;
import com.soomla.SoomlaConfig;
import com.soomla.store.SoomlaStore;
import com.soomla.store.StoreInventory;
import com.soomla.store.domain.MarketItem;
import com.soomla.store.domain.PurchasableVirtualItem;
import com.soomla.store.events.BillingNotSupportedEvent;
import com.soomla.store.events.BillingSupportedEvent;
import com.soomla.store.events.IabServiceStartedEvent;
import com.soomla.store.events.IabServiceStoppedEvent;
import com.soomla.store.events.MarketItemsRefreshFinishedEvent;
import com.soomla.store.events.MarketItemsRefreshStartedEvent;
import com.soomla.store.events.MarketPurchaseCancelledEvent;
import com.soomla.store.events.MarketPurchaseEvent;
import com.soomla.store.events.MarketRefundEvent;
import com.soomla.store.events.RestoreTransactionsFinishedEvent;
import com.soomla.store.events.SoomlaStoreInitializedEvent;
import com.soomla.store.events.UnexpectedStoreErrorEvent;
import com.soomla.store.exceptions.InsufficientFundsException;
import com.soomla.store.exceptions.VirtualItemNotFoundException;
import com.soomla.store.purchaseTypes.PurchaseWithMarket;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

public class StoreManager implements StoreListener
{
	private boolean billingSupported = false;
	private boolean iabServiceRun = false;
	private boolean marketItemsReady = false;
	private Handler handler;
	private StoreEventListener storeEventListener;
	/**
	 * Payload per item id, saved by buyConsumable; the entry is removed when its purchase event
	 * arrives or the purchase is cancelled.
	 */
	private ObjectMap<String, String> payloads;

	public StoreManager(Handler handler, StoreEventListener storeEventListener)
	{
		this.handler = handler;
		this.storeEventListener = storeEventListener;
		// Registering with the bus is what lets the @Subscribe methods below receive Soomla
		// events.
		BusProvider.getInstance().register(this);
		this.payloads = new ObjectMap<String, String>();
	}

	@Subscribe
	public void onBillingSupported(final BillingSupportedEvent billingSupportedEvent)
	{
		billingSupported = true;
	}

	@Subscribe
	public void onBillingNotSupported(final BillingNotSupportedEvent billingNotSupportedEvent)
	{
		billingSupported = false;
		showToastIfDebug("Billing is not supported");
	}

	@Subscribe
	public void onIabServiceStarted(final IabServiceStartedEvent iabServiceStartedEvent)
	{
		iabServiceRun = true;
	}

	@Subscribe
	public void onIabServiceStopped(final IabServiceStoppedEvent iabServiceStoppedEvent)
	{
		iabServiceRun  =false;
	}

	@Subscribe
	public void onMarketItemsRefreshStarted(final MarketItemsRefreshStartedEvent marketItemsRefreshStartedEvent)
	{
		// Blocks the buy methods while the item list is being refreshed;
		// onMarketItemsRefreshFinished sets it back.
		marketItemsReady = false;
	}

	@Subscribe
	public void onMarketItemsRefreshFinished(final MarketItemsRefreshFinishedEvent marketItemsRefreshFinishedEvent)
	{
		final List<MarketItem> marketItems = marketItemsRefreshFinishedEvent.getMarketItems();
		// Keyed by product id, so if the list holds the same id twice, the last item wins.
		final ObjectMap<String, MarketItemDescription> prices = new ObjectMap<String, MarketItemDescription>();
		for (final MarketItem marketItem : marketItems)
		{
			final MarketItemDescription marketItemDescription = convert(marketItem);
			prices.put(marketItemDescription.getProductId(), marketItemDescription);
		}
		if (storeEventListener != null)
		{
			storeEventListener.onMarketInitialized(prices);
		}
		// Set only after the listener has the prices, so buy calls are allowed only once prices
		// are known.
		marketItemsReady = true;
	}

	@Subscribe
	public void onMarketPurchaseCancelled(final MarketPurchaseCancelledEvent marketPurchaseCancelledEvent)
	{
		// Drops the stored payload so that a later purchase of the same item does not match
		// against it.
		payloads.remove(marketPurchaseCancelledEvent.getPurchasableVirtualItem().getID());
		if (storeEventListener != null)
		{
			storeEventListener.onMarketPurchaseCancelled(marketPurchaseCancelledEvent.getPurchasableVirtualItem().getID());
		}
	}

	@Subscribe
	public void onMarketPurchase(final MarketPurchaseEvent marketPurchaseEvent)
	{
		final PurchasableVirtualItem purchasableVirtualItem = marketPurchaseEvent.getPurchasableVirtualItem();
		final String id = purchasableVirtualItem.getID();

		final String payload = marketPurchaseEvent.getPayload();
		// Removing the entry makes each stored payload good for one purchase event; a second event
		// for the same id finds null and goes to the error branch.
		final String storedPayload = payloads.remove(id);

		// only accept purchases whose payload matches the one stored when the purchase was started
		if (storedPayload != null && payload != null && storedPayload.contentEquals(payload))
		{
			final String signature = marketPurchaseEvent.getSignature();
			final String originalJson = marketPurchaseEvent.getOriginalJson();
			final String token = marketPurchaseEvent.getToken();
			// The cast holds only for items bought through the market; their MarketItem supplies
			// the description passed to the listener.
			final PurchaseWithMarket purchaseWithMarket = (PurchaseWithMarket) purchasableVirtualItem.getPurchaseType();
			final MarketItem marketItem = purchaseWithMarket.getMarketItem();
			final MarketItemDescription marketItemDescription = convert(marketItem);
			final String orderId = marketPurchaseEvent.getOrderId();
			if (storeEventListener != null)
			{
				storeEventListener.onMarketPurchaseSucceeded(marketItemDescription, orderId, payload, token, signature, originalJson);
			}
		}
		else
		{
			if (storeEventListener != null)
			{
				storeEventListener.onMarketPurchaseError(id);
			}
		}
	}

	private MarketItemDescription convert(final MarketItem marketItem)
	{
		// Prices arrive in micros, millionths of the currency unit, so 1990000 micros is 1.99.
		final long marketPriceMicros = marketItem.getMarketPriceMicros();
		final String currencyCode = marketItem.getMarketCurrencyCode();
		final String description = marketItem.getMarketDescription();
		final String title = marketItem.getMarketTitle();
		final String productId = marketItem.getProductId();
		Currency currency = null;
		try
		{
			currency = Currency.getInstance(currencyCode);
		}
		catch(IllegalArgumentException iae)
		{
			// unknown currency code; the raw code is used below
		}
		final String currencySymbol;
		final String price;
		if (currency != null)
		{
			currencySymbol = currency.getSymbol();

			DecimalFormat decimalFormat = new DecimalFormat();
			decimalFormat.setCurrency(currency);
			// With at most two fraction digits and the default locale's separators, 1990000 micros
			// formats as 1.99 and 2500000 as 2.5.
			decimalFormat.setMaximumFractionDigits(2);

			price = decimalFormat.format((double)(marketPriceMicros / 1000000.0));
		}
		else
		{
			currencySymbol = currencyCode;
			// Without a known currency the raw double is used, so 1000000 micros gives 1.0, and
			// the currency code stands in for the symbol.
			price = "" + (double)(marketPriceMicros / 1000000.0);
		}

		return new MarketItemDescription(productId, title, description, currencyCode, currencySymbol, price, marketItem.getPrice());
	}

	@Subscribe
	public void onMarketRefund(final MarketRefundEvent marketRefundEvent)
	{
		showToastIfDebug(marketRefundEvent.getPurchasableVirtualItem().getName() + " was just refunded");
		if (storeEventListener != null)
		{
			storeEventListener.onRefunded(marketRefundEvent.getPurchasableVirtualItem().getID());
		}
	}

	@Subscribe
	public void onUnexpectedErrorInStore(final UnexpectedStoreErrorEvent unexpectedStoreErrorEvent)
	{
		showToastIfDebug("Unexpected error occurred !\n" + unexpectedStoreErrorEvent.getMessage());
	}

	@Subscribe
	public void onRestoreTransactionsFinished(final RestoreTransactionsFinishedEvent restoreTransactionsFinishedEvent)
	{
		if (restoreTransactionsFinishedEvent.isSuccess())
		{
			if (storeEventListener != null)
			{
				storeEventListener.onRestoreTransactionSucceed();
			}
		}
		else
		{
			if (storeEventListener != null)
			{
				storeEventListener.onRestoreTransactionFailed();
			}
		}
	}

	@Subscribe
	public void onSoomlaStoreInitialized(final SoomlaStoreInitializedEvent SoomlaStoreInitializedEvent)
	{
		showToastIfDebug("SoomlaStoreInitialized");
	}

	private void showToastIfDebug(final String msg)
	{
		// Acts only when Soomla debug logging is on; posting through the handler runs the Toast on
		// the handler's thread rather than the caller's.
		if (SoomlaConfig.logDebug)
		{
			Log.v("AsianPoker", msg);
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Toast toast = Toast.makeText(SoomlaApp.getAppContext(), msg, Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
	}

	public boolean isBillingSupported()
	{
		return billingSupported;
	}

	public boolean isIabServiceRun()
	{
		return iabServiceRun;
	}

	public boolean isMarketItemsReady()
	{
		return marketItemsReady;
	}

	@Override
	public boolean buyConsumable(String itemId, String payload)
	{
		// If any flag is false, the method returns false without calling the listener.
		if (billingSupported && iabServiceRun && marketItemsReady)
		{
			try
			{
				// Stored before buy so the payload is in place when the purchase event comes back;
				// a second call for the same item replaces the earlier payload.
				payloads.put(itemId, payload);
				StoreInventory.buy(itemId, payload);
				// True only means the purchase flow started; the outcome arrives later through
				// onMarketPurchase or onMarketPurchaseCancelled.
				return true;
			}
			catch (InsufficientFundsException e)
			{
				showToastIfDebug("Insufficient Fund");
				if (storeEventListener != null)
				{
					storeEventListener.onInsufficientFund(e.getItemId());
				}
			}
			catch (VirtualItemNotFoundException e)
			{
				showToastIfDebug("Invalid item");
				if (storeEventListener != null)
				{
					storeEventListener.onInvalidItem();
				}
			}
		}
		return false;
	}

	@Override
	public boolean buyNonConsumable(String itemId, String uniqueId)
	{
		if (billingSupported && iabServiceRun && marketItemsReady)
		{
			try
			{
				// The second argument goes to buy as the payload; nothing is stored in payloads
				// here.
				StoreInventory.buy(itemId, uniqueId);
				return true;
			}
			catch (InsufficientFundsException e)
			{
				showToastIfDebug("Insufficient Fund");
				if (storeEventListener != null)
				{
					storeEventListener.onInsufficientFund(e.getItemId());
				}
			}
			catch (VirtualItemNotFoundException e)
			{
				showToastIfDebug("Invalid item");
				if (storeEventListener != null)
				{
					storeEventListener.onInvalidItem();
				}
			}
		}

		return false;
	}

	@Override
	public void startShopping()
	{
		// The buy methods stay disabled until an IabServiceStartedEvent sets iabServiceRun.
		SoomlaStore.getInstance().startIabServiceInBg();
	}

	@Override
	public void stopShoppping()
	{
		SoomlaStore.getInstance().stopIabServiceInBg();
	}

	@Override
	public void give(final String itemId, final int count)
	{
		try
		{
			StoreInventory.giveVirtualItem(itemId, count);
		}
		catch(VirtualItemNotFoundException e)
		{
			showToastIfDebug("item not found");
		}
	}

	@Override
	public void take(String itemId, int count)
	{
		try
		{
			StoreInventory.takeVirtualItem(itemId, count);
		}
		catch(VirtualItemNotFoundException e)
		{
			showToastIfDebug("item not found");
		}
	}

	@Override
	public int getCount(String itemId)
	{
		try
		{
			// An unknown item is reported as a balance of 0 rather than as an error.
			return StoreInventory.getVirtualItemBalance(itemId);
		}
		catch(VirtualItemNotFoundException e)
		{
			showToastIfDebug("item not found");
			return 0;
		}
	}

	@Override
	public void restorePurchase()
	{
		// The outcome is reported through onRestoreTransactionsFinished.
		SoomlaStore.getInstance().restoreTransactions();
	}
}
