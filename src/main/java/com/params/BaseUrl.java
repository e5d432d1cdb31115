package com.params;

/**
 * Addresses and keys shared by the app's servers.
 */
public class BaseUrl {

    /**
     * Key (and IV) of the AES-encrypted data field in the app server's replies.
     */
    public static String aeskey = "lz8bjjjfront2019";

    /**
     * The privacy policy page.
     */
    public static String APP_PRIVACY = "https://bjjj.app.example/bjjjfront/userpolicy/privacy.html";
}
