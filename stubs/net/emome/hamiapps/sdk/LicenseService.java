// Stand-in for the Hami apps SDK's licence service: it always refuses. The local licence is false,
// and the remote check's result never holds a valid licence.
package net.emome.hamiapps.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.emome.hamiapps.sdk.license.LocalLicenseCallback;

public class LicenseService {
	public static final String ACTION_REMOTE_LICENSE_CHECK = "net.emome.hamiapps.sdk.REMOTE_LICENSE_CHECK";

	public LicenseService(Context context) {
	}

	public void hasLocalLicense(String operationType, LocalLicenseCallback callback) {
		callback.onResult(operationType, false);
	}

	public static Intent getRemoteLicenseCheckIntent(Context context) {
		return new Intent(ACTION_REMOTE_LICENSE_CHECK);
	}

	public static boolean hasValidLicense(Context context, Bundle result) {
		return false;
	}

	public void destroy() {
	}
}
