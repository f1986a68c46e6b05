package com.garrania.common;

public class CacheUtils {
}
