/*
 * Builds an android Handler bound to the calling thread's Looper and discards it, so construction
 * must happen on a thread with a Looper.
 */
package com.mobvista.cloud.device;

import android.os.Handler;

public final class DeviceHandler {

    public DeviceHandler() {
        new Handler();
    }

}
