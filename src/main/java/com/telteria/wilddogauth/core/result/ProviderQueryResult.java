package com.telteria.wilddogauth.core.result;

import java.util.List;

/**
 * The sign-in providers of an email address.
 */
public interface ProviderQueryResult {

    List<String> getProviders();
}
