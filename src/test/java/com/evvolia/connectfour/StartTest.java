/*
 * Robolectric tests of how ConFourKingActivity starts, pauses, resumes and stops: what it reports
 * to the game through the calls that ShadowConFourKingActivity records, how it reads a saved local
 * record, and when it leaves a multiplayer room.
 */
package com.evvolia.connectfour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Start and lifecycle, as the Android host runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startTellsTheGameCountryLanguageAndLocalRecord() {
        // The record has eleven comma-separated numbers: the first two come back as 7 and 3 in
        // setGooPlayCloudData and 7 as mWin, and the 1s at positions 2 and 8 become mAchieve[0]
        // and mAchieve[6].
        Host.saveLocalRecord("7,3,1,0,0,0,0,0,1,0,0");
        // Sets the network country through Robolectric's TelephonyManager shadow, so the first
        // recorded call should carry kr.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");

        ConFourKingActivity act = Host.start();

        // The list compares in order, so setCountryLang must be recorded before
        // setGooPlayCloudData.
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
        // With only three fields the record is not applied: only the country call is recorded, and
        // the win and loss counts stay 0.
        Host.saveLocalRecord("7,3,1");

        ConFourKingActivity act = Host.start();

        assertEquals(1, ShadowConFourKingActivity.calls().size());
        assertEquals(0, act.mWin);
        assertEquals(0, act.mLose);
    }

    @Test
    public void pauseDuringAMatchAndStopLeaveTheRoom() {
        ActivityController<ConFourKingActivity> controller = Robolectric.buildActivity(ConFourKingActivity.class).setup();
        ConFourKingActivity act = controller.get();
        // Makes a match look under way: an opponent has joined and a room id is set.
        act.mbOppJoined = true;
        act.mRoomId = "room_playing";

        // A pause during a match clears mRoomId, sets mbThreadEnd and pauses the banner, and a
        // resume unpauses it.
        controller.pause();
        assertNull(act.mRoomId);
        assertTrue(act.mbThreadEnd);
        assertTrue(act.mAdmob.mBanner.paused);
        controller.resume();
        assertFalse(act.mAdmob.mBanner.paused);

        // out of a match a pause keeps the room; a stop leaves it
        act.mRoomId = "room_waiting";
        controller.pause();
        assertEquals("room_waiting", act.mRoomId);
        controller.stop();
        assertNull(act.mRoomId);
        // Leaving a room is recorded as setGooPlayMessage d 0 0 0, once for the pause during the
        // match and once for the stop, right after the first recorded call.
        assertEquals(List.of("setGooPlayMessage d 0 0 0", "setGooPlayMessage d 0 0 0"),
                ShadowConFourKingActivity.calls().subList(1, 3));
    }
}
