package com.telteria.wilddogauth.core.result;

import com.telteria.wilddogauth.model.TelteriaUser;

/**
 * The result of a sign-in or sign-up: the signed-in user.
 */
public interface AuthResult {

    TelteriaUser getTelteriaUser();
}
