package com.telteria.wilddogauth.core.parcelable;

import android.os.Parcelable;

/**
 * Base of the library's parcelable requests, which hold no file descriptors.
 */
public abstract class AbstractSafeParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
