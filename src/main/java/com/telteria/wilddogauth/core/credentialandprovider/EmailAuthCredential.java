/*
 * Email sign-in credential under the "password" provider; only code in this package can create it,
 * and nothing but the constructor sets its fields.
 */
package com.telteria.wilddogauth.core.credentialandprovider;

public class EmailAuthCredential extends AuthCredential {

    private String email;
    private String password;

    EmailAuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getProvider() {
        return "password";
    }
}
