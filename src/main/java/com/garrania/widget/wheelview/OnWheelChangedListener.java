package com.garrania.widget.wheelview;

public interface OnWheelChangedListener {
	/** The wheel with its current item before and after the change. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
