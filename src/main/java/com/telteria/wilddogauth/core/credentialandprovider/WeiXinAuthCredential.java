/*
 * Holds a WeiXin authorization code as an AuthCredential that reports provider "weixin" and
 * converts it into a VerifyAssertionRequest, placing the code in the argument slot where the QQ
 * and Weibo credentials place their access token.
 */
package com.telteria.wilddogauth.core.credentialandprovider;

import com.telteria.wilddogauth.core.Utilities;
import com.telteria.wilddogauth.core.request.VerifyAssertionRequest;

public class WeiXinAuthCredential extends AuthCredential {
    private String code;

    WeiXinAuthCredential(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
    public static VerifyAssertionRequest toVerifyAssertionRequest(WeiXinAuthCredential credential) {
        Utilities.validationObjectRefrence(credential);
        String email = null;
        String requestUri = null;
        // Email and request URI are null, so only the code and "weixin" carry values.
        return new VerifyAssertionRequest(email,
                                          credential.getCode(),
                                          credential.getProvider(),
                                          requestUri, email);
    }
    @Override
    public String getProvider() {
        return "weixin";
    }
}
