// Stand-in for a Google Mobile Ads full-screen ad. No ad server is reached: every request fills.
// It has no screen of its own, so showing it counts the showing and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {};
    private boolean mLoaded;
    public int shown;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        if (mAdUnitId != null) throw new IllegalStateException("The ad unit id can only be set once.");
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = true;
            mAdListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        shown++;
        // Both callbacks run before show() returns, unlike the real ad.
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}
