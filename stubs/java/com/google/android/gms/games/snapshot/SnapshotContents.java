// Stand-in for the contents of an opened Play Games saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] mData;

    SnapshotContents(byte[] data) {
        mData = data.clone();
    }

    public synchronized byte[] readFully() {
        return mData.clone();
    }

    public synchronized boolean writeBytes(byte[] content) {
        mData = content.clone();
        return true;
    }
}
