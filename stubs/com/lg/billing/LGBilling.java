// Stand-in for LG U+'s carrier billing: answers unpaid (0) unless a test's own call, setAnswer, sets
// 1 (paid) or -1 (error).
package com.lg.billing;

import android.app.Activity;

public class LGBilling {
	public interface OnResultListener {
		void onResult(int result);
	}

	private static int answer = 0;

	public static void setAnswer(int result) {
		answer = result;
	}

	public static void requestPurchase(Activity activity, String appId, String billCode, OnResultListener listener) {
		listener.onResult(answer);
	}
}
