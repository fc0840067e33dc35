// Stand-in for the Tapjoy ad service's SDK: plain.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	/**
	 * Does nothing here, while Tapjoy's call connects the app to its service.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
	}
}
