package com.evvolia.connectfour;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The game's ads over the game view: a banner, a middle ad and a full-screen ad. Each loads with the
 * Ad Exchange unit first and with the AdMob unit when that fails. The views stay hidden until the
 * game asks for them.
 */
public class Admob {
    private final Activity mAct;
    AdView mBanner;
    AdView mMiddle;
    InterstitialAd mFull;

    public Admob(Activity act) {
        mAct = act;
    }

    /** The banner keeps within limitHeight of the game's designHeight-pixel design height. */
    public void createBannerAd(AdSize size, int gravity, String adexId, String admobId, int limitHeight, int designHeight) {
        // Multiplied before dividing so the integer share keeps its precision: a 1600 px screen
        // with limitHeight 81 and designHeight 800 caps the banner at 162 px. Integer division
        // truncates toward zero.
        int maxHeight = mAct.getResources().getDisplayMetrics().heightPixels * limitHeight / designHeight;
        mBanner = addAdView(size, new FrameLayout.LayoutParams(size.getWidthInPixels(mAct),
                Math.min(size.getHeightInPixels(mAct), maxHeight), gravity), adexId, admobId);
    }

    public void createMiddleAd(AdSize size, int gravity, String adexId, String admobId) {
        mMiddle = addAdView(size, new FrameLayout.LayoutParams(size.getWidthInPixels(mAct),
                size.getHeightInPixels(mAct), gravity), adexId, admobId);
    }

    public void createFullAd(String adexId, String admobId) {
        mFull = loadFullAd(adexId, admobId);
    }

    /** Shows exactly the ads asked for; the full-screen ad is shown when it is asked for and ready. */
    public void admobsView(boolean banner, boolean middle, boolean full) {
        show(mBanner, banner);
        show(mMiddle, middle);
        // A full-screen ad that is not loaded yet is dropped, not queued for later.
        if (full && mFull.isLoaded()) mFull.show();
    }

    public void bannerOnlyView(boolean banner) {
        show(mBanner, banner);
    }

    /**
     * resume, pause and destroy expect both the banner and the middle ad to have been created.
     */
    public void resume() {
        mBanner.resume();
        mMiddle.resume();
    }

    public void pause() {
        mBanner.pause();
        mMiddle.pause();
    }

    public void destroy() {
        mBanner.destroy();
        mMiddle.destroy();
    }

    private static void show(AdView view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private AdView addAdView(final AdSize size, final FrameLayout.LayoutParams params, String unitId, final String fallbackId) {
        final AdView view = new AdView(mAct);
        view.setAdSize(size);
        view.setAdUnitId(unitId);
        view.setVisibility(View.GONE);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The fallback view is made with a null fallback, so a failed AdMob unit ends the
                // chain instead of looping.
                if (fallbackId == null) return;
                // a unit is set once per view, so the AdMob unit gets a new view in the same place
                AdView next = addAdView(size, params, fallbackId, null);
                // The replacement takes on whatever visibility the game set while the first unit
                // was loading.
                next.setVisibility(view.getVisibility());
                // Only the field that still holds the failed view moves on; any view that is not
                // the banner is taken as the middle ad.
                if (mBanner == view) mBanner = next;
                else mMiddle = next;
                ((ViewGroup) view.getParent()).removeView(view);
                view.destroy();
            }
        });
        // The listener is set before loading so that a quick failure still reaches the fallback.
        mAct.addContentView(view, params);
        view.loadAd(new AdRequest.Builder().build());
        return view;
    }

    private InterstitialAd loadFullAd(String unitId, final String fallbackId) {
        final InterstitialAd ad = new InterstitialAd(mAct);
        ad.setAdUnitId(unitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the current ad may be replaced, and only once, because the fallback ad is
                // made with no fallback of its own.
                if (fallbackId != null && mFull == ad) mFull = loadFullAd(fallbackId, null);
            }

            @Override
            public void onAdClosed() {
                // the next one is made ready as soon as this one is closed
                ad.loadAd(new AdRequest.Builder().build());
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
        return ad;
    }
}
