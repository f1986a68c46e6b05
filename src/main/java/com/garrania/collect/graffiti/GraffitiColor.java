package com.garrania.collect.graffiti;

/**
 * Colour of a pen or item.
 */
public class GraffitiColor {

    private int color;

    public GraffitiColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public GraffitiColor copy() {
        return new GraffitiColor(color);
    }
}
