package com.mobvista.cloud.sdk;

/**
 * Callbacks for one ad's lifecycle; implementations receive no ad identifiers.
 */
public interface AdListener {
	
	/**
	 * triggered when this ad was clicked
	 */
	void onAdClick();
	
	/**
	 * triggered when this ad was closed
	 */
	void onAdClose();
	
	/**
	 * triggered when this ad failed to load
	 */
	void onAdFailToLoad();
	
	/**
	 * triggered when this ad was loaded
	 */
	void onAdLoaded();
	
	/**
	 * callback when this ad was shown
	 */
	void onAdShow();
}
