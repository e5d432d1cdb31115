/*
 * Supplies the Parcelable.Creator that UserProfileChangeRequest exposes as CREATOR; newArray
 * returns a UserProfileChangeRequest array of the requested size with every slot null.
 */
package com.telteria.wilddogauth.core.creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.telteria.wilddogauth.core.request.UserProfileChangeRequest;

public class UserProfileChangeRequestCreator implements Parcelable.Creator<UserProfileChangeRequest> {
    @Override
    public UserProfileChangeRequest createFromParcel(Parcel p) {
        return null;
    }

    @Override
    public UserProfileChangeRequest[] newArray(int size) {
        return new UserProfileChangeRequest[size];
    }
}
