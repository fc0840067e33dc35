// Stand-in for the Hami apps SDK: the activity that checks the licence and forwards to the target
// activity only with one. The licence service always refuses, so it says so and finishes.
package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import net.emome.hamiapps.sdk.license.LocalLicenseCallback;

public abstract class ForwardActivity extends Activity {
	public abstract Class getTargetActivity();

	public boolean passOnUnavailableDataNetwork() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LicenseService licenseService = new LicenseService(this);
		licenseService.hasLocalLicense("Forward", new LocalLicenseCallback() {
			public void onResult(String operationType, boolean result) {
				if (result)
					startActivity(new Intent(ForwardActivity.this, getTargetActivity()));
				else
					Toast.makeText(ForwardActivity.this, "No valid license.", Toast.LENGTH_LONG).show();
				licenseService.destroy();
				finish();
			}

			public void onError(String operationType, int errorCode) {
				Toast.makeText(ForwardActivity.this, "License check failed: " + errorCode, Toast.LENGTH_LONG).show();
				licenseService.destroy();
				finish();
			}
		});
	}
}
