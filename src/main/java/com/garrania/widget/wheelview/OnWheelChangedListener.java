package com.garrania.widget.wheelview;

public interface OnWheelChangedListener {
}
