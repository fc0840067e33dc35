// Stand-in for the AdPOPcorn ad service's SDK: plain. openOfferWall opens the offer-wall screen.
package com.igaworks.adpopcorn.interfaces;

import android.content.Context;
import android.content.Intent;

/**
 * Unlike the SDK, init and the listener setters do nothing here.
 */
public class AdPOPcornLauncher {
	public static final String ACTION_OFFER_WALL = "com.igaworks.adpopcorn.OFFER_WALL";

	public static void initAdPOPcorn(Context context) {
	}

	public static void setAdEventListener(Context context, IAdPOPcornEventListener listener) {
	}

	public static void setClientRewardListener(Context context, IAdPOPcornRewardItemCallbackListener listener) {
	}

	public static void openOfferWall(Context context) {
		context.startActivity(new Intent(ACTION_OFFER_WALL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
