/*
 * Callbacks a plugin reports through. Each carries a long id and an untyped params object, and
 * onEvent sits beside the five fixed ad events.
 */
package com.mobvista.cloud.core;

/**
 * Plugin listener
 */
public interface IPlugingListener {

    void onAdLoaded(long id, Object params);
    void onAdFailToLoad(long id, Object params);
    void onAdClose(long id, Object params);
    void onAdShow(long id, Object params);
    void onAdClick(long id, Object params);

    void onEvent(long id, Object params);

}
