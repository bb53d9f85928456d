// Stand-in for Google Mobile Ads' banner AdView; no ad service is reached. Loading posts
// onAdLoaded to the main looper (onAdFailedToLoad for a unit id that begins with "nofill"), and a
// loaded banner shows a plain strip with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    /**
     * Defaults to BANNER in this stub, whereas the real Google Mobile Ads AdView has no size until
     * setAdSize is called and will not load an ad without one.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static boolean noFill(String adUnitId) {
        return adUnitId != null && adUnitId.startsWith("nofill");
    }

    static void report(AdListener adListener, boolean loaded) {
        if (adListener == null) {
            return;
        }
        if (loaded) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(3);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null ad unit id counts as a fill here; the real AdView needs its ad unit id
                // set before loadAd.
                boolean loaded = !noFill(adUnitId);
                Log.i("Ads", "banner " + adUnitId + (loaded ? " loaded" : " no fill"));
                if (loaded) {
                    TextView strip = new TextView(getContext());
                    strip.setText("Ad");
                    strip.setGravity(Gravity.CENTER);
                    strip.setTextColor(Color.BLACK);
                    strip.setBackgroundColor(Color.YELLOW);
                    float density = getResources().getDisplayMetrics().density;
                    removeAllViews();
                    addView(strip, new LayoutParams((int) (adSize.width * density),
                            (int) (adSize.height * density), Gravity.CENTER));
                }
                report(adListener, loaded);
            }
        });
    }
}
