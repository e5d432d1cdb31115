package com.telteria.wilddogauth.model;

import android.net.Uri;

/**
 * What a sign-in provider knows of a user.
 */
public interface UserInfo {

    String getUid();

    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();

    String getEmail();

    String getPhone();
}
