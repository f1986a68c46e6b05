package com.garrania.rest;

public class IMInfo {
    private String host;
    private String port;
    private String domain;
    private String username;
    private String psasword;

    public String getHost() { return host; }
    public String getPort() { return port; }
    public String getDomain() { return domain; }
    public String getUsername() { return username; }
    public String getPsasword() { return psasword; }
}
