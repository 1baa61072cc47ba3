package com.yc.basis.entity;

/**
 * Which payment channels the server has switched on.
 */
public class PayTypeEntity {
    public boolean isWxPay = true;
    public boolean isZfbPay = true;
}
