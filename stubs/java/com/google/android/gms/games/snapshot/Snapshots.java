// Stand-in for Play Games' saved games, kept in memory in the client by name. A commit over a version
// other than the one that is stored leaves a conflict, which the next open reports with both
// versions until it is resolved. The client keeps each opened snapshot until it is committed or discarded.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Snapshots {

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        synchronized (client) {
            Snapshot stored = client.savedGames.get(name);
            // The createIfNotFound flag is ignored in this stub: a name that is not stored is
            // always created empty at version 0, whereas Play Games reports
            // STATUS_SNAPSHOT_NOT_FOUND when the flag is false.
            if (stored == null) {
                stored = new Snapshot(name, 0, System.currentTimeMillis(), new byte[0]);
                client.savedGames.put(name, stored);
            }
            Snapshot conflict = client.conflicts.get(name);
            Snapshot opened = copy(stored);
            client.openSnapshots.add(opened);
            return new PendingResult<>(new OpenSnapshotResult(
                    conflict == null ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
                    opened, conflict == null ? null : copy(conflict), conflict == null ? null : name));
        }
    }

    /**
     * The metadata change is ignored in this stub, while Play Games applies it, such as its
     * description, to the committed snapshot.
     */
    public PendingResult<Result> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (client) {
            client.openSnapshots.remove(snapshot);
            Snapshot stored = client.savedGames.get(snapshot.name);
            Snapshot committed = new Snapshot(snapshot.name, stored.version + 1, System.currentTimeMillis(),
                    snapshot.getSnapshotContents().readFully());
            if (snapshot.version == stored.version) {
                client.savedGames.put(snapshot.name, committed);
            } else {
                client.conflicts.put(snapshot.name, committed);
            }
        }
        return new PendingResult<>(() -> new Status(GamesStatusCodes.STATUS_OK));
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        synchronized (client) {
            client.openSnapshots.remove(snapshot);
        }
    }

    /** Keeps the chosen version, closes what was opened with the conflict and opens it again for writing. */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        synchronized (client) {
            Snapshot stored = client.savedGames.get(conflictId);
            client.savedGames.put(conflictId, new Snapshot(conflictId, stored.version + 1,
                    snapshot.getMetadata().getLastModifiedTimestamp(), snapshot.getSnapshotContents().readFully()));
            client.conflicts.remove(conflictId);
            client.openSnapshots.removeIf(open -> open.name.equals(conflictId));
            return open(client, conflictId, false);
        }
    }

    private static Snapshot copy(Snapshot snapshot) {
        return new Snapshot(snapshot.name, snapshot.version, snapshot.getMetadata().getLastModifiedTimestamp(),
                snapshot.getSnapshotContents().readFully());
    }

    public static class OpenSnapshotResult implements Result {
        private final Status mStatus;
        private final Snapshot mSnapshot;
        private final Snapshot mConflictingSnapshot;
        private final String mConflictId;

        OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
            mStatus = new Status(statusCode);
            mSnapshot = snapshot;
            mConflictingSnapshot = conflictingSnapshot;
            mConflictId = conflictId;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public Snapshot getSnapshot() {
            return mSnapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return mConflictingSnapshot;
        }

        public String getConflictId() {
            return mConflictId;
        }
    }
}
