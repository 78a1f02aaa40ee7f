// Stand-in for Play Games' Invitations API.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Invitations {
    public static final String ACTION_SHOW_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        client.invitationListener = listener;
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_INVITATIONS);
    }
}
