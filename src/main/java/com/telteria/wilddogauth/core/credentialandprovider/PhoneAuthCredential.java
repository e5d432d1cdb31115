/*
 * Phone-number sign-in credential; it reports the same "password" provider as the email
 * credential, so getProvider alone does not tell the two apart.
 */
package com.telteria.wilddogauth.core.credentialandprovider;

public class PhoneAuthCredential extends AuthCredential {

    private String phone;
    private String password;

    PhoneAuthCredential(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String getProvider() {
        return "password";
    }
}
