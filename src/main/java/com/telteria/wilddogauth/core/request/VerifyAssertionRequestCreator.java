/*
 * Creates VerifyAssertionRequest arrays for the Parcelable machinery and, through writeInPracel,
 * serializes a request as ten numbered fields framed by a ParcelWriter object header.
 */
package com.telteria.wilddogauth.core.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.telteria.wilddogauth.core.result.ParcelWriter;

public class VerifyAssertionRequestCreator implements Parcelable.Creator<VerifyAssertionRequest> {
    @Override
    public VerifyAssertionRequest createFromParcel(Parcel in) {
        in.dataPosition();
        return new VerifyAssertionRequest();
    }

    @Override
    public VerifyAssertionRequest[] newArray(int size) {
        return new VerifyAssertionRequest[size];
    }

    static void writeInPracel(VerifyAssertionRequest req, Parcel dest, int flags) {
        // The start value returned here is handed to finishObjectHeader, so the header must be
        // begun before the first field and finished after the last.
        int start = ParcelWriter.beginObjectHeader(dest);
        // Ids run 1 to 10: version, request URI, identifier, id token, access token, provider id,
        // email, post body, token secret, then the return-secure-token flag.
        ParcelWriter.writeInt(dest, 1, req.mVersionCode);
        ParcelWriter.writeString(dest, 2, req.getRequestUri(), false);
        ParcelWriter.writeString(dest, 3, req.getIdentifier(), false);
        ParcelWriter.writeString(dest, 4, req.getIdToken(), false);
        ParcelWriter.writeString(dest, 5, req.getAccessToken(), false);
        ParcelWriter.writeString(dest, 6, req.getProviderId(), false);
        ParcelWriter.writeString(dest, 7, req.getEmail(), false);
        ParcelWriter.writeString(dest, 8, req.getPostBody(), false);
        ParcelWriter.writeString(dest, 9, req.getOauthTokenSecret(), false);
        ParcelWriter.writeBoolean(dest, 10, req.isReturnSecureToken());
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
