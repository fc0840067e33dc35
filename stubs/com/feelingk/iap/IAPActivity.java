// Stand-in for the T store billing library: the purchase dialog answers unpaid, so the listener hears
// the cancel, unless a test's own call, setPaid, sets it paid.
package com.feelingk.iap;

import android.app.Activity;

public class IAPActivity extends Activity {
	private static boolean paid;

	private IAPLib.OnClientListener listener;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	protected void IAPLibInit(IAPLibSetting settings) {
		listener = settings.ClientListener;
	}

	protected void popPurchaseDlg(String productId, String tid, String bpInfo, String extra) {
		if (paid)
			listener.onItemPurchaseComplete();
		else
			listener.onDlgPurchaseCancel();
	}
}
