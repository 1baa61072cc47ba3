/*
 * Holds one game mode: a label id, a grid size, a best time and a display flag. It is Serializable
 * so it can travel as an Intent extra.
 */
package com.kx.reaction.entity;

import java.io.Serializable;

public class ModelEntity implements Serializable {
    public String id;
    public int number;
    /**
     * Best time in seconds; it stays 0 until a stored record sets it.
     */
    public double time;

    public boolean isShow;

    public ModelEntity() {

    }

    public ModelEntity(String id, int number, boolean isShow) {
        this.id = id;
        this.number = number;
        this.isShow = isShow;
    }

    public ModelEntity(String id, int number) {
        this.id = id;
        this.number = number;
    }
}
