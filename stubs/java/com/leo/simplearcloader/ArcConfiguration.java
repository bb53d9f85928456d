// Stand-in for SimpleArcLoader's ArcConfiguration: no settings are used.
package com.leo.simplearcloader;

import android.content.Context;

public class ArcConfiguration {

    public ArcConfiguration(Context context) {
    }
}
