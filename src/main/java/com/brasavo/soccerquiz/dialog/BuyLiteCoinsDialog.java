/*
 * Shows a non-cancellable dialog that sells three coin packs through the injected IabHelper and
 * credits coins once a purchase succeeds. showDialog builds the views and wires each buy button to
 * launchPurchaseFlow with its SKU and request code. It then queries the billing service
 * synchronously so the button labels show store prices. The purchase listener adds the pack's
 * coins to PrefsManager, refreshes the balance label and syncs inventory through NetworkUtils.
 * Only after that does it consume the purchase, so the same SKU can be bought again. Errors from
 * either listener go through complain, which logs them and shows an alert.
 */
package com.brasavo.soccerquiz.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brasavo.soccerquiz.R;
import com.brasavo.soccerquiz.billing.IabHelper;
import com.brasavo.soccerquiz.billing.IabResult;
import com.brasavo.soccerquiz.billing.Purchase;
import com.brasavo.soccerquiz.utils.LogUtils;
import com.brasavo.soccerquiz.utils.NetworkUtils;
import com.brasavo.soccerquiz.utils.PrefsManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyLiteCoinsDialog {

    /**
     * Request code sent with every purchase flow, so activity results carrying it can be told
     * apart from others.
     */
    public static final int RC_REQUEST = 10001;
	private Context mContext;
	private PrefsManager mPrefsManager;
	private IabHelper mHelper;
	private String TAG = "BuyLiteCoinsDialog";
	
	private Dialog mDialog;
	private TextView mTextViewCurrentCoinsNumber;
	private Button mButtonBuy1;
	private Button mButtonBuy2;
	private Button mButtonBuy3;
	private Button mButtonClose;
	
	/**
	 * The context must be an Activity, because showDialog and every buy button cast it. The helper
	 * must be non-null by the time showDialog runs, because the price lookup calls getService on
	 * it without a check.
	 */
	public BuyLiteCoinsDialog(Context pContext, PrefsManager pPrefsManager, IabHelper pIabHelper) {
		super();
		this.mContext = pContext;
		this.mPrefsManager = pPrefsManager;
		this.mHelper = pIabHelper;
	}

	public void showDialog() {

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(inflater.inflate(R.layout.dialog_buy_lite_coins, null));
		// Back press and outside touches do nothing, so the close button is the only way to
		// dismiss the dialog.
		mDialog.setCancelable(false);
		mDialog.show();
		
		mTextViewCurrentCoinsNumber = (TextView)mDialog.findViewById(R.id.textViewCurrentCoinsNumber);
		// The balance is read once here; afterwards only the purchase listener refreshes this
		// label.
		mTextViewCurrentCoinsNumber.setText(String.valueOf(mPrefsManager.getLiteCoins()));
		
		mButtonClose = (Button)mDialog.findViewById(R.id.imageButtonClose);
		mButtonClose.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	mDialog.cancel();
	        }
	    });

		mButtonBuy1 = (Button)mDialog.findViewById(R.id.imageButtonBuy1);
		mButtonBuy1.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	String payload = "";
	        	// Resets the helper's async-operation flag before launching, so an earlier
	        	// unfinished operation does not make this launch fail.
	        	if (mHelper != null) mHelper.flagEndAsync();
	            mHelper.launchPurchaseFlow(((Activity) mContext), "pack1sku", RC_REQUEST,
	                    mPurchaseFinishedListener, payload);	        	
	        }
	    });
		
		mButtonBuy2 = (Button)mDialog.findViewById(R.id.imageButtonBuy2);
		mButtonBuy2.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	String payload = "";
	        	if (mHelper != null) mHelper.flagEndAsync();
	        	mHelper.launchPurchaseFlow(((Activity) mContext), "pack2sku", RC_REQUEST,
	                    mPurchaseFinishedListener, payload);	        	
	        }
	    });

		mButtonBuy3 = (Button)mDialog.findViewById(R.id.imageButtonBuy3);
		mButtonBuy3.setOnClickListener(new Button.OnClickListener() {
	        public void onClick(View v) {
	        	String payload = "";
	        	if (mHelper != null) mHelper.flagEndAsync();
	        	mHelper.launchPurchaseFlow(((Activity) mContext), "pack3sku", RC_REQUEST,
	                    mPurchaseFinishedListener, payload);
	        }
	    });
		
		// These three IDs must match the SKUs launched by the buttons and matched in the purchase
		// listener; a price label is updated only for an ID in this list.
		ArrayList<String> skuList = new ArrayList<String>() ;
		skuList.add("pack1sku") ;
		skuList.add("pack2sku") ;
		skuList.add("pack3sku") ;
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		
		Bundle skuDetails;
		try {
			// A blocking IPC call on the thread that showed the dialog. On a RemoteException the
			// trace is only printed, and the buttons keep the text from the layout.
			skuDetails = mHelper.getService().getSkuDetails(3, mContext.getPackageName(), "inapp", querySkus);

			int response = skuDetails.getInt("RESPONSE_CODE");
			// Only a zero response code fills in prices; any other code leaves the layout's labels
			// in place.
			if (response == 0) {
			   ArrayList<String> responseList
			      = skuDetails.getStringArrayList("DETAILS_LIST");
			   
			   // Show the store prices on the buy buttons
			   for (String thisResponse : responseList) {
			     // A malformed entry is skipped on its own, and the remaining entries still set
			     // their prices.
			     try {
					JSONObject object = new JSONObject(thisResponse);
					if (object.getString("productId").equals("pack1sku")) {
						mButtonBuy1.setText(object.getString("price"));
					} else if (object.getString("productId").equals("pack2sku")) {
						mButtonBuy2.setText(object.getString("price"));
					} else if (object.getString("productId").equals("pack3sku")) {
						mButtonBuy3.setText(object.getString("price"));
					}
			     } catch (JSONException e) {
			      e.printStackTrace();
			     }
			   }
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

	}
	
    /**
     * Consumption runs after the coins are already credited, so a failed consume only shows an
     * error and the balance is not rolled back.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	LogUtils.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (!result.isSuccess()) {
                complain("Error while consuming: " + result);
            }
        	LogUtils.d(TAG, "End consumption flow.");
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	LogUtils.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // Returns without crediting anything when no helper was supplied.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // No error message for response code -1005
                if (result.getResponse() != -1005) {
                    complain("Error purchasing: " + result);
                }
                return;
            }

            LogUtils.d(TAG, "Purchase successful.");
            // Credits 250, 1000 or 2500 coins by SKU; for example, a balance of 100 becomes 1100
            // after pack2sku. An unmatched SKU adds nothing but is still refreshed, synced and
            // consumed.
            if (purchase.getSku().equals("pack1sku")) {
            	mPrefsManager.setLiteCoins(mPrefsManager.getLiteCoins() + 250);
            } else if (purchase.getSku().equals("pack2sku")) {
            	mPrefsManager.setLiteCoins(mPrefsManager.getLiteCoins() + 1000);
            } else if (purchase.getSku().equals("pack3sku")) {
            	mPrefsManager.setLiteCoins(mPrefsManager.getLiteCoins() + 2500);
            }
            mTextViewCurrentCoinsNumber.setText(String.valueOf(mPrefsManager.getLiteCoins()));
            // Pushes the new balance to the server before the purchase is consumed.
            NetworkUtils.updateInventory(mContext, mPrefsManager);
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
	
	/**
	 * Logs at error level and shows the same message in an alert, prefixed with "Error: ".
	 */
	void complain(String message) {
		LogUtils.e(TAG, "**** Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * A plain alert whose OK button has no listener and only closes it.
	 */
	void alert(String message) {
	   AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
	   bld.setMessage(message);
	   bld.setNeutralButton(R.string.dialog_ok, null);
	   bld.create().show();
	}
	
}
