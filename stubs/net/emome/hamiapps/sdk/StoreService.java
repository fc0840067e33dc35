// Stand-in for the Hami apps SDK's store service. The store screen is started with getPurchaseIntent
// and returns the transaction's "identifier" and "receipt"; a transaction's state is 0 (unpaid)
// unless a test's own call, setTransactionState, sets it (1 paid, 2 refunded, -1 unknown).
package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.emome.hamiapps.sdk.exception.AMNeedUpdateException;
import net.emome.hamiapps.sdk.exception.AMNotFoundException;
import net.emome.hamiapps.sdk.store.Transaction;
import net.emome.hamiapps.sdk.store.TransactionStateRequest;
import net.emome.hamiapps.sdk.store.TransactionStateRequestCallback;

public class StoreService {
	public static final String ACTION_PURCHASE = "net.emome.hamiapps.sdk.PURCHASE";
	public static final int ERROR_NO_RECEIPT = 1;

	private static final Map<String, Integer> states = new HashMap<String, Integer>();

	public static void setTransactionState(String identifier, int state) {
		states.put(identifier, state);
	}

	public StoreService(Context context) {
	}

	public static Intent getPurchaseIntent(Context context, String productId, int quantity)
			throws AMNotFoundException, AMNeedUpdateException {
		return new Intent(ACTION_PURCHASE).putExtra("productId", productId).putExtra("quantity", quantity);
	}

	public static Transaction getTransactionInfo(Activity activity, Bundle result) {
		String identifier = result.getString("identifier");
		return identifier == null ? null : new Transaction(identifier, result.getString("receipt"));
	}

	public void sendTransactionStateRequest(TransactionStateRequest request, TransactionStateRequestCallback callback) {
		if (request.receipt == null) {
			callback.onError(request.nonce, ERROR_NO_RECEIPT);
		} else {
			Integer state = states.get(request.identifier);
			callback.onResult(request.nonce, state == null ? 0 : state);
		}
	}

	public void destroy() {
	}
}
