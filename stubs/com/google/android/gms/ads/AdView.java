// Stand-in for the Google Mobile Ads library (not available here): a banner view that shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad can be loaded here, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
