package com.garrania.common;

public class NetUtils {
}
