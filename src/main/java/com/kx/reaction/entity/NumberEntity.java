/*
 * Pairs a number string with a name string.
 */
package com.kx.reaction.entity;

public class NumberEntity {
    public String number;
    public String name;

    public NumberEntity(String number, String name) {
        this.number = number;
        this.name = name;
    }
}
