package com.kx.reaction.http;

public  class Url {

    /**
     * Base for every endpoint below; each path is appended with no leading slash. The
     * reaction.server setting points it at another server.
     */
    protected static final String ip = System.getProperty("reaction.server", "https://service.example/api/v1/");

    /**
     * 发送短信
     */
    public final static String sms = ip + "sms";
    /**
     * 手机登录
     */
    public final static String mobileLogin = ip + "mobile-login";
}
