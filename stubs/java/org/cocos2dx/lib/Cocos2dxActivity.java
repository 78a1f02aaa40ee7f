// Stand-in for the cocos2d-x engine's activity with its Play Games sign-in helper, which the game's
// activity extends. It draws nothing and runs no game: it only signs the player in and out through
// the Play Games stand-in's client.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

public abstract class Cocos2dxActivity extends Activity {
    private int mRequestedClients;
    private GoogleApiClient mClient;
    private String mInvitationId;

    public void setRequestedClients(int clients) {
        mRequestedClients = clients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClient = new GoogleApiClient(mRequestedClients);
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    /** Connects, then reports the result; an invitation the app was opened from is handed on once. */
    public void beginUserInitiatedSignIn() {
        mClient.connect();
        if (!mClient.isConnected()) {
            onSignInFailed();
            return;
        }
        Invitation invitation = getIntent().getParcelableExtra(Multiplayer.EXTRA_INVITATION);
        getIntent().removeExtra(Multiplayer.EXTRA_INVITATION);
        mInvitationId = null;
        if (invitation != null) {
            mClient.receiveInvitation(invitation);
            mInvitationId = invitation.getInvitationId();
        }
        onSignInSucceeded();
    }

    public void signOut() {
        mClient.disconnect();
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
