// Stand-in for the T store billing library: the client listener.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		Boolean onItemQueryComplete();

		void onItemPurchaseComplete();

		void onDlgPurchaseCancel();

		void onWholeQuery(ItemAuth[] auths);

		void onItemUseQuery(ItemUse use);

		void onItemAuthInfo(ItemAuthInfo auth);

		void onError(int errorCode, int serverErrorCode);

		void onDlgError();

		void onDlgAutoPurchaseInfoCancel();

		void onJoinDialogCancel();

		void onPurchaseDismiss();
	}
}
