package com.garrania.collect.graffiti;

import android.graphics.Canvas;

/**
 * An item on the picture that can be selected, moved, resized and recoloured. Position in picture
 * pixels; size in screen pixels at the picture's fitted scale; rotateDegree = the view's rotation
 * when the item was made, so the item stays upright for it.
 */
public abstract class GraffitiSelectableItem {

    protected float size, x, y;
    protected final int rotateDegree;
    private GraffitiColor color;

    protected GraffitiSelectableItem(float size, GraffitiColor color, int rotateDegree, float x, float y) {
        this.size = size;
        this.color = color;
        this.rotateDegree = rotateDegree;
        this.x = x;
        this.y = y;
    }

    public GraffitiColor getColor() {
        return color;
    }

    public void setColor(GraffitiColor color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /** Draws on a canvas in picture pixels; fitScale = screen pixels per picture pixel at scale 1. */
    abstract void draw(Canvas canvas, float fitScale, boolean selected);

    abstract boolean isInIt(float px, float py, float fitScale);
}
