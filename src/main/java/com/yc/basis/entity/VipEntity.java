/*
 * One VIP plan from the vip-list response, with a price string for each payment channel.
 */
package com.yc.basis.entity;

public class VipEntity {
    public String id;
    public String name;
    public String zfbMoney;
    public String wxMoney;
}
