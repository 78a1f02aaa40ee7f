package com.evvolia.connectfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;

import org.cocos2dx.lib.ShadowConFourKingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;

/** Job 1 (start) and job 2 (lifecycle), as the Android host runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startTellsTheGameCountryLanguageAndLocalRecord() {
        Host.saveLocalRecord("7,3,1,0,0,0,0,0,1,0,0");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");

        ConFourKingActivity act = Robolectric.buildActivity(ConFourKingActivity.class).setup().get();

        assertEquals(List.of("setCountryLang kr " + Locale.getDefault(), "setGooPlayCloudData 7 3"),
                ShadowConFourKingActivity.calls());
        assertEquals(7, act.mWin);
        assertEquals(1, act.mAchieve[0]);
        assertEquals(1, act.mAchieve[6]);
        assertEquals(View.GONE, act.mAdmob.mBanner.getVisibility());
        assertEquals(View.GONE, act.mAdmob.mMiddle.getVisibility());
        assertNotNull(act.mAdmob.mFull);
    }

    @Test
    public void malformedLocalRecordIsIgnored() {
        Host.saveLocalRecord("7,3,1");

        ConFourKingActivity act = Robolectric.buildActivity(ConFourKingActivity.class).setup().get();

        assertEquals(1, ShadowConFourKingActivity.calls().size());
        assertEquals(0, act.mWin);
        assertEquals(0, act.mLose);
    }

    @Test
    public void pauseDuringAMatchLeavesTheRoomAndPausesTheAds() {
        ActivityController<ConFourKingActivity> controller = Robolectric.buildActivity(ConFourKingActivity.class).setup();
        ConFourKingActivity act = controller.get();
        act.mbOppJoined = true;
        act.mRoomId = "room_1";

        controller.pause();

        assertNull(act.mRoomId);
        assertTrue(act.mbThreadEnd);
        assertTrue(act.mAdmob.mBanner.paused);
        assertEquals("setGooPlayMessage d 0 0 0", ShadowConFourKingActivity.calls().get(1));
    }
}
