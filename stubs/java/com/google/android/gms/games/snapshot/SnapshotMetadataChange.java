// Stand-in for the metadata change that goes with a committed Play Games saved game.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    final String description;

    SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public static final class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
