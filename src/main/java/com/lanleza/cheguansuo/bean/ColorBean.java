package com.lanleza.cheguansuo.bean;

/**
 * A body colour choice: its colour as #RRGGBB (null for "none") and its name, e.g. "白".
 */
public class ColorBean {

    private String color;
    private String name;

    public ColorBean(String color, String name) {
        this.color = color;
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
