/*
 * Checks sign-in, the Play Games screens, how match and single-play results update the record, and
 * how the record meets the cloud save. The record is 11 comma-separated numbers: wins, losses,
 * then nine achievement flags that the activity holds in mAchieve. The local copy lives in shared
 * preferences and the cloud copy lives in the client double's saved games. Cloud conflicts are
 * made by two opens and two commits, and the tests check which version survives on load and on
 * save.
 */
package com.evvolia.connectfour;

import static com.evvolia.connectfour.Host.calls;
import static com.evvolia.connectfour.Host.cloudRecord;
import static com.evvolia.connectfour.Host.commit;
import static com.evvolia.connectfour.Host.localRecord;
import static com.evvolia.connectfour.Host.openCloud;
import static com.evvolia.connectfour.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Set;

/** Sign-in, the Play Games screens, results and the cloud save. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    @Test
    public void signInTellsTheGameAndMergesTheCloudSave() {
        Host.saveLocalRecord("2,3,1,0,0,0,0,0,0,0,0");
        ConFourKingActivity act = Host.start();
        // Another device has already saved 5 wins, 1 loss and flags at fields 4 and 8.
        commit(act.getApiClient(), openCloud(act.getApiClient()), "5,1,0,0,1,0,0,0,1,0,0");

        ConFourKingActivity.doMultiPlayLogin();
        // Wins take the larger of 2 and 5 and losses the larger of 3 and 1, giving "5 3".
        waitFor(() -> calls().contains("setGooPlayCloudData 5 3"));

        assertEquals("setGooPlayMessage g 1 0 0", calls().get(calls().size() - 2));
        // The flags are merged one by one, either side set giving set. Local 1,0,0,… and cloud
        // 0,0,1,0,0,0,1,0,0 give 1,0,1,0,0,0,1,0,0.
        assertEquals(List.of(1, 0, 1, 0, 0, 0, 1, 0, 0), achieved(act));
        // The snapshot opened for the merge has been closed again.
        assertTrue(act.getApiClient().openSnapshots.isEmpty());

        ConFourKingActivity.doMultiPlayLogout();
        Host.idle();
        assertFalse(act.isSignedIn());
    }

    @Test
    public void failedSignInTellsTheGame() {
        ConFourKingActivity act = Host.start();
        // A client with no player fails the sign-in, which the game sees as "g 0 0 0".
        act.getApiClient().setPlayer(null, null);

        ConFourKingActivity.doMultiPlayLogin();
        Host.idle();

        assertEquals("setGooPlayMessage g 0 0 0", calls().get(calls().size() - 1));
    }

    @Test
    public void screenAskedForSignedOutIsShownOnceAfterSignIn() {
        ConFourKingActivity act = Host.start();
        ShadowActivity shadow = shadowOf(act);

        ConFourKingActivity.doLeaderboards();
        // Asking for the leaderboards while signed out signs in first, then shows the screen.
        waitFor(act::isSignedIn);
        Intent board = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, board.getAction());

        ConFourKingActivity.doMultiPlayLogin();
        Host.idle();
        // Signing in again does not repeat the leaderboard screen that was already shown.
        assertNull(shadow.getNextStartedActivityForResult());

        ConFourKingActivity.doAchievement();
        Host.idle();
        Intent achievements = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, achievements.getAction());

        // A reconnect-required result from a Play Games screen signs out and tells the game that
        // sign-in failed.
        shadow.receiveResult(achievements, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(act.isSignedIn());
        assertEquals("setGooPlayMessage g 0 0 0", calls().get(calls().size() - 1));
    }

    @Test
    public void matchResultsRaiseWinsUnlockAndSave() {
        ConFourKingActivity act = Host.startSignedIn();
        GoogleApiClient client = act.getApiClient();

        ConFourKingActivity.doPlayResult(1, 0);
        // One win sets the first of the last three flags and unlocks achievement_multi1.
        waitFor(() -> cloudRecord(client).startsWith("1,0"));
        assertEquals(Set.of("achievement_multi1"), client.achievements);

        // a jump to 1000 wins unlocks the 100 and 1000 achievements too
        ConFourKingActivity.doPlayResult(1000, 2);
        ConFourKingActivity.doPlayResult(999, 5);
        // Wins do not drop, so 999 after 1000 leaves 1000, while the losses become 5.
        waitFor(() -> cloudRecord(client).startsWith("1000,5"));

        assertEquals(Set.of("achievement_multi1", "achievement_multi100", "achievement_multi1000"), client.achievements);
        assertEquals(Long.valueOf(1000), client.scores.get("leaderboard_multi"));
        // The last three flags are set for the 1, 100 and 1000 achievements, and the cloud holds
        // the same text as the local record.
        assertEquals("1000,5,0,0,0,0,0,0,1,1,1", localRecord());
        assertEquals(localRecord(), cloudRecord(client));
    }

    @Test
    public void signedOutResultsOnlyKeepTheLocalRecord() {
        ConFourKingActivity act = Host.start();

        ConFourKingActivity.doPlayResult(3, 1);
        ConFourKingActivity.doSinglePlayResult(2);
        Host.idle();

        // Signed out, the wins and losses are kept, but neither result sets a flag.
        assertEquals("3,1,0,0,0,0,0,0,0,0,0", localRecord());
        assertTrue(act.getApiClient().achievements.isEmpty());
        assertNull(cloudRecord(act.getApiClient()));
    }

    @Test
    public void singlePlayLevelsUnlockTheirAchievementOnce() {
        ConFourKingActivity act = Host.startSignedIn();

        // Level L sets field 2 + L and unlocks achievement_single(L + 1). So 0 sets field 2 and 5
        // sets field 7, while 6 and -1 set nothing and the repeated 0 changes nothing.
        for (int level : new int[] {0, 5, 6, -1, 0}) ConFourKingActivity.doSinglePlayResult(level);
        waitFor(() -> cloudRecord(act.getApiClient()).equals("0,0,1,0,0,0,0,1,0,0,0"));

        assertEquals(Set.of("achievement_single1", "achievement_single6"), act.getApiClient().achievements);
        assertEquals("0,0,1,0,0,0,0,1,0,0,0", localRecord());
    }

    @Test
    public void newerCloudVersionWinsAConflictOnLoad() throws Exception {
        ConFourKingActivity act = Host.start();
        GoogleApiClient client = act.getApiClient();
        makeConflict(client, "9,9,0,0,0,0,0,0,0,0,0", "5,2,0,1,0,0,0,0,0,0,0");

        ConFourKingActivity.doMultiPlayLogin();
        waitFor(() -> calls().contains("setGooPlayCloudData 5 2"));

        // The newer version wins even though the older one has more wins: 5 and 2 with its field-3
        // flag, and nothing from the older 9 and 9.
        assertEquals(List.of(0, 1, 0, 0, 0, 0, 0, 0, 0), achieved(act));
        assertEquals("5,2,0,1,0,0,0,0,0,0,0", cloudRecord(client));
        assertTrue(client.openSnapshots.isEmpty());
    }

    @Test
    public void currentRecordIsWrittenOverTheNewerConflictOnSave() throws Exception {
        ConFourKingActivity act = Host.startSignedIn();
        GoogleApiClient client = act.getApiClient();
        makeConflict(client, "9,9,0,0,0,0,0,0,0,0,0", "5,2,0,0,0,0,0,0,0,0,0");

        ConFourKingActivity.doPlayResult(1, 1);
        // The current record, with the one-win flag, is written over both conflicting versions
        // rather than merged with either.
        waitFor(() -> cloudRecord(client).equals("1,1,0,0,0,0,0,0,1,0,0"));

        assertTrue(client.conflicts.isEmpty());
    }

    /** Two devices open the same save and both commit; the later commit is the newer, conflicting version. */
    private static void makeConflict(GoogleApiClient client, String older, String newer) throws InterruptedException {
        Snapshot first = openCloud(client);
        Snapshot second = openCloud(client);
        commit(client, first, older);
        // The pause keeps the two commits apart in time, so the second is the newer.
        Thread.sleep(5);
        commit(client, second, newer);
    }

    private static List<Integer> achieved(ConFourKingActivity act) {
        Integer[] flags = new Integer[act.mAchieve.length];
        // Widens each flag to an Integer so the array compares equal to a List of ints.
        for (int i = 0; i < flags.length; i++) flags[i] = (int) act.mAchieve[i];
        return List.of(flags);
    }
}
