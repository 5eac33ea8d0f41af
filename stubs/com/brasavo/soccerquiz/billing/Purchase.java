/*
 * Stand-in for the in-app billing helper's Purchase: an item the store has sold to the user. No
 * store is reached (see IabHelper).
 */
package com.brasavo.soccerquiz.billing;

public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "Purchase: " + mSku;
	}
}
