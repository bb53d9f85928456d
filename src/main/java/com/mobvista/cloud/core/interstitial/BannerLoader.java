package com.mobvista.cloud.core.interstitial;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobvista.cloud.core.IPlugingListener;

/**
 * Loads one Google banner and relays its events, tagged with placement and unit id, to the plugin
 * listener.
 */
public final class BannerLoader {
	IPlugingListener listener;
	long placementId;
	String adUnitId;

	/**
	 * Each call overwrites the stored listener, placement and unit id, so one loader serves one
	 * banner at a time. Loading starts before the view is returned.
	 */
	public final View create(Activity activity, IPlugingListener listener, String unitId, long placement) {
		this.listener = listener;
		this.placementId = placement;
		this.adUnitId = unitId;
		AdView adView = new AdView(activity);
		// Always the standard banner size.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(unitId);
		adView.setAdListener(new OwnerAdListener(this));
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
