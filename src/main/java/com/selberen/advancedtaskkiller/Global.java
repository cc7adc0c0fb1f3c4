/*
 * Keeps one ad view and its ad spec for the whole application, built lazily by loadGoogleAd. After
 * the view is built, reflection pulls out its inner WebView, which pauseAd, resumeAd and
 * clearCache act on only when it was found.
 */
package com.selberen.advancedtaskkiller;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;

import java.lang.reflect.Field;

public class Global extends Application {
	private  String CLIENT_ID = "ca-mb-app-pub-0000000000000000";
	private  String COMPANY_NAME = "Example Studio";
	private  String APP_NAME = "Advanced Task Killer";
	private  String KEYWORDS = "battery,performance,application,mobile+software,Android,task+management,task+killer,task+manager,process+explorer,process+monitor,autorun,process+killer";
	private  String CHANNEL_ID = "0000000000";

	private AdSenseSpec adSenseSpec;
	private GoogleAdView adView;
	private WebView gadWebView;

	public void pauseAd() {
		if (gadWebView != null)
			gadWebView.pauseTimers();
	}

	public void resumeAd() {
		if (gadWebView != null)
			gadWebView.resumeTimers();
	}

	public GoogleAdView getGoogleAdView() {
		return adView;
	}

	public void clearCache() {
		if (gadWebView == null)
			return;
		gadWebView.stopLoading();
		gadWebView.removeAllViews();
		// Passing true also deletes the WebView's cached files on disk, not only those in memory.
		gadWebView.clearCache(true);
	}

	public void refreshAd(String channelId) {
		// Needs loadGoogleAd to have run first, since adSenseSpec and adView are used without null
		// checks here.
		adSenseSpec.setChannel(channelId);
		adView.showAds(adSenseSpec);
	}

	private WebView getWebView() {
		Field webViewField = null;

		try {
			// Reads the ad view's inner WebView through its declared field mWebView; setAccessible
			// lets get() read it whatever its access modifier.
			// Without the field, or with access denied, there is no WebView: null, which pauseAd,
			// resumeAd and clearCache skip.
			webViewField = adView.getClass().getDeclaredField("mWebView");
			webViewField.setAccessible(true);
		} catch (SecurityException e1) {
			e1.printStackTrace();
			return null;
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			return null;
		}

		WebView adWebView = null;
		try {
			// If reading the field fails, adWebView stays null and null is returned.
			adWebView = (WebView) webViewField.get(adView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return adWebView;
	}

	/**
	 * Actual Ad Loading Code is here
	 */
	public void loadGoogleAd() {
		// Each null guard makes repeat calls no-ops, so the spec, view and listener are created
		// once per application.
		if (adSenseSpec == null) {
			adSenseSpec = new AdSenseSpec(CLIENT_ID)
					.setCompanyName(COMPANY_NAME)
					.setAppName(APP_NAME)
					.setKeywords(KEYWORDS)
					.setChannel(CHANNEL_ID)
					.setAdType(AdSenseSpec.AdType.TEXT_IMAGE)
					.setAdTestEnabled(false);
		}
		if (adView == null) {
			adView = new GoogleAdView(getApplicationContext());
			adView.setAutoRefreshSeconds(60);
			adView.setAdViewListener(new AdViewListener() {
				@Override
				public void onStartFetchAd() {
				}
				@Override
				public void onFinishFetchAd() {
					// The container only becomes visible after a fetch finishes; the parent is
					// null while the view is not attached to a layout.
					LinearLayout layout = (LinearLayout) adView.getParent();
					if(layout != null) {
						layout.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onClickAd() {
				}
			});
			// The WebView lookup runs only here, so a failed lookup leaves gadWebView null for the
			// rest of the application's life.
			gadWebView = getWebView();
		}
	}
}
