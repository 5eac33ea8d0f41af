/*
 * Stand-in for the in-app billing helper's Inventory: the purchases the user owns. No store is
 * reached (see IabHelper).
 */
package com.brasavo.soccerquiz.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchases;

	Inventory(Map<String, Purchase> purchases) {
		mPurchases = new HashMap<String, Purchase>(purchases);
	}

	/**
	 * @return the owned purchase of the sku, or null
	 */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
