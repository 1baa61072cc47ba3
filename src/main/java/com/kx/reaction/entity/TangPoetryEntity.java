/*
 * Holds one poem's author, title and body text, all read from public fields.
 */
package com.kx.reaction.entity;

import java.io.Serializable;

public class TangPoetryEntity implements Serializable {
    public String name;
    public String title;
    public String value;
}
