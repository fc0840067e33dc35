// Stand-in for Google Play's in-app billing helper: a purchase, made from the store's JSON and signature.
package com.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String originalJson;
	private final String signature;
	private final String sku;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		// A missing productId throws here, unlike Google's sample Purchase, which reads it with
		// optString.
		this.sku = new JSONObject(originalJson).getString("productId");
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
