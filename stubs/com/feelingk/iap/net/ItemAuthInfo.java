// Stand-in for the T store billing library: an item's authorisation.
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public int pCount;
	public byte[] pExpireDate;
	public String pToken;
}
