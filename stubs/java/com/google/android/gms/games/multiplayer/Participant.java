// Stand-in for a participant of a Play Games room.
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;

    private final String mParticipantId;
    public final String playerId;
    private final String mDisplayName;

    public Participant(String participantId, String playerId, String displayName) {
        mParticipantId = participantId;
        this.playerId = playerId;
        mDisplayName = displayName;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /** The stand-in's rooms are made of players who have all joined. */
    public int getStatus() {
        return STATUS_JOINED;
    }
}
