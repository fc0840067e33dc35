// Stand-in for the AdPOPcorn ad service's SDK: a reward item.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItem {
	void didGiveRewardItem();

	int getRewardQuantity();
}
