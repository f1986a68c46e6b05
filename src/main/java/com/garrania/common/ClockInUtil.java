package com.garrania.common;

public class ClockInUtil {
}
