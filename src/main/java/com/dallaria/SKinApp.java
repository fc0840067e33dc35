/*
 * Runs a purchase through the com.feelingk IAP library in an activity derived from IAPActivity.
 * SK_Purchase starts it with the app and product codes as extras. onCreate configures and
 * initializes the library with an SKinAppListener for callbacks and then opens the purchase
 * dialog. The listener reports results and finishes this activity.
 */
package com.dallaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;

public class SKinApp extends IAPActivity
{
	/////////////////////////////////////////////////////////////////////////
	public static String TAG = "SK ChargeActivity";
		
	/**
	 * Filled from the extras in onCreate; the listener reads BillCode back when item auth info
	 * arrives.
	 */
	String AppID = "";
	String BillCode ="";
	
	@Override
	public void onDestroy()
	{	
		Log.d(TAG,"onDestroy()");
		super.onDestroy();		
	}
	
	public static void SK_Purchase(Activity activity, String AppID, String PurchaseID)
	{
		Intent intent = new Intent(activity, SKinApp.class);		
		intent.putExtra("AppID", AppID);
		intent.putExtra("BillCode", PurchaseID);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Requested before setContentView, since a window feature must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{				
			AppID = extras.getString("AppID");
			BillCode = extras.getString("BillCode");
			
			// An empty LinearLayout is the only view content; the purchase screen comes from
			// popPurchaseDlg.
			setContentView(new LinearLayout(this));			
			
			IAPLibSetting settings = new IAPLibSetting();
	        
	        settings.AppID = AppID;
	        
	        // 셋팅정보
	        settings.BP_IP = "";
	        settings.BP_Port = 0;
	        
	        // mClientListener is a field initializer, so it is created when the activity is
	        // constructed, before onCreate, and already exists here.
	        settings.ClientListener = mClientListener; 	// 리스너 지정
	        	        
	        // If library initialization throws, a short toast asks the user to try again and the
	        // activity is finished.
	        try {
	        	IAPLibInit(settings);	
	        } 
	        catch(Exception e) {
	    		Toast t = Toast.makeText(this, "결제에러.다시시도해주세요", Toast.LENGTH_SHORT);
	    		t.show();
	    		finish();
	        }
			
			popPurchaseDlg(BillCode, "", "","");	// 구매화면 출력
		    
		} else finish();
	}
	
	// *********** registered IAPLib Listener **********
	IAPLib.OnClientListener mClientListener = new SKinAppListener(this);	
}
