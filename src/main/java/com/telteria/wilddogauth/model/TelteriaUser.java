/*
 * Base type for a user: the UserInfo getters and isAnonymous are abstract, while every account
 * operation has a default body returning null and the two verification checks return false. A
 * subclass such as TelteriaUserImp overrides these to do real work and reads the appId field set
 * here.
 */
package com.telteria.wilddogauth.model;

import android.net.Uri;

import com.telteria.wilddogauth.TelteriaAuth;
import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.credentialandprovider.AuthCredential;
import com.telteria.wilddogauth.core.request.UserProfileChangeRequest;
import com.telteria.wilddogauth.core.result.AuthResult;
import com.telteria.wilddogauth.core.result.GetTokenResult;

import java.util.List;

public abstract class TelteriaUser implements UserInfo{

    /**
     * Captured once when the instance is created, so a later change to TelteriaAuth's appId is not
     * seen by existing users.
     */
    protected String appId = TelteriaAuth.getAppId();

    /**
     * Default when a subclass does not override: null rather than a Task, so a caller chaining on
     * the result would get a NullPointerException.
     */
    public Task<Void> delete(){
        return null;
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh){
        return null;
    }

    public Task<Void> verifiyPhone(String smsCode){
        return null;
    }

    public Task<Void> sendPhoneVerification(){
        return null;
    }

    public Task<Void> updatePhone(String phoneNumber){
        return null;
    }

    public Task<Void> updatePassword(String newPassword){
        return null;
    }

    public Task<Void> updateEmail(String newEmail){
        return null;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request){
        return null;
    }

    public Task<AuthResult> unlink(String provider){
        return null;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential auth){
        return null;
    }

    public Task<Void> reauthenticate(AuthCredential auth){
        return null;
    }

    public Task<Void> reload(){
        return null;
    }

    public Task<Void> sendEmailVerification(){
        return null;
    }

    /**
     * Default false for both flags; TelteriaUserImp replaces these with its stored values.
     */
    public boolean isPhoneVerified(){
        return false;
    }

    public boolean isEmailVerified(){
        return false;
    }

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract Uri getPhotoUrl();

    public abstract String getEmail();

    public abstract List<? extends UserInfo> getProviderData();

    public abstract List<String> getProviders();

    public abstract String getProviderId();

    public abstract String getPhone();

    /**
     * Subclasses decide anonymity; TelteriaUserImp bases it on providerId.
     */
    public abstract boolean isAnonymous();


}
