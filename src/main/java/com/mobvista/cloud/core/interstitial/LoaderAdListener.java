/*
 * Relays the events of an InterstitialLoader's ad to that loader's plugin listener. It reads the
 * listener, placement id and unit id from the loader at the moment each event fires. Leaving the
 * application is reported as a click and opening as a show, the load error code is dropped, and
 * each callback is skipped while no listener is set.
 */
package com.mobvista.cloud.core.interstitial;

import com.google.android.gms.ads.AdListener;

final class LoaderAdListener extends AdListener {
	private InterstitialLoader loader;
	LoaderAdListener(InterstitialLoader l) {
		loader = l;
	}
	@Override
	public final void onAdClosed () {
		if(loader.pluginListener != null)
		{
			
			loader.pluginListener.onAdClose(loader.placementId, loader.adUnitId);
		}
	}
	@Override
	public final void onAdFailedToLoad (int errorCode) {
		if(loader.pluginListener != null)
		{
			loader.pluginListener.onAdFailToLoad(loader.placementId, loader.adUnitId);
		}
	}
	@Override
	public final void onAdLeftApplication () {
		if(loader.pluginListener != null)
		{
			loader.pluginListener.onAdClick(loader.placementId, loader.adUnitId);
		}

	}
	@Override
	public final void onAdLoaded () {
		if(loader.pluginListener != null)
		{
			loader.pluginListener.onAdLoaded(loader.placementId, loader.adUnitId);
		}
	}
	@Override
	public final void onAdOpened () {
		if(loader.pluginListener != null)
		{
			loader.pluginListener.onAdShow(loader.placementId, loader.adUnitId);
		}
	}

}
