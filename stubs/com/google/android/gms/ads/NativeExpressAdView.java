// Stand-in for AdMob (ads, not rebuilt): a plain box reading "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
    }

    /**
     * Loads nothing, and the view keeps showing "Ad", where AdMob fetches an ad into the view.
     */
    public void loadAd(AdRequest request) {
    }
}
