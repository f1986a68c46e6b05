package com.garrania.common;

public class ScreenUtil {
}
