/*
 * Reports connectivity for the Context given at construction. It returns true only when an active
 * network exists and is connected, so having no active network counts as unavailable.
 */
package com.teldelia.pug_dog.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Global {

    private final Context context;

    public Global(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
