/*
 * Holds one user's profile fields and idToken, filled through its setters by ParseTool, and
 * answers account operations by passing those values to static TelteriaUserInfoManager methods,
 * which return the Task. Getters return the stored values as set, and nothing here contacts the
 * server itself. Most calls send an appId plus idToken, while getToken, reauthenticate and the two
 * phone verification calls send no idToken. setIdToken must run before any idToken-based call, or
 * null is passed on.
 */
package com.telteria.wilddogauth.core.wilddoguserinfo;

import android.net.Uri;

import com.telteria.wilddogauth.TelteriaAuth;
import com.telteria.wilddogauth.TelteriaUserInfoManager;
import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.Utilities;
import com.telteria.wilddogauth.core.credentialandprovider.AuthCredential;
import com.telteria.wilddogauth.core.request.UserProfileChangeRequest;
import com.telteria.wilddogauth.core.result.AuthResult;
import com.telteria.wilddogauth.core.result.GetTokenResult;
import com.telteria.wilddogauth.model.UserInfo;
import com.telteria.wilddogauth.model.TelteriaUser;

import java.util.List;

class TelteriaUserImp extends TelteriaUser{

    private String uid;

    private String displayName;

    private Uri photoUrl;

    private String email;

    private String phone;

    private String providerId;

    /**
     * Provider ids, in the same order as providerData when filled by ParseTool.
     */
    private List<String> providers;

    private List<UserInfo> providerData;

    private String idToken;

    /**
     * Both flags stay false until set, matching what the base class returns.
     */
    private boolean emailVerified;

    private boolean phoneVerified;

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getProviders; setProviderData behaves the same way.
     */
    public void setProviders(List<String> providers) {
        this.providers = providers;
    }

    public void setProviderData(List<UserInfo> providerData) {
        this.providerData = providerData;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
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
    public boolean isAnonymous() {
        // True only for the exact, case-sensitive providerId "anonymous"; a null providerId gives
        // false.
        if("anonymous".equals(providerId))
           return true;
        else
            return false;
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
    public List<String> getProviders() {
        return providers;
    }

    @Override
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    @Override
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        // Passes only forceRefresh; neither idToken nor appId from this object is sent.
        return TelteriaUserInfoManager.getToken(forceRefresh);
    }

    @Override
    public Task<Void> sendEmailVerification() {
        // Reads appId from TelteriaAuth.getInstance() at call time, whereas link, unlink, update
        // and delete use the appId field captured at construction.
        String appId = TelteriaAuth.getInstance().getAppId();
        return TelteriaUserInfoManager.sendEmailVerification(appId,idToken);
    }

    @Override
    public Task<Void> reload() {
        String appId = TelteriaAuth.getInstance().getAppId();
        // Does not refill this object's fields itself; only the Task from TelteriaUserInfoManager
        // is returned.
        return TelteriaUserInfoManager.reload(appId,idToken);
    }

    @Override
    public Task<Void> reauthenticate(AuthCredential credential) {
        // Sends the appId read at call time and the credential, but not this user's idToken.
        Utilities.nullPointerException(credential,"The authCredential can't be empty when you reauthenticate !");
        String appId = TelteriaAuth.getInstance().getAppId();
        return TelteriaUserInfoManager.reauthenticate(appId,credential);
    }

    @Override
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        Utilities.nullPointerException(credential,"The authCredential can't be empty when you reauthenticate !");
        return TelteriaUserInfoManager.link(appId,idToken,credential);
    }

    @Override
    public Task<AuthResult> unlink(String provider) {
        Utilities.validationStringEmpty(provider);
        return TelteriaUserInfoManager.unlink(appId,idToken,provider);
    }

    @Override
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        Utilities.nullPointerException(request,"The authCredential can't be empty when you reauthenticate !");
        return TelteriaUserInfoManager.updateProfile(appId,idToken,request);
    }

    @Override
    public Task<Void> updateEmail(String email) {
        Utilities.nullPointerException(email,"The email can't be empty when you update Email !");
        return TelteriaUserInfoManager.updateEmail(appId,idToken,email);
    }

    @Override
    public Task<Void> updatePassword(String password) {
        Utilities.nullPointerException(password,"The password can't be empty when you update Password !");
        return TelteriaUserInfoManager.updatePassword(appId,idToken,password);
    }

    @Override
    public Task<Void> delete() {
        // Sends only appId and idToken; local fields are not cleared afterwards.
        return TelteriaUserInfoManager.delete(appId,idToken);
    }

    @Override
    public Task<Void> updatePhone(String phone) {
        Utilities.nullPointerException(phone,"The phone can't be empty when you update Phone !");
        return TelteriaUserInfoManager.updatePhone(appId,idToken,phone);
    }

    @Override
    public Task<Void> sendPhoneVerification() {
        Utilities.nullPointerException(phone,"The phone property in UserInfo is empty, please set it");
        // Targets the stored phone from the parsed data rather than an argument, and sends no
        // idToken; updatePhone does not change this field.
        return TelteriaUserInfoManager.sendPhoneVerification(appId,phone);
    }

    @Override
    public Task<Void> verifiyPhone(String smsCode) {
        Utilities.nullPointerException(smsCode,"The smsCode can't be empty when you verifiy phone!");
        Utilities.nullPointerException(phone,"The phone property in UserInfo is empty, please set it");
        // Both the code and the stored phone are checked before delegating; the outcome is not
        // written back to phoneVerified here.
        return TelteriaUserInfoManager.verifiyPhone(appId,phone,smsCode);
    }

    @Override
    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    @Override
    public boolean isEmailVerified() {
        return emailVerified;
    }
}
