package com.telteria.wilddogauth.core.credentialandprovider;

/**
 * What a user signs in with; the provider names the kind ("password", "qq", "weixin", "weibo").
 */
public abstract class AuthCredential {

    public abstract String getProvider();
}
