/*
 * Runs one Google Play in-app purchase inside a short-lived activity with no title bar.
 * ANDROID_Purchase starts the activity with the product code and public key as extras. onCreate
 * copies them into static fields, builds the IabHelper and starts its setup, whose callback
 * queries the inventory through mGIL. mGIL either consumes an item already owned or launches the
 * purchase flow, whose result returns through onActivityResult and the helper to mPCFL, which
 * consumes the purchase. mCSFL reports the outcome to DallaRiaInApp.mR.r, and onDestroy disposes
 * the shared helper.
 */
package com.dallaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;

public class AndroidApp extends Activity 
{
	/////////////////////////////////////////////////////////////////////////
	static String AppID;
	static String BillCode;
	static String PublicKey;

	public static String TAG = "Android In App Billing";
	
	/**
	 * Static so the anonymous listeners and onActivityResult all reach the same helper; it is
	 * created in onCreate and set to null in onDestroy, so it is usable only between those two
	 * calls.
	 */
	public static IabHelper mHelper;
	
	/**
	 * Request code handed to launchPurchaseFlow; the helper gets the same code back when
	 * onActivityResult forwards the result to it.
	 */
	final static int RC_REQUEST = 10001; 
	
	/**
	 * Assigned only in onCreate when extras are present; mGIL needs it to launch the purchase
	 * flow.
	 */
	Activity activity;
	
	public static void ANDROID_Purchase(Activity activity, String AppID, String PurchaseID, String publickey)
	{
		// The product code and key travel as extras because onCreate runs in a new activity
		// instance and reads them from the intent that launched it.
		Intent intent = new Intent(activity, AndroidApp.class);		
		intent.putExtra("AppID", "");
		intent.putExtra("BillCode", PurchaseID);
		intent.putExtra("PublicKey", publickey);
		activity.startActivity(intent);
	}		
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must run before any content is attached to the window, which is why it comes straight
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Bundle extras = getIntent().getExtras();
		
		// Without extras there is no product to buy, so the activity closes at once.
		if (extras != null)
		{			
			activity = AndroidApp.this;
			
			AppID = extras.getString("AppID");
			BillCode = extras.getString("BillCode");
			PublicKey = extras.getString("PublicKey");
			Log.d(TAG, "publickey = "+PublicKey);
			
			////////////////////////////////////////////////////////////////////////////////

			//In App Billing code
			mHelper = new IabHelper(this,PublicKey);
			mHelper.enableDebugLogging(true);
			// Setup is asynchronous, and the inventory query starts only from the success branch
			// of its callback, so it never runs before setup has finished.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						complain("in app billing error");
						return;
					} else  
					{
						Log.d(TAG, "Setup successful. Querying inventory.");
						mHelper.queryInventoryAsync(mGIL);
					}
				}
			});
			
		} else finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		
			// Every result goes to the helper first, because the purchase flow's outcome reaches
			// mPCFL through this call; the activity finishes either way.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the billing helper
				Log.d(TAG, "onActivityResult !handleActivityResult.");
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}

		finish();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "Destroying helper.");
		// The helper is null when onCreate ended early without extras or when the field was
		// already cleared.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGIL = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{   
			Log.d(TAG, "Query inventory finished.");

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
			 
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			
			// consume an item that is already owned, otherwise start the purchase
			if( inventory.hasPurchase(BillCode) )
			{
				// Both branches end in mCSFL: an owned item is consumed directly, and a new
				// purchase reaches consumption through mPCFL.
				mHelper.consumeAsync(inventory.getPurchase(BillCode), mCSFL);
			}
			else
			{

				mHelper.launchPurchaseFlow(activity, BillCode, RC_REQUEST,  mPCFL);
			}
			////////////////////////////////////////////////////////////////
		}
	};
	
	// Called when a purchase finishes
	IabHelper.OnIabPurchaseFinishedListener mPCFL = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		 
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{   
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only a purchase of the requested BillCode is consumed; any other SKU is logged and
			// nothing is reported back.
			if (purchase.getSku().equals(BillCode) ) 
			{
				Log.d(TAG, "Purchase is item. ");
				
				mHelper.consumeAsync(purchase, mCSFL);
			}
		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mCSFL = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if( result.isSuccess() )
			{
			}
			
			if( result.isFailure() )
			{
			}
			
			// Reports -1 with the purchase on failure and 1 on success; the last else also gives
			// -1 for a result that is neither.
			if( result.isFailure() )
			{
				DallaRiaInApp.mR.r(-1, purchase);
				
			}
			else if (result.isSuccess())
			{
				DallaRiaInApp.mR.r(1, purchase);
			}
			else
			{
				DallaRiaInApp.mR.r(-1, purchase);
			}
		}
	};
	
	/**
	 * Logs at error level and shows the message in a dialog; setup, inventory and purchase
	 * failures all end here, and none of them report through mCSFL.
	 */
	void complain(String message) {
		Log.e(TAG, "**** dallaria in app billing Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		// The dialog is built on this activity, and its OK button has no listener, so pressing it
		// only closes the dialog.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
}
