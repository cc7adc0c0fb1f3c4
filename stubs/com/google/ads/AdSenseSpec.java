// Stand-in for the AdSense for Mobile Apps SDK's ad request spec: ad services are not rebuilt here.
// It takes the settings that Global makes and keeps none of them, as no ad is fetched.
package com.google.ads;

public class AdSenseSpec {
    public enum AdType { TEXT_IMAGE }

    public AdSenseSpec(String clientId) {
    }

    public AdSenseSpec setCompanyName(String companyName) { return this; }

    public AdSenseSpec setAppName(String appName) { return this; }

    public AdSenseSpec setKeywords(String keywords) { return this; }

    public AdSenseSpec setChannel(String channel) { return this; }

    public AdSenseSpec setAdType(AdType adType) { return this; }

    public AdSenseSpec setAdTestEnabled(boolean enabled) { return this; }
}
