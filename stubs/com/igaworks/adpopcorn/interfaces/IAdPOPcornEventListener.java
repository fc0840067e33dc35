// Stand-in for the AdPOPcorn ad service's SDK: the ad event listener.
package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

public interface IAdPOPcornEventListener {
	void OnClickedPopicon();

	void OnClosedAdPage();

	void OnCompletedEvent();

	void OnRequestedGetPopicon(IRequestGetPopiconResult result);

	void Onpopicon_info(String info, Bitmap icon);
}
