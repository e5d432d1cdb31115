package com.telteria.wilddogauth.core.result;

/**
 * The id token of the signed-in user.
 */
public class GetTokenResult {

    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
