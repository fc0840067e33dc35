/*
 * Runs one purchase inside its own Activity. KT_Purchase starts the screen with the app id and
 * bill code as extras. onCreate passes them to KTBilling.requestPurchase with the screen itself as
 * listener. onResult forwards the result code to DallaRiaInApp.mR and closes the screen.
 */
package com.dallaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.kt.billing.KTBilling;

public class KTinApp extends Activity implements KTBilling.OnResultListener
{
	public static String TAG = "KT ChargeActivity";
	
	public static void KT_Purchase(Activity activity, String AppID, String PurchaseID)
	{
		Intent intent = new Intent(activity, KTinApp.class);
		intent.putExtra("AppID", AppID);
		intent.putExtra("BillCode", PurchaseID);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Bundle extras = getIntent().getExtras();
		
		// Without extras there is nothing to buy, so the screen closes and no result is reported
		// to the callback.
		if (extras != null)
		{
			KTBilling.requestPurchase(this, extras.getString("AppID"), extras.getString("BillCode"), this);
		} else finish();
	}
	
	// 결제 결과 (1: 성공, 0: 취소, -1: 오류)
	public void onResult(int result)
	{
		Log.d(TAG, "onResult(" + result + ")");
		// No Purchase object exists on this path, so null is passed; mR must already be set.
		DallaRiaInApp.mR.r(result, null);
		finish();
	}
}
