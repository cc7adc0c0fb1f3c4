/*
 * Hooks an AdvancedTaskKiller activity into the Google Mobile Ads listener. Each override (closed,
 * failed to load, left application, opened, loaded) defers straight to the AdListener base method,
 * with its arguments unchanged.
 */
package app.core;

import com.google.android.gms.ads.AdListener;
import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

//Receives all ad-related events and passes them on unchanged
public final class AdsListener extends AdListener {
    private AdvancedTaskKiller killer;

    public AdsListener(AdvancedTaskKiller killer)
    {
        this.killer = killer;
    }

    public final void onAdClosed() {
        super.onAdClosed();
    }

    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    public final void onAdOpened() {
        super.onAdOpened();
    }

    public final void onAdLoaded() {
        super.onAdLoaded();
    }
}
