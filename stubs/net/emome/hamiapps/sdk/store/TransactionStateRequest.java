// Stand-in for the Hami apps SDK: a request for a transaction's state.
package net.emome.hamiapps.sdk.store;

public class TransactionStateRequest {
	public final String nonce;
	public final String identifier;
	public final String receipt;

	public TransactionStateRequest(String nonce, String identifier, String receipt) {
		this.nonce = nonce;
		this.identifier = identifier;
		this.receipt = receipt;
	}
}
