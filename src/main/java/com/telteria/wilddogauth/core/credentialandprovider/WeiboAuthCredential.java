/*
 * Holds a Weibo access token and user id as an AuthCredential that reports provider "weibo", and
 * converts the credential into a VerifyAssertionRequest; both strings pass through
 * Utilities.validationStringEmpty when constructed.
 */
package com.telteria.wilddogauth.core.credentialandprovider;

import com.telteria.wilddogauth.core.Utilities;
import com.telteria.wilddogauth.core.request.VerifyAssertionRequest;

public class WeiboAuthCredential extends AuthCredential {

    private String accessToken;
    private String uid;

    WeiboAuthCredential(String accessToken, String uid) {
        this.accessToken = Utilities.validationStringEmpty(accessToken);
        this.uid = Utilities.validationStringEmpty(uid);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public static VerifyAssertionRequest toVerifyAssertionRequest(WeiboAuthCredential credential) {
        Utilities.validationObjectRefrence(credential);
        String email = null;
        String requestUri = null;
        // Only the access token and "weibo" go into the request; the uid is not passed and stays
        // available through getUid, while email and request URI are null.
        return new VerifyAssertionRequest(email,
                credential.getAccessToken(),
                credential.getProvider(),
                requestUri, email);
    }

    @Override
    public String getProvider() {
        return "weibo";
    }
}
