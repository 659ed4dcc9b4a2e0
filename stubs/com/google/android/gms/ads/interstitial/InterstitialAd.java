// Stand-in for the Google Mobile Ads service, which no registry here serves: only what the app calls.
// It loads no ad: load hands back one that logs the request it was loaded with when shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private final AdRequest adRequest;
    private FullScreenContentCallback callback;

    private InterstitialAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd(adRequest));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i("MobileAds", "show " + adRequest);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }
}
