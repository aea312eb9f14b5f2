/*
 * Holds one store product's identifier, display text and pricing in final fields that are set in
 * the constructor and read through getters.
 */
package com.lanlevel.utils;

public class MarketItemDescription {
	private final String productId;
	private final String title;
	private final String description;
	private final String currencyCode;
	private final String currencySymbol;
	/**
	 * The price is kept both as display text and as a number, and the two are not checked against
	 * each other.
	 */
	private final String price;
	private final double fixedPrice;

	public MarketItemDescription(String productId, String title, String description, String currencyCode, String currencySymbol, String price, double fixedPrice) {
		this.productId = productId;
		this.title = title;
		this.description = description;
		this.currencyCode = currencyCode;
		this.currencySymbol = currencySymbol;
		this.price = price;
		this.fixedPrice = fixedPrice;
	}

	/**
	 * Boxes the primitive field into a Double, so the result is never null.
	 */
	public Double getFixedPrice() {
		return fixedPrice;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Get currency code for this product.
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getPrice() {
		return price;
	}
}
