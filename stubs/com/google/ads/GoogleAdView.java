// Stand-in for the AdSense for Mobile Apps SDK's ad view: ad services are not rebuilt here.
// It holds an empty WebView in mWebView (Global reads that field), and showAds reports a fetch
// that starts and finishes with no ad in it.
package com.google.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class GoogleAdView extends FrameLayout {
    private WebView mWebView;
    private AdViewListener listener;

    public GoogleAdView(Context context) {
        super(context);
        mWebView = new WebView(context);
        addView(mWebView);
    }

    public void setAutoRefreshSeconds(int seconds) {
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void showAds(AdSenseSpec spec) {
        listener.onStartFetchAd();
        listener.onFinishFetchAd();
    }
}
