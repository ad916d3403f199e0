/*
 * Holds the connection and credential details passed to its constructor: host, region and token
 * are readable through getters, while port and path stay package-private fields with no getter.
 */
package com.lordatra.dexpack;

public final class AccountInfo {
    String port;
    String path;
    private String host;
    private String region;
    private String token;

    public AccountInfo(String host, String port, String token, String region, String path) {
        this.host = host;
        this.port = port;
        this.token = token;
        this.region = region;
        this.path = path;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getRegion() {
        return this.region;
    }
}
