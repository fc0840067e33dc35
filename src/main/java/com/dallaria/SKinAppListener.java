/*
 * Receives the IAP library's callbacks for SKinApp, turns them into result codes for
 * DallaRiaInApp.mR.r and finishes the activity when the flow ends. A completed purchase reports 1,
 * a cancelled purchase dialog reports 0 and a library error reports the library's own code, each
 * with no purchase object. Dialog errors, join cancels and dismissal of the purchase window only
 * finish the activity.
 */
package com.dallaria;

import android.util.Log;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

class SKinAppListener implements IAPLib.OnClientListener
{
	/**
	 * The activity this listener finishes, and whose BillCode is read in onItemAuthInfo.
	 */
	final SKinApp mainApp;
	
	SKinAppListener(SKinApp app) {
		this.mainApp = app;
	}
	  
	public Boolean onItemQueryComplete()
	{
		Log.d(SKinApp.TAG,"onItemQueryComplete()");
		// Always answers true to the library.
		return true;
	}
	
	public void onItemPurchaseComplete() {
		Log.d(SKinApp.TAG,"onItemPurchaseComplete()");
		
		// This callback has no purchase object, so null goes with the success code 1.
		DallaRiaInApp.mR.r(1, null);
		mainApp.finish();
	}
	
	public void onDlgPurchaseCancel() {
		mainApp.finish();
		Log.d(SKinApp.TAG,"onDlgPurchaseCancel()");
		
		// Code 0 marks a user cancel, apart from success 1 and the library's error codes.
		DallaRiaInApp.mR.r(0, null);
	}

	public void onWholeQuery(ItemAuth[] pAuth) {
		Log.d(SKinApp.TAG,"onWholeQuery()");

		String strOut = "";    
		for (int nPos = 0, nCount = pAuth.length; nPos < nCount; nPos++)
				strOut += pAuth[nPos].pId + " : " + pAuth[nPos].pName + "\n";
	}

	public void onItemUseQuery(ItemUse pUse) {
		Log.d(SKinApp.TAG,"onItemUseQuery()");

		String strOut = "";
		strOut += pUse.pId + " : " + pUse.pName + " : " + pUse.pCount ;
	}

	public void onItemAuthInfo(ItemAuthInfo pAuth)
	{
		Log.d(SKinApp.TAG,"onItemAuthInfo()");
	
		String strOut = "";
		strOut += mainApp.BillCode + " : " + pAuth.pCount + " : " + new String(pAuth.pExpireDate) ;

		// Only whether a token arrived is logged, never its value.
		if (pAuth.pToken != null)
			Log.i("Sample", "token received");
			
	}
	
	public void onError(int nErrorCode, int serverErrorCode) {
		Log.d(SKinApp.TAG,"onError(ErrorCode:"+nErrorCode+")");
		
		// The library's error code is passed on unchanged and serverErrorCode is dropped; this
		// callback does not finish the activity.
		DallaRiaInApp.mR.r(nErrorCode, null);
	}

	
	public void onDlgError()
	{
		Log.d(SKinApp.TAG,"onDlgError()");
		mainApp.finish();
	}
	
	public void onDlgAutoPurchaseInfoCancel()
	{
		Log.d(SKinApp.TAG,"onDlgAutoPurchaseInfoCancel()");
	}
	
	public void onJoinDialogCancel()
	{
		Log.d(SKinApp.TAG,"onJoinDialogCancel()");
		mainApp.finish();
	}
	
	@Override
	public void onPurchaseDismiss() {
		// 구매창이 사라지고 종료되었음을 알리는 메시지
		Log.d(SKinApp.TAG,"onPurchaseDismiss()");
		// Closes the host activity once the purchase window is gone, whatever ended it.
		mainApp.finish();
	}
}
