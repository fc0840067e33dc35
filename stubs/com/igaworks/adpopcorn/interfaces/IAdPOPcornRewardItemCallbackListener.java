// Stand-in for the AdPOPcorn ad service's SDK: the reward listener.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItemCallbackListener {
	void onDidGiveRewardItemResult(boolean success, String message, int total, String completedRewardInfoKey);

	void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardArray);
}
