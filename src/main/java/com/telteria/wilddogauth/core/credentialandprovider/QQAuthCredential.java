/*
 * Holds a QQ access token as an AuthCredential that reports provider "qq", and converts such a
 * credential into a VerifyAssertionRequest; the constructor is package-private, so instances are
 * created only from within this package.
 */
package com.telteria.wilddogauth.core.credentialandprovider;

import com.telteria.wilddogauth.core.Utilities;
import com.telteria.wilddogauth.core.request.VerifyAssertionRequest;

public class QQAuthCredential extends AuthCredential {

    private String accessToken;

    QQAuthCredential(String accessToken) {
        this.accessToken = Utilities.validationStringEmpty(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static VerifyAssertionRequest toVerifyAssertionRequest(QQAuthCredential credential) {
        Utilities.validationObjectRefrence(credential);
        String email = null;
        String requestUri = null;
        // Email and request URI are both null; the one null email local fills the first and fifth
        // arguments, on either side of the token and provider.
        return new VerifyAssertionRequest(email,
                                          credential.getAccessToken(),
                                          credential.getProvider(),
                                          requestUri, email);
    }

    @Override
    public String getProvider() {
        return "qq";
    }
}
