// Stand-in for the Hami apps SDK: where the apps manager is downloaded and updated.
package net.emome.hamiapps.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SDKService {
	public static String getAMDownloadURL(Context context) {
		return "market://details?id=net.emome.hamiapps.am";
	}

	public static Intent getUpdateAMIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(getAMDownloadURL(context)));
	}
}
