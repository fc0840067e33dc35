// Stand-in for the Hami apps SDK: the answer to a transaction state request.
package net.emome.hamiapps.sdk.store;

public interface TransactionStateRequestCallback {
	void onResult(String nonce, int state);

	void onError(String nonce, int errorCode);
}
