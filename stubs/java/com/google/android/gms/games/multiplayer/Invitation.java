// Stand-in for a Play Games invitation to a real-time room: its id and the player who sent it.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub is a class with inviter fields; in Play Games, Invitation is an interface that gives
 * the inviter as a Participant.
 */
public class Invitation implements Parcelable {
    private final String mInvitationId;
    public final String inviterId;
    public final String inviterName;

    public Invitation(String invitationId, String inviterId, String inviterName) {
        mInvitationId = invitationId;
        this.inviterId = inviterId;
        this.inviterName = inviterName;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mInvitationId);
        out.writeString(inviterId);
        out.writeString(inviterName);
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
