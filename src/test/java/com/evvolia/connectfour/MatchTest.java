/*
 * Plays the real-time match flow against the Play Games client double and the recording shadow of
 * the game side. A test gets its room from a quick start, a friend's invitation or the invitation
 * inbox. It answers the Play Games screens with receiveResult and feeds the opponent's packets to
 * onRealTimeMessageReceived. It then checks the packets sent to OPPONENT and the calls the game
 * receives. inWaitingRoom, acceptWaitingRoom and inMatch build on one another and must run in that
 * order. inMatch clears the recorded calls, so each test sees only its own.
 */
package com.evvolia.connectfour;

import static com.evvolia.connectfour.Host.calls;
import static com.evvolia.connectfour.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rooms, the waiting room, turn order, the match's packets and its ending. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Participant ids are "p_" plus the player id. The invitation test expects the same rule for
     * "player_host".
     */
    static final String OPPONENT = "p_" + RealTimeMultiplayer.AUTO_MATCH_PLAYER_ID;

    @After
    public void endWorkerThread() {
        // The activity's end flag lets the match's worker thread stop after each test. Without it,
        // the thread would keep sending packets while later tests run.
        ConFourKingActivity.mAct.mbThreadEnd = true;
    }

    @Test
    public void quickMatchMakesARoomAndNamesTheOpponent() {
        ConFourKingActivity act = Host.start();

        ConFourKingActivity.doMultiQuickStart(); // signed out: signs in first
        Host.idle();

        // Index 0 is skipped. Sign-in is reported first, then the wait for the room, then the
        // auto-matched opponent's name.
        assertEquals(List.of("setGooPlayMessage g 1 0 0", "setGooPlayMessage w 0 0 0",
                "setGooPlayOppName " + RealTimeMultiplayer.AUTO_MATCH_PLAYER_NAME), calls().subList(1, 4));
        assertEquals(RealTimeMultiplayer.ACTION_WAITING_ROOM, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void invitingAFriendMakesARoomWithThem() {
        ShadowActivity shadow = shadowOf(Host.startSignedIn());
        ConFourKingActivity.doSelectPlayers();
        Host.idle();
        Intent select = shadow.getNextStartedActivityForResult().intent;

        shadow.receiveResult(select, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(List.of("friend"))));
        Host.idle();

        // startSignedIn cleared the recorded calls, so only the calls that follow the friend's
        // selection are listed.
        assertEquals(List.of("setGooPlayMessage w 0 0 0", "setGooPlayOppName friend"), calls());
        assertEquals(RealTimeMultiplayer.ACTION_WAITING_ROOM, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void invitationChosenInTheInboxIsJoined() {
        ConFourKingActivity act = Host.startSignedIn();
        Invitation invitation = new Invitation("inv_1", "player_host", "Host");
        act.getApiClient().receiveInvitation(invitation);
        ConFourKingActivity.doInvitationInbox();
        Host.idle();
        Intent inbox = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Invitations.ACTION_SHOW_INVITATIONS, inbox.getAction());

        shadowOf(act).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitation));
        Host.idle();

        assertEquals(List.of("setGooPlayMessage w 0 0 0", "setGooPlayOppName Host"), calls());
        // Index 1 of mParticipants holds the opponent, here the inviting player.
        assertEquals("p_player_host", act.mParticipants.get(1).getParticipantId());
    }

    @Test
    public void cancelledScreensAndLeavingTheWaitingRoomGoBack() {
        ConFourKingActivity act = Host.startSignedIn();
        ShadowActivity shadow = shadowOf(act);
        ConFourKingActivity.doSelectPlayers();
        ConFourKingActivity.doInvitationInbox();
        Host.idle();
        // The inbox was started last, so the first result goes to it and the second goes to the
        // player selection.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("setGooPlayMessage b 0 0 0", "setGooPlayMessage b 0 0 0"), calls());

        ConFourKingActivity.doMultiQuickStart();
        Host.idle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, GamesActivityResultCodes.RESULT_LEFT_ROOM, null);
        Host.idle();

        // Calls 0 to 3 are the two cancels, then the wait and the opponent's name from the quick
        // start. Leaving the room clears mRoomId.
        assertEquals(List.of("setGooPlayMessage b 0 0 0", "setGooPlayMessage l 0 0 0"), calls().subList(4, 6));
        assertNull(act.mRoomId);
    }

    @Test
    public void higherDrawMovesFirstAndEqualDrawsDrawAgain() {
        Host.saveLocalRecord("12,4,0,0,0,0,0,0,0,0,0");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");
        ConFourKingActivity act = inWaitingRoom();

        acceptWaitingRoom(act);
        byte[] mine = sent(act).get(0);
        // The confirm packet holds 'C', the wins 12 as four big-endian bytes, the losses 4 in the
        // same way, then the country "kr" set on the telephony service above.
        assertArrayEquals(new byte[] {'C', 0, 0, 0, 12, 0, 0, 0, 4, 'k', 'r'}, Arrays.copyOf(mine, 11));
        // The remaining five bytes are the four-byte draw at 11 to 14 and one trailing byte.
        assertEquals(16, mine.length);

        // Echoing our own draw makes a tie, so a second confirm packet with a new draw is sent.
        act.onRealTimeMessageReceived(confirm(mine[11], mine[12], mine[13], mine[14]));
        waitFor(() -> sent(act).size() == 2);
        byte[] again = sent(act).get(1);
        // Raising the first draw byte by one makes the opponent's draw the higher. This settles
        // the turn order and reports the opponent as "us 7 3 2", as in inMatch.
        act.onRealTimeMessageReceived(confirm((byte) (again[11] + 1), again[12], again[13], again[14]));
        waitFor(() -> calls().contains("setGooPlayOppInfo us 7 3 2"));
    }

    @Test
    public void drawsAreComparedByteByByte() {
        ConFourKingActivity act = Host.start();
        // Bytes are compared from the first; the first byte that differs decides. So 5 beats 4
        // whatever follows, equal leading bytes leave it to the last byte, and identical draws
        // give 0.
        assertEquals(1, first(act, new byte[] {5, 0, 0, 0}, new byte[] {4, 126, 126, 126}));
        assertEquals(-1, first(act, new byte[] {5, 9, 9, 1}, new byte[] {5, 9, 9, 2}));
        assertEquals(-1, first(act, new byte[] {4, 126, 0, 0}, new byte[] {5, 0, 0, 0}));
        assertEquals(0, first(act, new byte[] {3, 2, 1, 0}, new byte[] {3, 2, 1, 0}));
    }

    @Test
    public void startDropAndRetryPassBetweenThePlayers() {
        ConFourKingActivity act = inMatch();

        // Our drop goes out as 'M', column and row bytes, and a trailing 0.
        ConFourKingActivity.doStoneDrop(3, 5);
        Host.idle();
        act.onRealTimeMessageReceived(new RealTimeMessage(OPPONENT, new byte[] {'M', 2, 4, 0}));
        // The three-byte move packet reaches the game as no call, so only the four-byte move
        // becomes "m 2 4 0".
        act.onRealTimeMessageReceived(new RealTimeMessage(OPPONENT, new byte[] {'M', 1, 1}));
        act.onRealTimeMessageReceived(new RealTimeMessage(OPPONENT, new byte[] {'R', 0}));
        ConFourKingActivity.doPlayRetry();
        Host.idle();

        List<byte[]> sent = sent(act);
        assertArrayEquals(new byte[] {'M', 3, 5, 0}, sent.get(sent.size() - 2));
        assertArrayEquals(new byte[] {'R', 0}, sent.get(sent.size() - 1));
        // After the opponent's retry and ours, a start call follows later, so the test waits for
        // the third call.
        waitFor(() -> calls().size() == 3);
        assertEquals(List.of("setGooPlayMessage m 2 4 0", "setGooPlayMessage r 0 0 0", "setGooPlayMessage s 0 0 0"), calls());
    }

    @Test
    public void pingsWhileAMatchRunsAndSilenceEndsIt() {
        ConFourKingActivity act = inMatch();
        // With mPingTimer at 2, the worker sends a 'W' packet. Since the opponent never answers,
        // the match ends with a "d" call and the end flag set.
        act.mPingTimer = 2;

        waitFor(() -> sent(act).get(sent(act).size() - 1)[0] == 'W');
        waitFor(() -> calls().contains("setGooPlayMessage d 0 0 0"));
        assertTrue(act.mbThreadEnd);
    }

    @Test
    public void endingAMatch() {
        ConFourKingActivity act = inMatch();
        ConFourKingActivity.doMultiPlayEnd();
        Host.idle();
        assertNull(act.mRoomId);
        // After the local end has cleared the room, the opponent leaving gives "o" and the
        // disconnect gives "d".
        act.onPeerLeft(null, List.of(OPPONENT));
        act.onDisconnectedFromRoom(null);
        assertEquals(List.of("setGooPlayMessage l 0 0 0", "setGooPlayMessage o 0 0 0", "setGooPlayMessage d 0 0 0"),
                calls());
    }

    @Test
    public void connectTimeOutLeavesAndARoomArrivingAfterIsLeftUnseen() {
        ConFourKingActivity act = Host.startSignedIn();
        ConFourKingActivity.doMultiQuickStart();
        ConFourKingActivity.doConnectTimeOut();
        Host.idle();

        // The time-out arrives before the room does. The game gets an error and then a leave, the
        // waiting room is never started, and the late room is not kept.
        assertEquals(List.of("setGooPlayMessage w 0 0 0", "setGooPlayMessage e 0 0 0", "setGooPlayMessage l 0 0 0"), calls());
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        assertNull(act.mRoomId);
    }

    @Test
    public void roomErrorTellsTheGameAndShowsAToast() {
        ConFourKingActivity act = Host.startSignedIn();
        ConFourKingActivity.doSelectPlayers();
        ConFourKingActivity.doInvitationInbox();
        Host.idle();
        // Newest first again: the inbox comes out before the player selection.
        Intent inbox = shadowOf(act).getNextStartedActivityForResult().intent;
        Intent select = shadowOf(act).getNextStartedActivityForResult().intent;
        act.getApiClient().disconnect();

        shadowOf(act).receiveResult(select, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(List.of("friend"))));
        shadowOf(act).receiveResult(inbox, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, new Invitation("inv_1", "player_host", "Host")));
        Host.idle();

        // Both results first report the wait, and the errors from the disconnected client come
        // after both.
        assertEquals(List.of("setGooPlayMessage w 0 0 0", "setGooPlayMessage w 0 0 0",
                "setGooPlayMessage e 0 0 0", "setGooPlayMessage e 0 0 0"), calls());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    private static ConFourKingActivity inWaitingRoom() {
        ConFourKingActivity act = Host.startSignedIn();
        ConFourKingActivity.doMultiQuickStart();
        Host.idle();
        return act;
    }

    private static void acceptWaitingRoom(ConFourKingActivity act) {
        ShadowActivity shadow = shadowOf(act);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** A match under way: turn order settled (the opponent moves first) and both players started. */
    private static ConFourKingActivity inMatch() {
        ConFourKingActivity act = inWaitingRoom();
        acceptWaitingRoom(act);
        // A first draw byte of 127 is above each draw this activity is expected to make, so the
        // opponent moves first.
        act.onRealTimeMessageReceived(confirm((byte) 127, (byte) 0, (byte) 0, (byte) 0));
        waitFor(() -> calls().contains("setGooPlayOppInfo us 7 3 2"));
        ConFourKingActivity.doMultiPlayStart();
        Host.idle();
        // Starting the match sends 'S', 0. The opponent's matching packet then brings the start
        // call to the game.
        assertArrayEquals(new byte[] {'S', 0}, sent(act).get(sent(act).size() - 1));
        act.onRealTimeMessageReceived(new RealTimeMessage(OPPONENT, new byte[] {'S', 0}));
        waitFor(() -> calls().contains("setGooPlayMessage s 0 0 0"));
        // Clears the calls recorded while the match was set up, so a test's checks begin empty.
        org.cocos2dx.lib.ShadowConFourKingActivity.reset();
        return act;
    }

    private static List<byte[]> sent(ConFourKingActivity act) {
        return act.getApiClient().sentTo(OPPONENT);
    }

    /** The opponent's confirm packet: 7 wins, 3 losses, country "us" and the given draw. */
    private static RealTimeMessage confirm(byte d0, byte d1, byte d2, byte d3) {
        // Same layout as our own confirm packet: the wins 7 and the losses 3 as four big-endian
        // bytes each, "us", the draw, and a trailing 0.
        return new RealTimeMessage(OPPONENT, new byte[] {'C', 0, 0, 0, 7, 0, 0, 0, 3, 'u', 's', d0, d1, d2, d3, 0});
    }

    private static int first(ConFourKingActivity act, byte[] mine, byte[] theirs) {
        System.arraycopy(mine, 0, act.mMyRand, 0, 4);
        System.arraycopy(theirs, 0, act.mOppRand, 0, 4);
        // Overwrites both four-byte draws directly and returns checkFirstSecond: 1 when ours is
        // higher, -1 when theirs is, and 0 on a tie.
        return act.checkFirstSecond();
    }
}
