// Stand-in for a Play Games saved game as it was opened: its name, the version it was opened at,
// its metadata and its contents.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final String name;
    final int version;
    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;

    Snapshot(String name, int version, long lastModifiedTimestamp, byte[] data) {
        this.name = name;
        this.version = version;
        mMetadata = new SnapshotMetadata(lastModifiedTimestamp);
        mContents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
