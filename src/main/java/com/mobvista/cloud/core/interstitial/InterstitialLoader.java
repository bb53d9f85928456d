/*
 * Loads one Google Mobile Ads interstitial for a placement and ad unit and reports its events
 * through a plugin listener. load stores the listener, placement and unit id in package-private
 * fields that LoaderAdListener reads when events arrive. It then checks the ad classes by
 * reflection and starts the request. show acts only once that request has finished loading.
 */
package com.mobvista.cloud.core.interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.cloud.core.IPlugingListener;

public final class InterstitialLoader{
	String adUnitId;
	long placementId;
	IPlugingListener pluginListener;
	private AdListener adListener;
	private InterstitialAd interstitialAd;
	
	
	public final void show(){
		if(interstitialAd != null && interstitialAd.isLoaded()){
			interstitialAd.show();
		}
	}
	
	public final void load(final Activity context, IPlugingListener listener, String unitId, long placement){
		// Saved before the class check so that the failure callback reports the right placement
		// and unit.
		this.pluginListener = listener;
		this.placementId = placement;
		this.adUnitId = unitId;
		AdRequest adRequest;
		// report a load failure when the Google Mobile Ads classes are missing
		try {
			Class.forName("com.google.android.gms.ads.AdListener");
			Class.forName("com.google.android.gms.ads.AdRequest");
			Class.forName("com.google.android.gms.ads.InterstitialAd");
		} catch (ClassNotFoundException e) {
			if(listener != null)
				this.pluginListener.onAdFailToLoad(placement, adUnitId);
			return;
		}
		
		adListener = new LoaderAdListener(this);
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(unitId);
		interstitialAd.setAdListener(adListener);
		adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
	}
}
