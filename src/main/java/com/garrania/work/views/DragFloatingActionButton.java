package com.garrania.work.views;

import android.content.Context;
import android.util.AttributeSet;

import com.garrania.matter.DragFloating;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Floating action button that can be dragged around the screen. */
public class DragFloatingActionButton extends FloatingActionButton {

    public DragFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        new DragFloating(context).setView(this);
    }
}
