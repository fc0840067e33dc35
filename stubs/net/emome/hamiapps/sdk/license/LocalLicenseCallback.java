// Stand-in for the Hami apps SDK: the answer of a local licence check.
package net.emome.hamiapps.sdk.license;

public interface LocalLicenseCallback {
	void onResult(String operationType, boolean result);

	void onError(String operationType, int errorCode);
}
