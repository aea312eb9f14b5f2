/* Stands in for the Soomla store SDK (billing stand-in, no real store). */
package com.soomla.store.domain;

/** A product of the app store: its id and base price, and the details the market reports. */
public class MarketItem {
	private final String productId;
	private final double price;
	private String marketTitle;
	private String marketDescription;
	private String marketCurrencyCode;
	private long marketPriceMicros;

	public MarketItem(String productId, double price) {
		this.productId = productId;
		this.price = price;
	}

	/** Called when the market's product list has been read. */
	public void setMarketDetails(String title, String description, String currencyCode, long priceMicros) {
		marketTitle = title;
		marketDescription = description;
		marketCurrencyCode = currencyCode;
		marketPriceMicros = priceMicros;
	}

	public String getProductId() {
		return productId;
	}

	public double getPrice() {
		return price;
	}

	public String getMarketTitle() {
		return marketTitle;
	}

	public String getMarketDescription() {
		return marketDescription;
	}

	public String getMarketCurrencyCode() {
		return marketCurrencyCode;
	}

	public long getMarketPriceMicros() {
		return marketPriceMicros;
	}
}
