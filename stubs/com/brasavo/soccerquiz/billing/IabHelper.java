/*
 * Stand-in for the in-app billing helper (IabHelper) and the store behind it. The store takes no
 * payment: setup succeeds, the inventory holds no purchase, a purchase flow ends with "billing
 * unavailable" and getService() answers the same. No store or Google service is reached. Only a
 * test in this package (src/test) can make the store sell, through sPaid; nothing in the app does.
 */
package com.brasavo.soccerquiz.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

	static final int RESPONSE_OK = 0;
	static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	static final int RESPONSE_ITEM_NOT_OWNED = 8;

	/**
	 * Whether the store sells. Only a test may set it; the app has no way to.
	 */
	static boolean sPaid = false;

	/**
	 * The user's purchases not yet consumed, by sku.
	 */
	static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The store's service, as far as the app asks it.
	 */
	public interface BillingService {
		Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
				throws RemoteException;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * @param base64PublicKey the app's licence key; the stand-in store signs nothing to check
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful"));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory(sOwned);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refreshed"), inventory);
			}
		});
	}

	/**
	 * Ends at once: no store screen is started, so the result goes straight to the listener.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final Purchase purchase = sPaid ? new Purchase(sku) : null;
		final IabResult result;
		if (purchase != null) {
			sOwned.put(sku, purchase);
			result = new IabResult(RESPONSE_OK, "Success");
		} else {
			result = new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable: this store takes no payment");
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/**
	 * @return false: no purchase flow waits for an activity result
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result = sOwned.remove(purchase.getSku()) != null
				? new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * Nothing here runs long enough to be waited for, so there is no pending operation to end.
	 */
	public void flagEndAsync() {
	}

	public void dispose() {
	}

	public BillingService getService() {
		return new BillingService() {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				Bundle details = new Bundle();
				details.putInt("RESPONSE_CODE", RESPONSE_BILLING_UNAVAILABLE);
				return details;
			}
		};
	}
}
