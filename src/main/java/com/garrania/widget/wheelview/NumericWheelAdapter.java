package com.garrania.widget.wheelview;

public class NumericWheelAdapter {
}
