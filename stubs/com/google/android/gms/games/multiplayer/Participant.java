// Stand-in for Google Play Games' Participant: a player in one room, under the participant id
// the in-process service gave it there.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Player;

public final class Participant implements Parcelable {
    /**
     * Play Games also defines declined, finished and other statuses, but this stub has only three.
     */
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final GoogleSignInAccount account;
    private final int status;

    public Participant(String participantId, GoogleSignInAccount account, int status) {
        this.participantId = participantId;
        this.account = account;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    /**
     * Never null here, whereas Play Games gives null for an automatched participant whose identity
     * is unknown.
     */
    public Player getPlayer() {
        return new Player(account);
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public Uri getIconImageUri() {
        return account.getPhotoUrl();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(participantId);
        out.writeParcelable(account, flags);
        out.writeInt(status);
    }

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in.readString(), in.readParcelable(GoogleSignInAccount.class.getClassLoader()), in.readInt());
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
