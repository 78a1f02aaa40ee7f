// Stand-in for a Play Games real-time room.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String mRoomId;
    private final ArrayList<Participant> mParticipants;

    public Room(String roomId, ArrayList<Participant> participants) {
        mRoomId = roomId;
        mParticipants = participants;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(mParticipants);
    }

    /** The participant id that the given player has in this room, or null. */
    public String getParticipantId(String playerId) {
        for (Participant p : mParticipants) {
            if (p.playerId.equals(playerId)) return p.getParticipantId();
        }
        return null;
    }
}
