/*
 * Gives a BannerLoader host the same event relay as LoaderAdListener. Each callback reads the
 * host's listener, placementId and adUnitId when it fires, maps leaving the application to a click
 * and opening to a show, and drops the error code. Nothing happens while the listener is null.
 */
package com.mobvista.cloud.core.interstitial;

import com.google.android.gms.ads.AdListener;

final class OwnerAdListener extends AdListener {
	private BannerLoader host;
	OwnerAdListener(BannerLoader h) {
		host = h;
	}
	@Override
	public final void onAdClosed () {
		if(host.listener != null)
			host.listener.onAdClose(host.placementId, host.adUnitId);
	}
	@Override
	public final void onAdFailedToLoad (int errorCode) {
		if(host.listener != null)
			host.listener.onAdFailToLoad(host.placementId, host.adUnitId);
	}
	@Override
	public final void onAdLeftApplication () {
		if(host.listener != null)
			host.listener.onAdClick(host.placementId, host.adUnitId);
	}
	@Override
	public final void onAdLoaded () {
		if(host.listener != null)
			host.listener.onAdLoaded(host.placementId, host.adUnitId);
	}
	@Override
	public final void onAdOpened () {
		if(host.listener != null)
			host.listener.onAdShow(host.placementId, host.adUnitId);
	}

}
