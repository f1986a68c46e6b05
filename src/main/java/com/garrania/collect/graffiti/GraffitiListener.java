package com.garrania.collect.graffiti;

import android.graphics.Bitmap;

/**
 * Events of a GraffitiView.
 */
public interface GraffitiListener {

    /** save() result: the drawn picture (and an eraser bitmap, null here). */
    void onSaved(Bitmap bitmap, Bitmap bitmapEraser);

    void onError(int i, String msg);

    /** The view is laid out and can be drawn on. */
    void onReady();

    void onSelectedItem(GraffitiSelectableItem selectableItem, boolean selected);

    /** A tap on an empty place with a pen that makes items (TEXT); location in picture pixels. */
    void onCreateSelectableItem(GraffitiView.Pen pen, float locationX, float locationY);
}
