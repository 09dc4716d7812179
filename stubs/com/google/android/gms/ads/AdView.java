// Stand-in for AdMob's AdView (play-services-ads is not served by the registry): shows nothing and keeps the last
// request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest adRequest) {
        lastRequest = adRequest;
    }

    /** The request of the last loadAd, or null. */
    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
