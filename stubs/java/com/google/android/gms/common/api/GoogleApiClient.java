// Stand-in for Google Play services' GoogleApiClient, connected to no server: one device player's
// connection to Play Games, holding in memory what Play Games would keep for that player, so that
// a run can read it back.
package com.google.android.gms.common.api;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final int requestedClients;
    private String mPlayerId = "player_local";
    private String mPlayerName = "Player";
    private boolean mConnected;

    /** Best score per leaderboard id. */
    public final Map<String, Long> scores = new HashMap<>();
    /** Unlocked achievement ids. */
    public final Set<String> achievements = new LinkedHashSet<>();
    /** Invitations received, by invitation id. */
    public final Map<String, Invitation> invitations = new HashMap<>();
    public OnInvitationReceivedListener invitationListener;
    /** Committed saved games by name, and a conflicting commit waiting to be resolved. */
    public final Map<String, Snapshot> savedGames = new HashMap<>();
    public final Map<String, Snapshot> conflicts = new HashMap<>();
    /** Saved games opened and not yet committed or discarded. */
    public final List<Snapshot> openSnapshots = new ArrayList<>();
    private final Map<String, List<byte[]>> mSent = new HashMap<>();

    public GoogleApiClient(int requestedClients) {
        this.requestedClients = requestedClients;
    }

    /** Sets the player who signs in on this device; a null id means that no player can sign in. */
    public void setPlayer(String playerId, String displayName) {
        mPlayerId = playerId;
        mPlayerName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void connect() {
        // This stub connects at once and calls no connection callbacks, unlike the real client,
        // which connects asynchronously.
        mConnected = mPlayerId != null;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** An invitation arrives for this player. */
    public void receiveInvitation(Invitation invitation) {
        invitations.put(invitation.getInvitationId(), invitation);
        if (invitationListener != null) invitationListener.onInvitationReceived(invitation);
    }

    public synchronized void send(String recipientId, byte[] data) {
        mSent.computeIfAbsent(recipientId, k -> new ArrayList<>()).add(data.clone());
    }

    /** The messages sent to a room participant, oldest first. */
    public synchronized List<byte[]> sentTo(String recipientId) {
        return new ArrayList<>(mSent.getOrDefault(recipientId, new ArrayList<>()));
    }
}
