// Stand-in for the AdSense for Mobile Apps SDK's ad view listener: ad services are not rebuilt here.
package com.google.ads;

public interface AdViewListener {
    void onStartFetchAd();

    void onFinishFetchAd();

    void onClickAd();
}
