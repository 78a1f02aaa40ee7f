// Stand-in for Play Games' real-time multiplayer API, with no server: a room is made of the signed-in
// player and one opponent (the first invitee, the player who sent the invitation, or the player that
// auto-matching finds), and its events reach the config's listeners on the main thread. Packets sent
// are kept in the client for their recipient.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * No packet leaves the device: sent data is only kept in the client by recipient, and this class
 * calls no message listener, whereas Play Games delivers each packet to the recipient's device.
 */
public class RealTimeMultiplayer {
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";
    public static final String EXTRA_ROOM_ID = "room_id";
    /** The player that auto-matching finds. */
    public static final String AUTO_MATCH_PLAYER_ID = "player_automatch";
    public static final String AUTO_MATCH_PLAYER_NAME = "Opponent";

    private final AtomicInteger mTokens = new AtomicInteger();
    private final Set<String> mLeftRooms = Collections.synchronizedSet(new HashSet<>());

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent(ACTION_SELECT_OPPONENTS).putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    /**
     * minParticipantsToStart is ignored here; Play Games uses it to decide when the waiting room
     * lets the game start.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(ACTION_WAITING_ROOM).putExtra(EXTRA_ROOM_ID, room.getRoomId());
    }

    public void create(final GoogleApiClient client, final RoomConfig config) {
        post(() -> {
            boolean invited = !config.invitedPlayerIds.isEmpty();
            int status = !client.isConnected() ? GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED
                    : (invited || config.autoMatchCriteria != null) ? GamesStatusCodes.STATUS_OK
                    : GamesStatusCodes.STATUS_INTERNAL_ERROR;
            if (status != GamesStatusCodes.STATUS_OK) {
                config.roomUpdateListener.onRoomCreated(status, null);
                return;
            }
            // the stand-in knows other players by id only, so an invitee's name is its id
            String opponent = invited ? config.invitedPlayerIds.get(0) : AUTO_MATCH_PLAYER_ID;
            Room room = makeRoom(client, opponent, invited ? opponent : AUTO_MATCH_PLAYER_NAME);
            config.roomUpdateListener.onRoomCreated(status, room);
            connect(config, room);
        });
    }

    public void join(final GoogleApiClient client, final RoomConfig config) {
        post(() -> {
            Invitation invitation = client.invitations.get(config.invitationId);
            if (!client.isConnected() || invitation == null) {
                config.roomUpdateListener.onJoinedRoom(client.isConnected() ? GamesStatusCodes.STATUS_INTERNAL_ERROR
                        : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
                return;
            }
            client.invitations.remove(config.invitationId);
            Room room = makeRoom(client, invitation.inviterId, invitation.inviterName);
            config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            connect(config, room);
        });
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        mLeftRooms.add(roomId);
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    /**
     * roomId goes unused and the callback always reports STATUS_OK, whereas Play Games reports
     * each delivery's own status.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, final String recipientParticipantId) {
        client.send(recipientParticipantId, messageData);
        final int token = mTokens.incrementAndGet();
        if (callback != null) {
            post(() -> callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId));
        }
        return token;
    }

    private Room makeRoom(GoogleApiClient client, String opponentId, String opponentName) {
        ArrayList<Participant> participants = new ArrayList<>();
        participants.add(new Participant("p_" + client.getPlayerId(), client.getPlayerId(), client.getPlayerName()));
        participants.add(new Participant("p_" + opponentId, opponentId, opponentName));
        return new Room("room_" + UUID.randomUUID(), participants);
    }

    /** A room that was left while it was being set up connects no more. */
    private void connect(RoomConfig config, Room room) {
        if (mLeftRooms.contains(room.getRoomId())) return;
        if (config.roomStatusUpdateListener != null) config.roomStatusUpdateListener.onConnectedToRoom(room);
        config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
