/*
 * Message object; BasisVipActivity refreshes the user when msg is the success text.
 */
package com.yc.basis.entity;

public class PayEntity {
    public String msg;

    public PayEntity(String msg) {
        this.msg = msg;
    }
}
