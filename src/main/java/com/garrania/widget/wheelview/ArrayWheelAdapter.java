package com.garrania.widget.wheelview;

public class ArrayWheelAdapter<T> {
}
