// Stand-in for the configuration of a Play Games real-time room and its builder.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public class RoomConfig {
    final RoomUpdateListener roomUpdateListener;
    RoomStatusUpdateListener roomStatusUpdateListener;
    RealTimeMessageReceivedListener messageReceivedListener;
    String invitationId;
    final ArrayList<String> invitedPlayerIds = new ArrayList<>();
    Bundle autoMatchCriteria;

    private RoomConfig(RoomUpdateListener listener) {
        roomUpdateListener = listener;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(new RoomConfig(listener));
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static class Builder {
        private final RoomConfig mConfig;

        Builder(RoomConfig config) {
            mConfig = config;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.invitationId = invitationId;
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mConfig.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mConfig.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mConfig.autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mConfig.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public RoomConfig build() {
            return mConfig;
        }
    }
}
