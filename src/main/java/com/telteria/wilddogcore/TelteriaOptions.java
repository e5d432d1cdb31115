package com.telteria.wilddogcore;

/**
 * Options of a TelteriaApp: its sync URL, https://APPID.telteria.com, which names the app id.
 */
public class TelteriaOptions {

    private final String syncUrl;

    public TelteriaOptions(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    public String getSyncUrl() {
        return syncUrl;
    }
}
