// Plain stand-in for the ad SDK's banner view (the SDK can't be had here): an empty view that
// never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No banner is served: the request is dropped, as with no fill and no listener. */
    public void loadAd(AdRequest request) {
    }
}
