// Stand-in for Google Play's in-app billing helper. Setup succeeds; the inventory holds what the
// store returned as owned (nothing unless a test's own call, setOwned, says so); launchPurchaseFlow
// starts the store's buy screen for a result, and handleActivityResult makes the purchase from the
// JSON and signature in that result; anything else is a failure. consumeAsync consumes an owned item.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IabHelper {
	public static final String ACTION_BUY = "com.android.vending.billing.BUY";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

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

	// the store's record of owned items, by sku
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public static void setOwned(Purchase purchase) {
		owned.put(purchase.getSku(), purchase);
	}

	/**
	 * The key is ignored here. Google's sample helper keeps it and fails any purchase whose
	 * signature does not verify, while here any signature passes.
	 */
	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Answers at once here, where the real helper first binds to the Play billing service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
	}

	/**
	 * Calls back synchronously here. The real helper queries on a worker thread and posts the
	 * result to the UI thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."),
				new Inventory(new HashMap<String, Purchase>(owned)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_BUY).putExtra("ITEM_ID", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;

		String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode != Activity.RESULT_OK || json == null || signature == null) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Purchase failed, result " + resultCode), null);
			return true;
		}
		try {
			Purchase purchase = new Purchase(json, signature);
			owned.put(purchase.getSku(), purchase);
			listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Bad purchase data: " + e.getMessage()), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean consumed = owned.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, consumed ? new IabResult(IabResult.OK, "Successful consume")
				: new IabResult(IabResult.ERROR, "Item not owned: " + purchase.getSku()));
	}

	public void dispose() {
	}
}
