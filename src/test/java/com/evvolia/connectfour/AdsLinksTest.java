/*
 * Drives the activity's static entry points under Robolectric and checks what reaches the Android
 * side: which ad views are visible, the banner's height and its fallback unit, the analytics hits,
 * the store, social and share intents, and a toast. Each test starts a fresh activity with
 * Host.start. Checks come only after Host.idle has run the main looper. Started intents are read
 * back newest first, and the expected lists follow that order.
 */
package com.evvolia.connectfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Store and social links, analytics, ads and toasts. */
@RunWith(RobolectricTestRunner.class)
public class AdsLinksTest {

    @Test
    public void adSwitchesShowExactlyWhatTheySay() {
        Admob ads = Host.start().mAdmob;
        Host.idle();

        ConFourKingActivity.doBannerAdOn();
        Host.idle();
        assertEquals("banner", shown(ads));
        ConFourKingActivity.doMiddleAdOn();
        Host.idle();
        // Turning the middle ad on hides the banner, and turning it off again brings the banner
        // back, as the next check shows.
        assertEquals("middle", shown(ads));
        ConFourKingActivity.doMiddleAdOff();
        Host.idle();
        assertEquals("banner", shown(ads));
        ConFourKingActivity.doBannerAdOff();
        Host.idle();
        assertEquals("", shown(ads));
        // With the middle and full-screen ads both asked for, the full-screen ad is shown once and
        // neither view is left visible.
        ConFourKingActivity.doMiddleAdOn();
        ConFourKingActivity.doFullAdOn();
        Host.idle();
        assertEquals(1, ads.mFull.shown);
        assertEquals("", shown(ads));
        ConFourKingActivity.doBannerAdOn();
        ConFourKingActivity.doAlladOff();
        Host.idle();
        assertEquals("", shown(ads));
    }

    @Test
    public void bannerKeepsItsShareOfTheScreenAndFallsBackToAdMob() {
        ConFourKingActivity act = Host.start();
        Admob ads = act.mAdmob;
        View exchange = ads.mBanner;
        assertTrue(ads.mBanner.getAdUnitId().startsWith("ca-mb-app-pub-"));
        // The expected height is createBannerAd's cap, heightPixels * limitHeight / designHeight,
        // with 81 and 800: a 1600-pixel-high screen gives 1600 * 81 / 800 = 162 pixels. It only
        // passes when that cap is below the ad size's own height, since the layout takes the
        // smaller of the two.
        assertEquals(act.getResources().getDisplayMetrics().heightPixels * 81 / 800, ads.mBanner.getLayoutParams().height);

        // A failed load of the first unit makes addAdView build a second view with the AdMob unit
        // in the same place, put it in mBanner and remove the first view from its parent.
        ads.mBanner.getAdListener().onAdFailedToLoad(3);

        assertTrue(ads.mBanner.getAdUnitId().startsWith("ca-app-pub-"));
        assertNull(exchange.getParent());
        // The new view copies the old view's visibility, so a banner that was hidden stays hidden.
        assertEquals(View.GONE, ads.mBanner.getVisibility());
    }

    @Test
    public void analyticsCallsSendTheirHits() {
        ConFourKingActivity act = Host.start();

        ConFourKingActivity.doPlayScreen("GAME");
        Host.idle();
        ConFourKingActivity.doGooanalytics("a,b,c");
        ConFourKingActivity.doGooanalytics("a,b");
        ConFourKingActivity.doViewBanner("cross.png");
        Host.idle();

        // The two-part "a,b" sends no hit. doViewBanner sends two hits: a MAINMENU screenview,
        // then an event that carries the file name as its label.
        assertEquals(List.of(Map.of("&t", "screenview", "&cd", "GAME"),
                Map.of("&t", "event", "&ec", "a", "&ea", "b", "&el", "c", "&cd", "GAME"),
                Map.of("&t", "screenview", "&cd", "MAINMENU"),
                Map.of("&t", "event", "&ec", "GMOBIRIXLINK", "&ea", "VIEW", "&el", "cross.png", "&cd", "MAINMENU")),
                act.getTracker(ConFourKingActivity.TrackerName.APP_TRACKER).hits);
    }

    @Test
    public void storeLinksOpenTheirPages() {
        ConFourKingActivity act = Host.start();

        ConFourKingActivity.doRecommand();
        ConFourKingActivity.doHomepageCall("home.png");
        ConFourKingActivity.doGameCall("game.png,com.example.game");
        ConFourKingActivity.doGameCall("game.png,a,b,c,d");
        ConFourKingActivity.doGameCall("com.example.bare");
        ConFourKingActivity.doGameCall("x,y,z");
        Host.idle();

        // Newest first: "x,y,z" starts nothing, a bare id is used whole, and "game.png,a,b,c,d"
        // keeps everything after the first comma as the id. doRecommand and doHomepageCall both
        // open the publisher search built by callShop.
        assertEquals(List.of("market://details?id=com.example.bare", "market://details?id=a,b,c,d",
                "market://details?id=com.example.game", "market://search?q=pub:Evvolia",
                "market://search?q=pub:Evvolia"), started(shadowOf(act)));
        assertEquals(5, act.getTracker(ConFourKingActivity.TrackerName.APP_TRACKER).hits.size());
    }

    @Test
    public void socialLinksAndShareStartTheirIntents() {
        ConFourKingActivity act = Host.start();

        ConFourKingActivity.doFacebookEvvolia();
        ConFourKingActivity.doYoutubeEvvolia();
        ConFourKingActivity.doEtcLink();
        Host.idle();

        // the last started comes first
        ShadowActivity shadow = shadowOf(act);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.evvolia.connectfour"));
        assertEquals(act.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // doYoutubeEvvolia starts its intent during the call itself, while the other two start
        // later, when Host.idle runs the main looper. So YouTube is the oldest and comes out last.
        assertEquals("https://www.facebook.com/examplegames", shadow.getNextStartedActivity().getDataString());
        Intent youtube = shadow.getNextStartedActivity(); // started at once, on the main thread
        assertEquals("https://www.youtube.com/user/examplegames", youtube.getDataString());
        assertNull(youtube.getPackage());
    }

    @Test
    public void toastMessageIsShown() {
        Host.start();
        ConFourKingActivity.doToastMessage("hello");
        Host.idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    /** The ads on screen, by name. */
    private static String shown(Admob ads) {
        // Joins the visible names and trims the trailing space, giving "banner", "middle", "banner
        // middle" or "".
        return ((ads.mBanner.getVisibility() == View.VISIBLE ? "banner " : "")
                + (ads.mMiddle.getVisibility() == View.VISIBLE ? "middle " : "")).trim();
    }

    /** The pages started, the last first. */
    private static List<String> started(ShadowActivity shadow) {
        List<String> uris = new java.util.ArrayList<>();
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            uris.add(i.getDataString());
        }
        return uris;
    }
}
