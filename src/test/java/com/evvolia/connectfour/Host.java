package com.evvolia.connectfour;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;

import org.cocos2dx.lib.ShadowConFourKingActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests need of the Android host: the activity as it starts, its main thread and its stores. */
final class Host {
    static final String PACKAGE = "com.evvolia.connectfour";
    static final String SAVE_NAME = "snapshotFour";

    private Host() {}

    static ConFourKingActivity start() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(ConFourKingActivity.class).setup().get();
    }

    /** Starts and signs in, once the sign-in has opened the cloud save. */
    static ConFourKingActivity startSignedIn() {
        ConFourKingActivity act = start();
        GoogleApiClient client = act.getApiClient();
        ConFourKingActivity.doMultiPlayLogin();
        // Sign-in counts as done only when the game has been told and the cloud save exists, as
        // the save is opened after the message.
        waitFor(() -> calls().contains("setGooPlayMessage g 1 0 0") && cloudRecord(client) != null);
        // Cleared so each test sees only the calls it causes itself.
        ShadowConFourKingActivity.reset();
        return act;
    }

    /**
     * Runs the main thread until the condition holds, for up to 10 s; background tasks and the worker
     * thread go on meanwhile. (Robolectric's clock stands still here, so the wait counts its naps.)
     */
    static void waitFor(BooleanSupplier condition) {
        // 1000 naps of 10 ms make the 10 s limit. The condition is checked before the limit, so a
        // last-moment success still passes.
        for (int naps = 0; ; naps++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", naps < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> calls() {
        return ShadowConFourKingActivity.calls();
    }

    static void saveLocalRecord(String record) {
        // commit() writes at once, so the record is stored before the activity reads it. PACKAGE
        // serves as both file name and key.
        RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, Context.MODE_PRIVATE)
                .edit().putString(PACKAGE, record).commit();
    }

    static String localRecord() {
        // "" when nothing has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, Context.MODE_PRIVATE)
                .getString(PACKAGE, "");
    }

    /** The cloud save as Play Games holds it, or null before it is first opened. */
    static String cloudRecord(GoogleApiClient client) {
        // The save is read under the client's lock, as it may be written from another thread.
        synchronized (client) {
            Snapshot saved = client.savedGames.get(SAVE_NAME);
            // Decoded with the default charset, which matches the getBytes() in commit().
            return saved == null ? null : new String(saved.getSnapshotContents().readFully());
        }
    }

    /** Opens the cloud save as another device would; commit() writes what that device holds. */
    static Snapshot openCloud(GoogleApiClient client) {
        // true creates the save when it does not exist yet.
        return Games.Snapshots.open(client, SAVE_NAME, true).await().getSnapshot();
    }

    static void commit(GoogleApiClient client, Snapshot snapshot, String record) {
        snapshot.getSnapshotContents().writeBytes(record.getBytes());
        // null: only the contents change, not the metadata.
        Games.Snapshots.commitAndClose(client, snapshot, null);
    }
}
