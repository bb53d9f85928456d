/*
 * Hosts one ad view and lays it out through setView. Each call clears the old children and then
 * centres the new view. For the "startapp" type the view goes inside a full-width inner container
 * of fixed height; for any other type it sits directly in this layout.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

public class BannerAdView extends RelativeLayout {

    boolean isStartappBanner = false;

    public BannerAdView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    //not public function
    void setView(View view, Activity activity, String type) {
        // Removing all children first means each call replaces the previous ad view rather than
        // stacking a second one on top.
        this.removeAllViews();
        // type must be non-null because equals is called on it, and any value other than
        // "startapp" takes the plain centred path.
        if (type.equals("startapp")) {
            // startapp banners are centered inside a full-width container 50dp high
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            DisplayMetrics metrics = new DisplayMetrics();
            // activity is only dereferenced in this branch, and the metrics come from its window's
            // default display.
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            // Converts 50 dp to pixels with the display density: a density of 1.5 gives 75 px, and
            // the int cast below drops any fraction.
            float pxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) pxHeight));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            relativeLayout.addView(view, params);
            this.addView(relativeLayout);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            this.addView(view, params);
        }
    }

}
