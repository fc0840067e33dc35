/*
 * Routes purchase requests from native code to a billing class chosen by market number and returns
 * results to native code through NativeCBillCB on the Cocos2d-x GL thread. SetMainContext must run
 * first with the Cocos2dxActivity, because every path casts mainApp to Activity or
 * Cocos2dxActivity. DallaRiaInApp results arrive through chargeResult. jwBilling_nativeAccess lets
 * other code report a result and state directly. The shared flag bGoogle decides whether a success
 * is first checked with sendData.
 */
package com.jw.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.util.Purchase;
import com.dallaria.DallaRiaInApp;
import com.dallaria.KTinApp;
import com.dallaria.LGinApp;
import com.dallaria.SKinApp;
import com.tw.mirizo.KnightWars;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JWBilling
{

	// 사용할 메인 Activity 의 Context
	static Context mainApp = null;
	
	/**
	 * Set to true by a market 0, 4 or 10 purchase and never cleared in this class, so every later
	 * success passing through chargeResult is checked with sendData.
	 */
	static boolean bGoogle = false;
	
	/**
	 * Implemented in native code; chargeResult always passes 0 as nState.
	 */
	public static native void NativeCBillCB(final int nResult, final int nState);
	
	// 메인 Activity 의 Context를 setting
	public static void SetMainContext(Context context) {
		mainApp = context;
		
		// Casts the context, so anything other than an Activity throws ClassCastException here.
		DallaRiaInApp.initialize((Activity) mainApp);
		DallaRiaInApp.setKoreaInAppChargeResult(chargeResult);
	}
	
	// 결제 결과를 GL 스레드에서 C++로 전달 (-1: 오류, 0: 취소, 1: 성공)
	static DallaRiaInApp.rr chargeResult = new DallaRiaInApp.rr(){
		public void r(final int resultCode, final Purchase purchase) {
			Log.d("Log", "chargeResult");
			final int nResult = resultCode;

			// Result codes other than -1, 0 and 1 are dropped and native code gets no callback.
			switch(resultCode)
			{
				case -1:
					((Cocos2dxActivity)mainApp).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							NativeCBillCB(nResult,0);	
						}
					});

					break;
					
				case 0:
					((Cocos2dxActivity)mainApp).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							NativeCBillCB(nResult,0);
						}
					});
					break;
					
				case 1:
					((Cocos2dxActivity)mainApp).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							if(bGoogle)
							{
								try
								{
									// A reply of "suc" forwards 1; any other reply forwards -1. If
									// sendData throws, or returns null so equals throws, native
									// code gets no callback at all.
									if(DallaRiaInApp.sendData(purchase).equals("suc"))
									{
										NativeCBillCB(nResult,0);
									}
									else
									{
										NativeCBillCB(-1,0);
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								NativeCBillCB(nResult,0);
							}
						}
					});
					break;
			}
		}
	};
	
	// 결과와 상태를 GL 스레드에서 C++로 전달
	public static void jwBilling_nativeAccess(final int nResult, final int nState) {
		((Cocos2dxActivity)mainApp).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeCBillCB(nResult,nState);
			}
		});
	}
	
	// 마켓 번호에 따라 해당 마켓의 과금 메소드 호출
	public static void JniInAppPurchase(String strBillCode, String strAppID,String strPublicKey, int nMarket) {
		
		// Dispatch by market number: 0, 4 and 10 use DallaRiaInApp with the public key; 1, 2 and 3
		// pass the app ID and bill code to their own classes; 11 prefixes the package name, so
		// package "x.y" and code "item1" become "x.y.item1". Any other number does nothing.
		if(nMarket == 0 || nMarket == 4 || nMarket == 10)
		{
			bGoogle = true;
			DallaRiaInApp.inApp(strBillCode, strPublicKey);
		}
		else if(nMarket == 1)
		{
			SKinApp.SK_Purchase((Activity) mainApp, strAppID,strBillCode);
		}
		else if(nMarket == 2)
		{
			KTinApp.KT_Purchase((Activity) mainApp, strAppID,strBillCode);
		}
		else if(nMarket == 3)
		{
			LGinApp.LG_Purchase((Activity) mainApp, strAppID,strBillCode);
		}	
		else if(nMarket == 11)
		{
			String bill =  mainApp.getPackageName() + "." + strBillCode;
			KnightWars.inapp.purcharge(bill);
		}
	}
}
