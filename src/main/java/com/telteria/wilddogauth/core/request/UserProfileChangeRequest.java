/*
 * Carries a change to a user's display name and photo URI, built through Builder and written to a
 * Parcel. Builder keeps, per field, either a value or an empty flag. build passes version 1 and
 * the photo as a string, which the constructor parses back into a Uri while also keeping the
 * string. writeToParcel writes the version and then the two strings, with null for any field
 * flagged empty.
 */
package com.telteria.wilddogauth.core.request;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telteria.wilddogauth.core.creator.UserProfileChangeRequestCreator;
import com.telteria.wilddogauth.core.parcelable.AbstractSafeParcelable;

public class UserProfileChangeRequest extends AbstractSafeParcelable {

    private String displayName;
    private Uri photoUri;

    /**
     * Set when the builder was given an empty value; a field never set leaves its flag false and
     * its value null, so the flags separate a field given an empty value from one never set.
     */
    private boolean isDisplayNameEmpty;
    private boolean isPhotoUriEmpty;

    private String strPhotoUri;

    UserProfileChangeRequest(int versionCode,
                             String displayName,
                             String photoUri,
                             boolean isDisplayNameEmpty,
                             boolean isPhotoUriEmpty) {
        mVersionCode = versionCode;
        this.displayName = displayName;
        strPhotoUri  = photoUri;
        this.isDisplayNameEmpty = isDisplayNameEmpty;
        this.isPhotoUriEmpty = isPhotoUriEmpty;
        // A null or empty string yields a null Uri, so getPhotoUri returns null in both cases.
        this.photoUri = TextUtils.isEmpty(photoUri) ? null : Uri.parse(photoUri);
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public static final Parcelable.Creator<UserProfileChangeRequest> CREATOR = new UserProfileChangeRequestCreator();

    public final int mVersionCode;

    public static class Builder {
        private String displayName;
        private Uri photoUri;

        private boolean isDisplayNameEmpty;
        private boolean isPhotoUriEmpty;

        /**
         * 设置用户昵称，只接受string，不处理object
         */
        public Builder setDisplayName(String displayName) {
            // An empty name only raises the flag; any name stored by an earlier call stays in the
            // field, though writeToParcel writes null for it while the flag is set.
            if (TextUtils.isEmpty(displayName)) {
                isDisplayNameEmpty = true;
            } else {
                this.displayName = displayName;
                isDisplayNameEmpty = false;
            }
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            if (photoUri == null) {
                isPhotoUriEmpty = true;
            } else {
                this.photoUri = photoUri;
                isPhotoUriEmpty = false;
            }
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(1,
                                                displayName,
                                                photoUri == null ? null : photoUri.toString(),
                                                isDisplayNameEmpty,
                                                isPhotoUriEmpty);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVersionCode);
        // A field flagged empty is written as null, so each string keeps its place.
        dest.writeString(isDisplayNameEmpty ? null : displayName);
        dest.writeString(isPhotoUriEmpty || photoUri == null ? null : photoUri.toString());
    }
}
