/*
 * Holds the fields of a third-party sign-in assertion and writes them to a Parcel through
 * VerifyAssertionRequestCreator, which also serves as CREATOR. The public constructor fills
 * identifier, access token, provider, request uri and email, and turns returnSecureToken on.
 * Nothing in this class sets idToken, postBody or oauthTokenSecret, so on instances built here
 * they are null.
 */
package com.telteria.wilddogauth.core.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.telteria.wilddogauth.core.parcelable.AbstractSafeParcelable;

/**
 * A third-party sign-in assertion: the provider and its access token (or code), as a credential
 * hands it on.
 */
public class VerifyAssertionRequest extends AbstractSafeParcelable {

    /**
     * Android finds the creator through a public static field named CREATOR, so this field must
     * keep that name and modifiers.
     */
    public static final Parcelable.Creator<VerifyAssertionRequest> CREATOR = new VerifyAssertionRequestCreator();

    /**
     * Fixed at 1 by both constructors.
     */
    public final int mVersionCode;

    private String requestUri;
    private String identifier;
    private String idToken;
    private String accessToken;
    private String providerId;
    private String email;
    private String postBody;
    private String oauthTokenSecret;
    private boolean returnSecureToken;

    /**
     * Leaves every field null and returnSecureToken false; it can only be called from within this
     * package.
     */
    VerifyAssertionRequest() {
        mVersionCode = 1;
    }

    public VerifyAssertionRequest(String identifier, String accessToken, String providerId, String requestUri, String email) {
        mVersionCode = 1;
        this.identifier = identifier;
        this.accessToken = accessToken;
        this.providerId = providerId;
        this.requestUri = requestUri;
        this.email = email;
        this.returnSecureToken = true;
    }

    public String getRequestUri() {
        return requestUri;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getEmail() {
        return email;
    }

    public String getPostBody() {
        return postBody;
    }

    public String getOauthTokenSecret() {
        return oauthTokenSecret;
    }

    public boolean isReturnSecureToken() {
        return returnSecureToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Hands all writing, field tags included, to VerifyAssertionRequestCreator, passing the
        // flags through unchanged.
        VerifyAssertionRequestCreator.writeInPracel(this, dest, flags);
    }
}
