/*
 * Mutable holder for one provider's view of a user. The package's parsing code fills it through
 * the setters, and because the class is package-private, other code reads it only through the
 * UserInfo getters. Every field starts null and stays null if its setter is never called.
 */
package com.telteria.wilddogauth.core.wilddoguserinfo;

import android.net.Uri;

import com.telteria.wilddogauth.model.UserInfo;

/**
 * One provider entry of a user, filled by ParseTool.
 */
class TelteriaUserInfoImp implements UserInfo {

    private String uid;
    private String providerId;
    private String displayName;
    /**
     * Kept as a parsed Uri rather than text, so whoever fills it does the parsing.
     */
    private Uri photoUrl;
    private String email;
    private String phone;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhotoUrl(Uri photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhone() {
        return phone;
    }
}
