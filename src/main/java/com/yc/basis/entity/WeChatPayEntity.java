package com.yc.basis.entity;

/**
 * A WeChat Pay order as the server signs it.
 */
public class WeChatPayEntity {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
