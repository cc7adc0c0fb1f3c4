// Stand-in for the Google Mobile Ads SDK's banner view: ad services are not rebuilt here.
// It shows nothing, and every load reports error code 3 (no fill) to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Called synchronously here; the real SDK calls back asynchronously.
        listener.onAdFailedToLoad(3);
    }
}
