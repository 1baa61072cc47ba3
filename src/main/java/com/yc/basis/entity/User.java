/*
 * User profile: HttpCommon.getUserInfo fills it from the server and passes it to SPUtils.saveUser.
 */
package com.yc.basis.entity;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String name;
    public String photo;
    public boolean isVip;
    public String vipId;
    public String timeText;
    /**
     * VIP expiry in milliseconds.
     */
    public long time;
}
