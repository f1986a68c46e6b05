package com.example.nanchen.datetest.adapter;

public class ArrayWheelAdapter<T> {
}
