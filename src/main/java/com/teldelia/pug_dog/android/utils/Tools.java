/*
 * On API 21 and above, lets the activity's window draw the system bar backgrounds and colors the
 * status bar with colorPrimaryDark; on older versions it does nothing.
 */
package com.teldelia.pug_dog.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.teldelia.pug_dog.R;

public class Tools {

    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect while the draw flag is set and the translucent
            // status flag is cleared.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
